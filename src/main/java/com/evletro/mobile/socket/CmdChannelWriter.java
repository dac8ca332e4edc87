/*
 * Writes to the command socket's output stream, either by serialising an ICmd through a lazily
 * created XMLConverter or by sending a ready string. The static writer field holds the most
 * recently constructed instance for getDefault(). Any close() clears that field, so getDefault()
 * returns null before the first writer exists and after a close.
 */
package com.evletro.mobile.socket;

import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.util.TLog;
import com.evletro.mobile.xml.XMLConverter;

import java.io.IOException;
import java.io.OutputStream;

public class CmdChannelWriter {

	private static CmdChannelWriter writer;
	
	public static CmdChannelWriter getDefault() {
		
		return writer;
	}
	
	private XMLConverter converter;
	private OutputStream out;
	
	public CmdChannelWriter(OutputStream out) {
		
		this.out = out;
		//允许多实例存在，getDefault() 只返回最近实例化的那个
		writer = this;
	}
	
	public void close() throws IOException	{
		
		out.close();
		writer = null;
	}

	public void toXML(ICmd cmd) {
		
		if (converter == null) {
			converter = new XMLConverter(null);
		}
		
		converter.toXML(cmd, out);
	}
	
	/**
	 * Returns false for null or empty input and when the write fails. The bytes use the platform
	 * default charset.
	 */
	public boolean output(String xmlString) {
		
		boolean flag = false;
		if (xmlString != null && xmlString.length() != 0) {
			try {
				out.write(xmlString.getBytes());
				out.flush();
				TLog.add("send: " + xmlString);
				
				flag = true;
			} catch (IOException e) {
				
			}
		}
		
		return flag;
	}
}
