/*
 * Serializes an IFile as a file element that holds its name, directory flag, length, existence
 * flag, and free and total size, each as a child element in that order. It accepts any IFile
 * implementation.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.IFile;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class FileConverter extends BaseConverter {

	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
		IFile file = (IFile)obj;
		writer.startNode("file");
		try {
			insertNode("name", file.getName(), writer);
			insertNode("isdir", String.valueOf(file.isDir()), writer);
			insertNode("length", file.getLength(), writer);
			insertNode("isexists", file.getIsExists(), writer);
			insertNode("freesize", file.getFreeSize(), writer);
			insertNode("totalsize", file.getTotalSize(), writer);
		} catch (Exception e) {
			return;
		} finally {
			writer.endNode();
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		return null;
	}

	@Override
	public boolean canConvert(Class totype) {
		return IFile.class.isAssignableFrom(totype);
	}

}
