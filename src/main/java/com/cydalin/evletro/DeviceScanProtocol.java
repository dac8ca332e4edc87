/*
 * Describes devices found on the local network and exchanges them over UDP as small JSON objects.
 * DeviceInfo holds one device's fields and converts them to a JSON string and to and from a
 * TimestampRecord. UdpScanner owns one DatagramSocket that a send thread and a receive thread
 * share. startSend runs sendLoop on a daemon thread, which retries sendPacket. startReceive runs
 * receiveLoop, which hands each datagram to handlePacket; that method joins text across packets,
 * cuts out one brace-delimited object, parses its key/value pairs into a new DeviceInfo and
 * reports it through onItemReceived.
 */
package com.cydalin.evletro;

import android.text.TextUtils;
import android.util.Log;

import com.cydalin.evletro.daemon.target.SyncModels.TimestampRecord;
import com.cydalin.evletro.daemon.util.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 扫描协议相关信息
 * 
 */
public class DeviceScanProtocol {
	public enum OsType{
		none, unknown, win, mac, android, ubuntu, ios;
		/**
		 * Tries an exact match on the lowercased enum name first, then a prefix match, so
		 * "Windows10" gives win and "macos" gives mac. Null or any other text gives unknown; only
		 * the literal "none" gives none.
		 */
		private static OsType parseOs(String value){
			if (value != null) {
				value = value.toLowerCase();
				for (OsType os : values()) {
					if (os.name().equals(value)) {
						return os;
					}
				}
				if (value.startsWith(win.name())) {
					return win;
				}
				if (value.startsWith(mac.name())) {
					return mac;
				}
			}
			return unknown;
		}
	}
	
	/**
	 * Sent by name in the "state" JSON field and read back with valueOf in setField, so peers must
	 * use these exact, case-sensitive names.
	 */
	public enum ConnectState{
		none,
		scanning,
		scan_remember,
		scan_fail,
		scan_ok,
		connecting,
		connect_wait,
		connect_fail,
		connect_cancel,
		connect_ok
	}
	
	/**
	 * 扫描到的设备或本机信息
	 * 
	 */
	public static class DeviceInfo{
		public int type;
		public InetAddress address;
		public String name;
		public OsType osType;
		public ConnectState state = ConnectState.none;
		public String manufacturer;
		public String model;
		public String uniqueId;
		public String version;
		public String password;
		public String tag;
		public int port;
		/**
		 * Cached text form of address; fillFrom can set it from a record title even when that text
		 * does not resolve.
		 */
		private String addressText;
		
		public DeviceInfo(int type) {
			this.type = type;
		}
		
		public DeviceInfo(InetAddress address){
			this.setAddress(address, null);
		}
		
		/**
		 * Fills the cache lazily from address, so address must be set when no text was given, as
		 * with the int constructor.
		 */
		public String getAddressText(){
			if(addressText==null){
				addressText = address.getHostAddress();
			}
			return addressText;
		}
		
		/**
		 * A null text falls back to the host address of ip, so ip must then be non-null.
		 */
		public void setAddress(InetAddress ip, String text) {
			address = ip;
			if(text==null)
				text = ip.getHostAddress();
			addressText = text;		
		}
		
		/**
		 * Keys match case-insensitively and unknown keys are ignored. "state" throws on a name
		 * that is not a ConnectState and "type" throws on non-numeric text; handlePacket catches
		 * both and drops the whole packet.
		 */
		public void setField(String key, String value) {
			if ("name".equalsIgnoreCase(key)) {
				name = value;
			} else if ("sys".equalsIgnoreCase(key)) {
				osType = OsType.parseOs(value);
			} else if ("manuf".equalsIgnoreCase(key)) {
				manufacturer = value;
			} else if ("model".equalsIgnoreCase(key)) {
				model = value;
			} else if ("unique".equalsIgnoreCase(key)) {
				uniqueId = value;
			} else if ("ver".equalsIgnoreCase(key)) {
				version = value;
			} else if("pass".equalsIgnoreCase(key)){
				password = value;
			}else if("state".equalsIgnoreCase(key)){
				state = DeviceScanProtocol.ConnectState.valueOf(value);
			}else if("type".equalsIgnoreCase(key)){
				type = Integer.parseInt(value);
			}
		}
		
		public boolean hasAddress(){
			return address!=null;
		}
		
		/**
		 * The mac argument is written under "mac" only when it is non-empty; sendPacket passes its
		 * command string here, so the command travels in that field. org.json drops keys whose
		 * value is null, so unset fields are left out. Returns null if building fails, for example
		 * when state is null.
		 */
		public String toJson(String mac){
			String value = null;
			try{
				JSONObject items = new JSONObject();
				items.put("name", name);
				items.put("sys", osType==null? null : osType.name());
				items.put("manuf", manufacturer);
				items.put("model", model);
				items.put("unique", uniqueId);
				items.put("ver", version);
				items.put("pass", password);
				items.put("state", state.name());
				items.put("type", String.valueOf(type));
				if(!TextUtils.isEmpty(mac))
					items.put("mac", mac);
				value = items.toString();
			}catch(Exception e){
			}
			return value;
		}
		
		/**
		 * Maps title to the address text, author to name, source to uniqueId, summary to the OS
		 * type and timestamp to tag. If resolution fails, the previous address stays while
		 * addressText already holds the new text.
		 */
		public void fillFrom(TimestampRecord record){
			addressText = record.title;
			try{
				if(addressText!=null)
					address = InetAddress.getByName(addressText);						
			}catch(UnknownHostException e){
			}
			name = record.author;
			uniqueId = record.source;
			osType = OsType.parseOs(record.summary);
			tag = record.timestamp;
		}
		
		/**
		 * Reverses fillFrom, except that type goes into count and the timestamp comes from
		 * updateTimestamp rather than from tag; port, state and the other fields are not stored.
		 */
		public TimestampRecord toTargetInfo(){
			TimestampRecord r = new TimestampRecord();
			r.title = addressText;
			r.author = name;
			r.source = uniqueId;
			r.summary = osType==null? null : osType.name();
			r.updateTimestamp();
			r.count = type;
			return r;
		}
		
	}
	
	/**
	 * UDP扫描及通讯
	 * 
	 */
	public abstract static class UdpScanner{
		/**
		 * The constructor overwrites both ports with its argument, so the scanner listens on the
		 * same port it sends to.
		 */
		public int port = 7765;
		public int targetPort = 7765;
		/**
		 * Holds leftover text between datagrams, so an object split over several packets can be
		 * rejoined.
		 */
		private StringBuilder buffer;
		private DatagramSocket socket;
		private Thread sendThread;
		private Thread receiveThread;
		/**
		 * sendStopped is cleared when sendLoop starts and set by stopSend to end the retries
		 * early.
		 */
		private boolean sendStopped;
		private boolean receiveStopped;
		private int timeoutCount;
		/**
		 * The item given to the latest startSend; sendLoop sends it and sendCancel borrows its
		 * address.
		 */
		private DeviceInfo curItem;
		
		/**
		 * end is the index of the delimiter after the token, or -1; value is the text with spaces
		 * and quotes removed.
		 */
		private class Token{
			public int end;
			public String value;
		}
		
		/**
		 * 发送线程结束等待时长
		 */
		private final int threadJoinMs = 1000;
		/**
		 * socket超时时长
		 */
		private final int socketTimeoutMs = 3000;
		/**
		 * 发送广播次数
		 */
		private final int sendRetries = 3;
		/**
		 * 接收缓冲区大小
		 */
		private final int bufferSize = 1024;
		private final char openBrace = '{';
		private final char closeBrace = '}';
		private final char colon = ':';
		private final char comma = ',';
		private final char space = ' ';
		private final char quote = '"';
		
		/**
		 * 接收到扫描包
		 * @param item
		 */
		public abstract void onItemReceived(DeviceInfo item);
		/**
		 * 每次发送都失败、发送循环结束（未被停止时）
		 * @param item
		 */
		public abstract void onSendFailed(DeviceInfo item);
		/**
		 * socket发送接收错误
		 * @param e
		 */
		public abstract void onError(Exception e);
		
		/**
		 * A bind or option failure is only logged and leaves socket null; sendPacket and
		 * receiveLoop create it again on demand. The 3000 ms timeout makes receive return
		 * regularly, so the loop can check whether it was stopped.
		 */
		public UdpScanner(int targetPort){
			port = targetPort;
			this.targetPort = targetPort;
			buffer = new StringBuilder();
			try{
				socket = new DatagramSocket(port);
				socket.setSoTimeout(socketTimeoutMs);
			}catch(Exception e){
				Logger.verbose("ScanUdp::ScanUdp, "+e.toString());
			}
		}
		
		public void close(){
			if(socket!=null){
				socket.close();
				socket = null;
			}
			stopReceive();
			stopSend(null);
			if(buffer!=null)
				buffer = null;
		}
		
		/**
		 * Sends one unicast to item.address on the calling thread.
		 */
		public void send(DeviceInfo item){
			sendPacket(item, null);
		}
		
		/**
		 * 取消当前再发现到的设备的连接
		 */		
		public void sendCancel(DeviceInfo item){
			if(curItem!=null){
				item.address = curItem.address;
				Logger.verbose("sendCancel:"+item.toJson(null)+" to : "+item.address.toString());
				sendPacket(item, null);
			}else{
				Logger.error("sendCancel: curItem is null");
			}
		}
		
		/**
		 * 发送给定packet, 对同一packet只发送三次
		 * @param item
		 * @param cmd
		 */
		public void startSend(DeviceInfo item, final String cmd) {
			if(sendThread!=null){
				stopSend(item);
			}
			Logger.verbose("startSend:"+item.toJson(null));
			curItem = item;
			if (sendThread == null) {
				sendThread = new Thread(new Runnable() {
					@Override
					public void run() {
						sendLoop(sendRetries, cmd);
					}
				}, "udpSend");
				sendThread.setDaemon(true);
				sendThread.start();
			}
		}

		/**
		 * Sets the flag so sendLoop exits before its next attempt, waits up to 1000 ms, then
		 * interrupts the thread and drops the reference.
		 */
		public void stopSend(DeviceInfo item) {
			sendStopped = true;
			if (sendThread != null) {
				try {
					sendThread.join(threadJoinMs);
				} catch (InterruptedException e) {
				}
				if (sendThread != null) {
					sendThread.interrupt();
					sendThread = null;
				}
			}
		}
		
		/**
		 * Holds the same lock as packet handling in receiveLoop. Returns false after reporting an
		 * exception through onError; true only means the socket accepted the datagram, not that a
		 * peer got it.
		 */
		public boolean sendPacket(DeviceInfo item, String cmd){
			synchronized (this) {
				DatagramPacket packet;
				boolean ok = true;
				if(!TextUtils.isEmpty(cmd)){
					cmd = item.toJson(cmd);
					try {
						byte[] data = cmd.getBytes();
						// The limited broadcast address reaches hosts on the local network
						// segment.
						InetAddress address = InetAddress.getByName("255.255.255.255");
						packet = new DatagramPacket(data, data.length, address, targetPort);
						socket.send(packet);
					} catch (Exception ex) {
						ex.printStackTrace();
						onError(ex);
						ok = false;
					}
				}else{
					InetAddress address = item.address;
					byte[] data = item.toJson(null).getBytes();
					packet = new DatagramPacket(data, data.length, address, targetPort);
					try {
						// Creates the socket again if the constructor failed or close cleared it.
						if(socket==null)
							synchronized (this) {
								if(socket==null){
									try{
										socket = new DatagramSocket(port);									
										socket.setSoTimeout(socketTimeoutMs);
									}catch(Exception e){
										Logger.verbose("ScanUdp::ScanUdp, "+e.toString());
									}
								}
							}
						socket.send(packet);
					} catch (Exception ex) {
						ex.printStackTrace();
						onError(ex);
						ok = false;
					}
				}
				return ok;
			}
		}
		
		/**
		 * With text, times is forced to 1. Example: three unicast sends that each throw end the
		 * loop with sent false, and onSendFailed fires.
		 */
		private void sendLoop(int times, String text){
			sendStopped = false;
			boolean sent = false;
			if(text!=null)
				times = 1;
			for(int i=0;i<times && !sendStopped;i++){
				if(sendPacket(curItem,text)){
					sent = true;
					break;
				}
			}
			// A null sendThread means stopSend already ran, so no failure is reported for a
			// stopped send.
			if(sendThread!=null){
				DeviceInfo item = curItem;
				if(item!=null && !sendStopped && !sent)
					onSendFailed(item);
			}
			sendStopped = true;
			sendThread = null;
		}
		
		/**
		 * 开始扫描
		 */
		public void startReceive(){
			synchronized (this) {
				if(receiveThread==null){
					receiveThread = new Thread(new Runnable() {
						@Override
						public void run() {
							receiveLoop();
						}
					}, "udpReceive");
					receiveThread.setDaemon(true);
					receiveThread.start();
				}
			}
		}
		
		/**
		 * 停止扫描
		 */
		public void stopReceive(){
			synchronized (this) {
				receiveStopped = true;
				if(receiveThread!=null){
					receiveThread.interrupt();
					receiveThread = null;
				}
			}
		}
		
		private void receiveLoop(){
			receiveStopped = false;
			timeoutCount = 0;
			try {
				byte[] data = new byte[bufferSize];
				DatagramPacket packet = new DatagramPacket(data, data.length);
				do {
					try {
						// receive shrinks the packet length to the datagram size, so both the
						// bytes and the length are reset before each call.
						Arrays.fill(data, (byte) 0);
						packet.setLength(bufferSize);
						if(socket==null)
							synchronized (this) {
								if(socket==null){
									try{
										socket = new DatagramSocket(port);									
										socket.setSoTimeout(socketTimeoutMs);
									}catch(Exception e){
										Logger.verbose("ScanUdp::ScanUdp, "+e.toString());
									}
								}
							}
						socket.receive(packet);
						// A packet that arrives after this thread was stopped or replaced is
						// dropped.
						synchronized (this) {
							if(receiveThread!=Thread.currentThread())
								break;
							handlePacket(packet);
						}

					} catch(SocketTimeoutException e){
						timeoutCount++;
						Log.d("udp", "receiveTime:"+String.valueOf(timeoutCount));
						
					}
					try{
						Thread.sleep(100);
					}catch(Exception e){
						onError(e);
					}
				} while (!isStopped());
			} catch (Exception e) {
				onError(e);
			}
			// Clears the state only if this thread is still the registered one, so a newer receive
			// thread keeps running.
			synchronized (this) {
				if(receiveThread==Thread.currentThread()){
					receiveStopped = true;
					receiveThread = null;
				}
			}
		}
		
		private synchronized boolean isStopped(){
			return receiveStopped || receiveThread!=Thread.currentThread();
		}
		
		/**
		 * Text before the next '{' is discarded, and the object ends at the first '}' after index
		 * 0, so nested objects are not supported; without a '}' the text waits for the next
		 * packet. Trace for {"name":"pc","sys":"win"}: the key runs from 1 to the colon at 7,
		 * giving "name"; the quoted value gives "pc" and ends at the comma at 12; i becomes 13 and
		 * the pass gives "sys"; "win" has no later comma, so end is -1 and the loop ends.
		 */
		private void handlePacket(DatagramPacket packet){
			String data = new String(packet.getData(), packet.getOffset(), packet.getLength());
			buffer.append(data);
			if(buffer.length()>0 && buffer.charAt(0)!=openBrace){
				int n = indexOfChar(buffer, 1, openBrace);
				if (n > 0) {
					buffer.delete(0, n);
				}
			}
			int n = indexOfChar(buffer, 1, closeBrace);
			if (n > 0) {
				String text = buffer.substring(0, n + 1);
				buffer.delete(0, n + 1);
				// The sender's address comes from the datagram, not from the payload.
				DeviceInfo item = new DeviceInfo(packet.getAddress());
				item.port = targetPort;
				int i = 0, last;
				last = text.length();
				Token key;
				Token value;
				do{
					i++;
					try{
						key = parseToken(text, i, true);
						// A missing colon ends parsing, and the item is still reported with the
						// fields read so far.
						if(key.end>0){
							value = parseToken(text, key.end+1, false);
							i = value.end;
							item.setField(key.value, value.value);
							if(!(0<i && i<last)){
								break;
							}
						}else {
							break;
						}
					}catch(Exception e){
						Log.d("udp", "item error:"+packet.getAddress().getHostAddress()+" "+e.getMessage());
						return;
					}
				}while(true);
				onItemReceived(item);
			}
		}
		
		/**
		 * Linear search from start; returns -1 when ch does not occur.
		 */
		private int indexOfChar(StringBuilder text, int start, char ch){
			int i = start;
			int len = text.length();
			int n = -1;
			while(i<len){
				if(text.charAt(i)==ch){
					n = i;
					break;
				}
				i++;
			}
			return n;
		}
		
		/**
		 * A value that starts with a quote is decoded by readQuoted, and end is the comma after
		 * the closing quote. Anything else runs to the next ':' for a key or ',' for a value, with
		 * '}' as a fallback for the last value, and drops spaces and one quote at each end. end
		 * stays -1 for the last value even when '}' is found, which stops the handlePacket loop.
		 */
		private Token parseToken(String text, int start, boolean key){
			Token token = new Token();
			if(!key){
				int q = start;
				while(q<text.length() && text.charAt(q)==space)
					q++;
				if(q<text.length() && text.charAt(q)==quote){
					StringBuilder sb = new StringBuilder();
					int close = readQuoted(text, q+1, sb);
					if(close>=0){
						token.value = sb.toString();
						token.end = text.indexOf(comma, close+1);
						return token;
					}
				}
			}
			int end = text.indexOf(key ? colon : comma, start);
			token.end = end;
			if(end==-1 && !key)
				end = text.indexOf(closeBrace, start);
			if(end>start){
				end--;
				int i = start;
				char ch;
				while(i<end){
					ch = text.charAt(i);
					if(ch!=space){
						if(ch==quote)
							i++;
						break;
					}
					i++;
				}
				start = i;
				do{
					ch = text.charAt(end);
					if(ch!=space){
						if(ch==quote)
							end--;
						break;
					}
					end--;
				}while(start<end);
				end++;
				token.value = text.substring(start, end);
			}
			return token;
		}

		private int readQuoted(String text, int i, StringBuilder out){
			int len = text.length();
			while(i<len){
				char ch = text.charAt(i);
				if(ch==quote)
					return i;
				if(ch=='\\' && i+1<len){
					ch = text.charAt(++i);
					switch(ch){
					case 'b': ch = '\b'; break;
					case 'f': ch = '\f'; break;
					case 'n': ch = '\n'; break;
					case 'r': ch = '\r'; break;
					case 't': ch = '\t'; break;
					case 'u':
						if(i+4<len){
							ch = (char)Integer.parseInt(text.substring(i+1, i+5), 16);
							i += 4;
						}
						break;
					}
				}
				out.append(ch);
				i++;
			}
			return -1;
		}

		
	}
	
}
