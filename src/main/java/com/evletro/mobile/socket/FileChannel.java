/*
 * Server socket for file transfer on one port, holding one accepted client at a time. The
 * constructor binds at once and only logs a failure, leaving serverSocket null. init() rebinds if
 * needed and waits up to 10 seconds for a client; initInvoke() runs init on a daemon thread and
 * reports the result to a FileChannelListener. isWaitAccept marks an accept in progress, so init
 * skips a second accept and initInvoke throws instead.
 */
package com.evletro.mobile.socket;

import com.evletro.mobile.util.TLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class FileChannel {

	private ServerSocket serverSocket;
	private Socket client;
	private int port;
	private boolean isWaitAccept;
	/**
	 * Read timeout in milliseconds set on each accepted client socket.
	 */
	public static final int S_SOCKET_TIMEOUT = 2000;
	public CmdChannel.ChannelListener channelListener;


	FileChannel(int port){
	    
		this.port = port;
		try {
			serverSocket = new ServerSocket(port);
		} catch (IOException e) {
			TLog.add("FC.Init in port " + String.valueOf(port), e);
		}
	}

    //初始化端口
	public void initPort(int port) throws IOException{
		this.port = port;
	    
		// Keeps the bound socket when the port is unchanged; otherwise it closes the socket and
		// binds the new port.
		if (serverSocket != null){
			int oldPort = serverSocket.getLocalPort();
			if (oldPort == port) return;  //端口没变
			if (!serverSocket.isClosed()) {
				serverSocket.close();
				serverSocket = null;
			}
		}
		serverSocket = new ServerSocket(port);
	}

    //初始化 socket
    public void init(int port) throws IOException {
    
        // Rebinds when the constructor failed to bind or after close() has cleared the socket.
        if(serverSocket == null || serverSocket.isClosed()) {
        
            serverSocket = new ServerSocket(port);
        }
        
        // Skips the accept when a client is already connected or another thread is already waiting
        // in accept.
        if (!(isConnected() || isWaitAccept)) {
         
            try {
                
                serverSocket.setSoTimeout(10000);
                isWaitAccept = true;
                
                // A 10 second timeout is logged and leaves client at its previous value. Other
                // IOExceptions propagate to the caller, and the finally block clears isWaitAccept
                // in every case.
                client = serverSocket.accept();// 等待连接
                client.setSoTimeout(S_SOCKET_TIMEOUT);
                if (channelListener != null) {
                    channelListener.Connected(CmdChannel.ChannelListener.File_CONNECTED);
                }
                TLog.add("FileChannel.init", "accept a new file channel connection.");
                
            } catch (SocketTimeoutException ee) {
             
                TLog.add("FileChannel.init", ee);
            } finally {
            
                isWaitAccept = false;
            }
        }
    }

    //异步启动
    public void initInvoke(final FileChannelListener listener) throws IOException{
        
        // When already connected, onConnected runs at once on the caller's thread. While an accept
        // is under way, the call throws instead of starting a second thread.
        if (isConnected()){
            listener.onConnected();
        } else {
        
            if (isWaitAccept)
                throw new IOException("FileChannel is wait accept");
        
            Thread th = new Thread(new Runnable(){

                @Override
                public void run() {
                
                    try {
                        
                        init(port);
                        
                        // A timed-out or skipped accept leaves client null. That case becomes a
                        // SocketTimeoutException, so the listener gets onConnectError rather than
                        // onConnected.
                        if (client == null) throw new SocketTimeoutException();
                        TLog.add("FileChannel Init", String.valueOf(port));
                        
                        listener.onConnected();
                    
                    } catch (Exception e){
                        
                        listener.onConnectError(e);
                    }
                }

            }, "FileInit");
            
            th.setDaemon(true);
            th.start();
        }
    }

	public int getPort(){return port;}

	/**
	 * Socket.isConnected() stays true after the socket is closed, so this returns false only while
	 * client is null.
	 */
	public boolean isConnected(){return client != null ? client.isConnected() : false; }

    public void disConnected() throws IOException {
    	
    	if (client != null && client.isConnected())
    		client.close();
    	
    	// Clearing client lets the next init accept a fresh connection.
    	client = null;
    }

    public OutputStream getOutputStream() throws IOException {
		// Throws NullPointerException when no client has been accepted.
		return client.getOutputStream();
	}
	
	public InputStream getInputStream() throws IOException {
		return client.getInputStream();
	}
	
	public void close() throws IOException{
		
		if (client != null)
			client.close();
		if (serverSocket != null) {
			serverSocket.close();
			serverSocket = null;
		}
	}
	
	
	public interface FileChannelListener {
		
		public void onConnected();
		public void onConnectError(Exception e);
	}

}
