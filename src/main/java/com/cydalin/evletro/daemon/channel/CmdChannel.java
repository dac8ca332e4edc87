/*
 * Carries commands over one accepted TCP socket. startConnection wraps the socket output in a
 * writer and starts a thread that hands the input stream to the XmlMessenger's receive. Requests
 * go out through the messenger's send, and beginSession and endSession write raw session tags, all
 * under the writer's lock. isConnected follows the reader thread, and stopConnection closes the
 * socket and clears the fields so a new connection can start.
 */
package com.cydalin.evletro.daemon.channel;

import com.cydalin.evletro.daemon.adapter.XmlMessenger;
import com.cydalin.evletro.daemon.cmd.action.CmdRequest;
import com.cydalin.evletro.daemon.util.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class CmdChannel {
	private XmlMessenger handler;
	private Socket socket;
	private CmdWriter writer;
	private Thread readThread;

	private static class CmdWriter {
		private OutputStream out;
		private XmlMessenger handler;

		public CmdWriter(OutputStream os, XmlMessenger hdler) {
			out = os;
			handler = hdler;
		}

		public synchronized void writeCommand(CmdRequest request) {
			assert handler != null;
			handler.send(request, out);
		}

		/**
		 * Returns false without writing for null or empty text, and also when the write or flush
		 * throws, which is only logged. The text is encoded with the platform default charset.
		 */
		public synchronized boolean sendText(String text) {
			if (text == null || text.length() == 0)
				return false;

			boolean ret = false;
			try {
				OutputStream outStream = out;
				outStream.write(text.getBytes());
				outStream.flush();
				ret = true;
			} catch (Exception ex) {
				Logger.error("Send Exception: " + ex.toString());
			}
			return ret;
		}
	}

	private static class CmdReader extends Thread {
		private InputStream in;
		private XmlMessenger handler;

		public CmdReader(InputStream ins, XmlMessenger hdler) {
			in = ins;
			handler = hdler;
		}

		@Override
		public void run() {
			assert in != null;
			assert handler != null;

			try {
				// Blocks for the life of the connection. Once receive returns or throws, the
				// thread ends and isConnected reports false.
				handler.receive(in);
			} catch (Exception e) {
				Logger.logException("CmdChannelReader", e);
			}
			Logger.verbose("CmdChannel::ReadThread thread exit.");
		}
	};

	public CmdChannel(XmlMessenger hdler) {
		handler = hdler;
	}

	private TcpServer server;

	/**
	 * Returns 0 when the opening tag was written, and -1 when no connection is started or the
	 * write fails.
	 */
	public int beginSession() {
		if (writer != null && writer.sendText("<session>\n"))
			return 0;
		else
			return -1;
	}

	public int endSession() {
		Logger.verbose("CmdChannel:endSession");
		if (writer != null) {
			Logger.verbose("CmdChannel:endSession::write </session>");
			if (writer.sendText("</session>\n"))
				return 0;
			else
				return -1;
		} else
			return -1;
	}

	/**
	 * Returns 0 on success, -1 for a null socket, and -2 if setting buffer sizes or opening the
	 * streams throws.
	 */
	public int startConnection(Socket socket) {
		assert readThread == null;
		assert writer == null;
		int ret = -1;
		if (socket == null) {
			Logger.error("CmdChannel::startConnection, accept socket failed.");
			ret = -1;
		} else {
			try {
				this.socket = socket;
				Logger.verbose("CmdChannel::startConnection, accept a socket: " + this.socket.toString());
				this.socket.setSendBufferSize(16 * 1024);
				this.socket.setReceiveBufferSize(16 * 1024);

				writer = new CmdWriter(socket.getOutputStream(), handler);
				readThread = new CmdReader(socket.getInputStream(), handler);
				readThread.start();
				ret = 0;
			} catch (Exception e) {
				Logger.logException("CmdChannel::createConnection", e);
				ret = -2;
			}
		}
		return ret;
	}

	public boolean isConnected() {
		return readThread != null && readThread.isAlive();
	}

	public void stopConnection() {
		Logger.verbose("CmdChannel::stopConnection");
		if (server != null) {
			server.close();
		}
		server = null;
		try {
			if (socket != null)
				socket.close();
		} catch (Exception e) {
		}
		socket = null;
		readThread = null;
		writer = null;
	}

	public void sendCommand(final CmdRequest cmdRequest) {
		if (writer != null) {
			writer.writeCommand(cmdRequest);
		}
	}
}
