/*
 * Keeps one FileChannel per port in a lazily created Hashtable, so repeated requests for a port
 * return the same channel. getFileChannel creates a missing channel only after the table exists.
 * close() closes every channel, logging any failure, and drops the table.
 */
package com.evletro.mobile.socket;

import com.evletro.mobile.util.TLog;

import java.io.IOException;
import java.util.Hashtable;

public class FileChannelFactory {

	private Hashtable<Integer, FileChannel> table;

    //获取或创建 FileChannel
	public FileChannel createFileChannel(int port, boolean isInit, CmdChannel.ChannelListener channelListener) throws IOException {
    
		FileChannel fc = null;
	    
		if (table != null) {
		    
			fc = table.get(port);
		    // An existing channel is returned unchanged; the isInit and listener arguments of this
		    // call are then ignored.
		    if (fc != null)
		        return fc;
		} else
		    table = new Hashtable<Integer, FileChannel>();
		
		fc = new FileChannel(port);
		fc.channelListener = channelListener;
		table.put(port, fc);
		
		if (isInit)
			fc.init(port);
		
		return fc;
	}
	
	public FileChannel getFileChannel(int port){	    
	
		if (table != null) {
		    
			FileChannel fc = table.get(port);
			if (fc != null) {return fc;}
			else {
			
			    try {
    			
				    // A channel created here gets no listener, and an IOException makes this
				    // method return null.
				    return createFileChannel(port, false, null);
    				
				} catch (IOException e) {
				    
			    } 
			}
		}
		
		return null;
	}

	public void close() {
	
		if(table != null){
		
			for(FileChannel fc : table.values()){
			    
				try {
				
				    fc.close();
				
				} catch (IOException e) {
				    
				    TLog.add("FC.close port: " + String.valueOf(fc.getPort()), e);
				}
			}
			
			table.clear();
			table = null;
		}
	}
}
