/*
 * Daemon thread that parses the command socket's input stream through an XMLConverter built with
 * the shared CmdManager. run() returns when parsing stops. If parsing ended on a conversion error,
 * which XMLConverter signals through a static flag, the manager is terminated and the flag is
 * reset for the next reader.
 */
package com.evletro.mobile.socket;

import com.evletro.mobile.cmd.CmdManager;
import com.evletro.mobile.util.TLog;
import com.evletro.mobile.xml.XMLConverter;

import java.io.IOException;
import java.io.InputStream;

public class CmdChannelReader extends Thread {

	private InputStream in;
	private CmdManager cmdManager;
	
	public CmdChannelReader(InputStream in, CmdManager cmdManager) {
		
		setDaemon(true);
		this.in = in;
		this.cmdManager = cmdManager;
	}

	@Override
	public void run() {
		
		try {
			new XMLReader().readXml();
			
			if (XMLConverter.S_Read_ConversionException) {
				TLog.add("CmdChannelReader.run", "XMLReader is end.");
				cmdManager.terminate();
				XMLConverter.S_Read_ConversionException = false;
			}
		} catch (Exception e) {
			TLog.add("CmdChannelReader.S_Read_ConversionException", "read xml error." + e);
		}
	}
		
	
	public void close() throws IOException {
		
		// Closing the stream is what ends a blocked read, because interrupt() alone does not
		// unblock a socket read.
		in.close();
		interrupt();
	}
	

	public class XMLReader {
		
		public void readXml() {
			new XMLConverter(cmdManager).fromXML(in);
		}
	}
}
