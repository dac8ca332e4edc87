/*
 * Sets up the command connection. It binds a server socket on the first free port from 7767 upward
 * and blocks until one client connects. It then starts a reader thread that passes incoming data
 * to the CmdManager, and wraps the output stream in a writer. After the accept, it registers a
 * file channel one port higher through the static FileChannelFactory. The listener hears of the
 * connection before the threads start, and of any IOException. close() tears the whole chain down
 * and resets the static connect mode and factory, which all instances share.
 */
package com.evletro.mobile.socket;

import android.content.Context;

import com.evletro.mobile.cmd.CmdManager;
import com.evletro.mobile.util.TLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class CmdChannel {
	
	private CmdChannelReader rThread;
	private CmdChannelWriter wThread;
	private ServerSocket serverSocket;
	private CmdManager cmdManager;
	private static ConnectModeType connectMode;
	private static FileChannelFactory fileChannelFactory;
	public ChannelListener channelListener;

    public CmdChannel(Context context){
        cmdManager = new CmdManager(context);
    }
	
	/**
	 * accept() has no timeout here, so init blocks the calling thread until a client connects. It
	 * returns silently when no port in the range could be bound.
	 */
	public void init(){
		
		if (!createServerSocket()) return;
		
		TLog.add(String.valueOf(getPort()));
		try {
			
			Socket client = serverSocket.accept();
			if (channelListener != null)//socket连接成功
				channelListener.Connected(ChannelListener.Cmd_CONNECTED);			
			
			rThread = new CmdChannelReader(client.getInputStream(), cmdManager);
			rThread.setName("CmdReader");
			rThread.start();
			
			wThread = new CmdChannelWriter(client.getOutputStream());
			// The file channel uses the command port plus one: a command socket on 7768 gives a
			// file channel on 7769. Passing false only binds that port and does not wait for a
			// client yet.
			getFileChannelFactory().createFileChannel(getPort() + 1, false,channelListener);
			
			TLog.add("CmdChannel.init", "OK");
		} catch (IOException e) {
			TLog.add("CmdChannel.init", "no cmd ports available. " + e);
			if (cmdManager != null) cmdManager.terminate();
			if (channelListener != null){
				channelListener.Error(e);
			}
		}
	}
	
	// 在 7767 - 7776 之间
	private boolean createServerSocket() {
		
		// Tries ports 7767 through 7776 in order and keeps the first that binds. A bind failure on
		// one port is swallowed and the next port is tried.
		for (int i=0; i<10; i++) {
		    
			try {
				
		    	int port = 7767 + i;
				serverSocket = new ServerSocket(port);
				
				if (serverSocket != null) {
					return true;
				}
				
			} catch (IOException e) {
				
			}
		}
		
		TLog.add("CmdChannel.createServerSocket", "no cmd ports available.");
		
		return false;
	}
	
	public CmdManager getCmdManager() {
		return cmdManager;
	}
	
	public static ConnectModeType getConnectMode() {
		
		return connectMode; 
	}
	
	public static void setConnectMode(String arg) {
		
		connectMode = ConnectModeType.valueOfIgnoreCase(arg);
	}
	
	public static FileChannelFactory getFileChannelFactory() {
		
		if (fileChannelFactory == null) {
			
			fileChannelFactory = new FileChannelFactory();
		}
		
		return fileChannelFactory;
	}
	
	public int getPort() {
		
		// Throws NullPointerException before a successful bind or after close(), because
		// serverSocket is null then.
		return serverSocket.getLocalPort();
	}
	
	public void close(){
		try {
			closeThreads();
			if (serverSocket != null) {
				// If this close throws, the catch skips the remaining steps, so the manager and
				// the file channel factory stay open.
				serverSocket.close();
				serverSocket = null;
			}
			connectMode = ConnectModeType.unknown;
			
			if (cmdManager != null) {
				cmdManager.close();
				cmdManager = null;
			}
			
			if (fileChannelFactory != null) {
				fileChannelFactory.close();
				fileChannelFactory = null;
			}
			
			TLog.add("CmdChannel.close", "server closed. OK");
		} catch (IOException e) {
			TLog.add("CmdChannel.close", "exception when close the cmd server socket: " + e);
		}		
	}
	
	/**
	 * Closes the reader first; an IOException there skips closing the writer.
	 */
	private void closeThreads(){
		try {
			if (rThread != null) {
				rThread.close();
				rThread = null;
			}
			if (wThread != null) {
				wThread.close();
				wThread = null;
			}
			
			TLog.add("CmdChannel.closeThreads", "OK");
		} catch (IOException e) {
			TLog.add("CmdChannel.closeThreads", "close the older reader/writer exception: " + e);
		}
	}

	
	/**
	 * Callback shared by the command and file sockets. Connected receives Cmd_CONNECTED or
	 * File_CONNECTED to say which socket accepted a client.
	 */
	public interface ChannelListener {

		public static final int Cmd_CONNECTED = 0;
		public static final int File_CONNECTED = 1;
		
		public void Connected(int channel);	
		public void Error(Exception e);
				
	}
	
}
