/*
 * Drives the inbound stream. Reading a session element builds no value; instead each iq and msg
 * child is parsed by its own converter and handed to the CmdManager as it arrives. The manager
 * must be injected before reading, because it is used without a null check. The Session from
 * CmdManager.createSession is completed as started before the commands and as ended after them.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.cmd.CmdManager;
import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.cmd.impl.IqCmd;
import com.evletro.mobile.cmd.impl.MsgCmd;
import com.evletro.mobile.cmd.impl.Session;
import com.evletro.mobile.socket.CmdChannel;
import com.evletro.mobile.util.TLog;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * 会话转换器
 */
public class SessionConverter extends BaseConverter {
	
	
	/**
	 * Receives every parsed command and the session start and end notices; XMLConverter sets it
	 * when it has a manager.
	 */
	private CmdManager cmdManager;

	public void setCmdManager(CmdManager cmdManager) {
		this.cmdManager = cmdManager;
	}

	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer,
			MarshallingContext context) {
	}
	
	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		String name = reader.getNodeName();
		if(name.equalsIgnoreCase("session")){
			String s = reader.getAttribute("connectmode");
			if(s != null){
				// The connectmode attribute, when present, is applied to CmdChannel through a
				// static setter before any command is handled.
				CmdChannel.setConnectMode(s);
			}
			Session session = CmdManager.createSession();
			boolean isbeginsession;
			CmdManager cm = cmdManager;
			// A nested session child restarts this loop. The session is marked started and
			// completed again, and reading continues among the nested element's children.
			do{
				isbeginsession = false;
				session.setHasStarted(true);
				cm.complete(session);
				TLog.add("receive: <session>");
				ICmd cmd;
				IqCmdConverter iqConverter = new IqCmdConverter();
				MsgCmdConverter msg = new MsgCmdConverter();
				while(reader.hasMoreChildren()){
					reader.moveDown();
					name = reader.getNodeName();
					if("iq".equals(name)){
						cmd = (IqCmd) context.convertAnother(null, IqCmd.class, iqConverter);
					}else if ("msg".equals(name)) {
						cmd = (MsgCmd) context.convertAnother(null, MsgCmd.class, msg);
					}
					else{
						// Children other than iq, msg and session are skipped.
						if("session".equals(name)){
							isbeginsession = true;
							break;
						}
						reader.moveUp();
						continue;
					}
					cm.complete(cmd);
					reader.moveUp();
				}
			}while(isbeginsession);
			// Runs once after the outer loop ends, signalling the session end to the manager.
			session.setHasStarted(false);
			cm.complete(session);
		}
		// Commands are delivered through the manager, so the XStream result is always null.
		return null;
	}

	@Override
	public boolean canConvert(Class type) {
		return type == Session.class;
	}

}
