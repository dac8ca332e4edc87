/*
 * Writes device storage information; unmarshal returns null, so only output is produced. An info
 * carrying a notify value becomes a media element with just a state child. Otherwise a storageinfo
 * element lists memory and SD-card totals and available amounts.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.IStorageInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class StorageInfoConverter extends BaseConverter {
	

	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer,MarshallingContext context) {
		
		IStorageInfo si = (IStorageInfo) obj;
		if(si.getNotify()!= null){
			writer.startNode("media");
			insertNode("state", si.getNotify(), writer);
		} else { 
			writer.startNode("storageinfo");
			insertNode("memtotal", String.valueOf(si.getMemoryTotal()), writer);
			insertNode("memavailable", String.valueOf(si.getMemoryAvailable()), writer);
			insertNode("sdtotal", String.valueOf(si.getSDCardTotal()), writer);
			insertNode("sdavailable", String.valueOf(si.getSDCardAvailable()), writer);
			//判断sd卡是否挂载了
			int mounted = si.getIsMounted();
			if(mounted != -1){
				insertNode("state", String.valueOf(mounted), writer);
				insertNode("path", si.getSdPath(), writer);
			}
		}
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader,UnmarshallingContext context) {
		return null;
	}

	@Override
	public boolean canConvert(Class type) {
		return IStorageInfo.class.isAssignableFrom(type);
	}

}
