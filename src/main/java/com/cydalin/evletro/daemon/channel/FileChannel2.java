/*
 * Moves raw bytes over one accepted TCP connection on a fixed port. readFile streams a local file
 * to the peer, writeFile stores incoming bytes in a local file, and uploadBytes sends an array.
 * accept must succeed first, because every transfer uses the socket it sets. The state flags
 * record what is running. stopRead and stopWrite clear a flag that the transfer loops check
 * between chunks, so a call from another thread ends a transfer.
 */
package com.cydalin.evletro.daemon.channel;

import com.cydalin.evletro.daemon.util.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class FileChannel2 {
	private int port;
	private ServerSocket serverSocket;
	private Socket socket;
	private String readPath;
	private String writePath;

	/**
	 * Each constant holds one bit, and state combines bits by changing the flag of its current
	 * constant. For example, connected (2) with read added becomes 6, and hasFlag(read) tests 6 &
	 * 4 == 4.
	 */
	private enum ChannelState {
		none(0), waitAccept(1 << 0), connected(1 << 1), read(1 << 2), readCancel(1 << 3), upload(1 << 4), write(
				1 << 5), writeCancel(1 << 6);

		private int flag;

		ChannelState(int fg) {
			flag = fg;
		}

		public boolean hasFlag(ChannelState fg) {
			return (flag & fg.flag) == fg.flag;
		}

		public void addFlag(ChannelState fg) {
			flag |= fg.flag;
		}

		public void removeFlag(ChannelState fg) {
			if (hasFlag(fg))
				flag ^= fg.flag;
		}
	};

	private ChannelState state;

	public FileChannel2(int prt) {
		port = prt;
		state = ChannelState.none;
	}

	public void listen() throws IOException {
		if (serverSocket == null)
			serverSocket = new ServerSocket(port);
	}

	/**
	 * Throws if an accept is already pending, and returns at once if already connected. It waits
	 * up to 10 seconds for a peer, then resets state to none and rethrows the timeout. The
	 * accepted socket gets a 2-second read timeout, which the transfer loops retry on.
	 */
	public void accept() throws IOException {
		if (state == ChannelState.waitAccept)
			throw new IOException("FileChannel is wait accept");
		if (state.hasFlag(ChannelState.connected)) {
			Logger.verbose("FileChannel:startAccept, connected already!");
			return;
		}

		listen();

		try {
			serverSocket.setSoTimeout(10 * 1000);
			state = ChannelState.waitAccept;
			socket = serverSocket.accept();
			socket.setSoTimeout(2000);
			socket.setSendBufferSize(24 * 1024);
			socket.setReceiveBufferSize(24 * 1024);
			state = ChannelState.connected;
			Logger.info("FileChannel.init Ok");
		} catch (SocketTimeoutException e) {
			state = ChannelState.none;
			Logger.logException("FileChannel.init", e);
			throw e;
		}
	}

	public void close() throws IOException {
		if (socket != null) {
			socket.close();
			socket = null;
		}
		if (serverSocket != null) {
			serverSocket.close();
			serverSocket = null;
		}
		readPath = null;
		writePath = null;
		state = ChannelState.none;
	}

	public String getReadPath() {
		return readPath;
	}

	public String getWritePath() {
		return writePath;
	}

	/**
	 * Swaps read for readCancel. readFile sees the cleared bit before its next chunk, stops, and
	 * then clears both bits.
	 */
	public void stopRead() {
		Logger.verbose("FileChannel:stopRead");
		if (state.hasFlag(ChannelState.read)) {
			state.removeFlag(ChannelState.read);
			state.addFlag(ChannelState.readCancel);
		}
	}

	public void stopWrite() {
		Logger.verbose("FileChannel:stopWrite");
		if (state.hasFlag(ChannelState.write)) {
			state.removeFlag(ChannelState.write);
			state.addFlag(ChannelState.writeCancel);
		}
	}

	public boolean isBusy() {
		return state.hasFlag(ChannelState.read) || state.hasFlag(ChannelState.upload);
	}

	public boolean isWriting() {
		return state.hasFlag(ChannelState.write);
	}

	/**
	 * Writes the whole array in one call, retrying only on SocketTimeoutException while the upload
	 * flag is set. Other IOExceptions propagate. Returns bytes.length, which is 0 for an empty
	 * array that writes nothing.
	 */
	public long uploadBytes(byte[] bytes) throws IOException {
		Logger.verbose("FileChannel:upLoadBytes");
		long ret = 0;
		try {
			if (bytes.length > 0) {
				state.addFlag(ChannelState.upload);
				OutputStream out = socket.getOutputStream();
				while (state.hasFlag(ChannelState.upload)) {
					try {
						out.write(bytes, 0, bytes.length);
						out.flush();
						break;
					} catch (SocketTimeoutException ex) {
						Logger.logException("upLoad", ex);
					}
				}
			}
			ret = bytes.length;
		} finally {
			state.removeFlag(ChannelState.upload);
			Logger.error("FileChannel:upLoadBytes end");
		}
		return ret;
	}

	/**
	 * Returns the number of bytes sent, or 0 when the file is missing or length is not positive.
	 * Chunks are sent whole, so the count can pass length: with length 15000 and a larger file,
	 * two 10240-byte chunks go out and 20480 is returned.
	 */
	public long readFile(String path, long length) throws IOException {
		long sum = 0;
		Logger.verbose("FileChannel:readFile");
		try {
			File file = new File(path);
			if (file.exists() && length > 0) {
				readPath = path;
				state.addFlag(ChannelState.read);
				FileInputStream in = new FileInputStream(file);
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());

				byte[] buffer = new byte[10240];
				while (state.hasFlag(ChannelState.read)) {
					int n = -1;
					try {
						n = in.read(buffer);
					} catch (Exception e) {
						Logger.error("FileChannel:readFile, read file exception: " + e.toString());
					}
					if (n > 0) {
						boolean suc = false;
						// A socket timeout retries the same chunk. Any other write error, or a
						// cancel, abandons the chunk and ends the transfer.
						while (true) {
							if (!state.hasFlag(ChannelState.read)) {
								break;
							}
							try {
								out.write(buffer, 0, n);
								suc = true;
								break;
							} catch (SocketTimeoutException ex) {
								Logger.error("FileChannel:readFile, write socket exception: " + ex.toString());
							} catch (Exception ex) {
								Logger.error("FileChannel:readFile, write socket exception: " + ex.toString());
								break;
							}
						}
						if (suc) {
							sum += n;
							if (sum >= length) {
								Logger.verbose("FileChannel:readFile succeeded!");
								break;
							}
						} else
							break;
					} else {
						break;
					}
				}
				out.flush();
				in.close();
			}
		} finally {
			readPath = null;
			state.removeFlag(ChannelState.read);
			state.removeFlag(ChannelState.readCancel);
			Logger.verbose("FileChannel:readFile end");
		}
		return sum;
	}

	/**
	 * Errors are logged, not thrown, and the byte count so far is returned. For a positive length
	 * the file is opened for writing before any data arrives, and it is deleted only if the
	 * transfer was cancelled.
	 */
	public long writeFile(String path, long length) {
		long sum = 0;
		Logger.verbose("FileChannel:writeFile, path: " + path + "Size: " + String.valueOf(length));
		File file = null;
		try {
			if (length > 0) {
				writePath = path;
				state.addFlag(ChannelState.write);
				file = new File(path);
				FileOutputStream fs = new FileOutputStream(file);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] buffer = new byte[10240];
				while (state.hasFlag(ChannelState.write)) {
					int n = -1;
					// Retries after each 2-second read timeout until data arrives or the write
					// flag is cleared.
					while (true) {
						if (!state.hasFlag(ChannelState.write)) {
							n = -1;
							Logger.verbose("FileChannel:writeFile, write cancel");
							break;
						}

						try {
							n = in.read(buffer);
							break;
						} catch (SocketTimeoutException e) {
							Logger.error("FileChannel:writeFile, read socket exception: " + e.toString());
						} catch (Exception e) {
							Logger.error("FileChannel:writeFile, read socket exception: " + e.toString());
							n = -1;
							break;
						}
					}

					if (n == 0) {
						Logger.verbose("FileChannel:writeFile, read socket, ret: 0");
						continue;
					} else if (n > 0) {
						try {
							fs.write(buffer, 0, n);
							fs.flush();
						} catch (Exception e) {
							Logger.error("FileChannel:writeFile, file write exception: " + e.toString());
							break;
						}
						sum += n;
						if (sum >= length) {
							Logger.verbose("FileChannel:writeFile succeeded!");
							break;
						}
					} else {
						Logger.verbose("FileChannel:writeFile, read socekt: reach end");
						break;
					}
				}
				fs.close();
			} else {
				Logger.error("FileChannel:writeFile, file length is zero");
			}
		} catch (Exception ex) {
			Logger.error("FileChannel:writeFile, exception:" + ex.toString());
		} finally {
			if (state.hasFlag(ChannelState.writeCancel)) {
				if (file != null && file.exists())
					file.delete();
				state.removeFlag(ChannelState.writeCancel);
			}
			// Only a positive length can be short here. The peer's leftover bytes are then drained
			// so they are not read as part of the next file.
			if (sum < length)
				clearStream();
			state.removeFlag(ChannelState.write);
			writePath = null;
			Logger.verbose("FileChannel:writeFile end");
		}
		return sum;
	}

	/**
	 * Reads and discards data until read returns -1 or throws. This includes the 2-second socket
	 * timeout once the peer stops sending.
	 */
	private void clearStream() {
		Logger.verbose("FileChannel:ClearStream start.");
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] buffer = new byte[10240];
			int n = 0;
			do {
				n = in.read(buffer);
				Logger.verbose("FileChannel:ClearStream ret:" + String.valueOf(n));
			} while (n > 0);
		} catch (Exception ex) {
		}
		Logger.verbose("FileChannel:ClearStream end.");
	}
}
