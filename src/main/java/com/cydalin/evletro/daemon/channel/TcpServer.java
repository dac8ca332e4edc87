/*
 * Wraps a server socket on one port. The constructor tries to bind up to three times, sleeping
 * 300, 600, then 900 ms after each failure, and leaves the socket null if every try fails. accept
 * blocks for one client and returns null when there is no server socket or accepting throws. A
 * non-timeout IOException also sets acceptFailed for callers to check.
 */
package com.cydalin.evletro.daemon.channel;

import android.os.SystemClock;
import android.util.Log;

import com.cydalin.evletro.daemon.util.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TcpServer {
	private ServerSocket serverSocket;
	boolean acceptFailed = false;

	public TcpServer(int port) {

		for (int i = 0; i < 3; ++i) {
			try {
				serverSocket = new ServerSocket(port);
				Logger.verbose("TcpServer::TcpServer, create server socket: " + serverSocket.toString());
				break;
			} catch (IOException e) {
				SystemClock.sleep(300 * (i + 1));
				Logger.logException("TcpServer::TcpServer", e);
			}
		}
	}

	public boolean isAcceptFailed() {
		return acceptFailed;
	}

	public Socket accept() {
		Socket socket = null;
		if (serverSocket != null) {
			try {
				socket = serverSocket.accept();
				Log.v("Con", "TcpServer::acceptConnection, acccept a socket: " + socket.toString());
			} catch (SocketTimeoutException e) {
				Log.w("Con", "TcpServer::acceptConnection, timeout exception.");
			} catch (IOException e) {
				Log.e("Con", "TcpServer::acceptConnection, exception: " + e.toString());
				acceptFailed = true;
			}
		}
		return socket;
	}

	public void close() {
		assert serverSocket != null;
		try {
			serverSocket.close();
		} catch (IOException ex) {
			Logger.logException("TcpServer::close", ex);
		}
	}
}
