/*
 * Holds two listener lists, each created on its first add, and passes commands and session changes
 * out to them in registration order.
 */
package com.evletro.mobile.cmd;

import com.evletro.mobile.cmd.impl.Session;

import java.util.ArrayList;

public class CmdDispatcher {
	private ArrayList<ICmdListener> cmdList;
	private ArrayList<ISessionListener> sessionList;
	
	public boolean addCmdListener(ICmdListener listener){
		if(cmdList==null)
			cmdList=new ArrayList<ICmdListener>();
		return cmdList.add(listener);
	}
	public void clearCmdListener(){
		if(cmdList!=null)
			cmdList.clear();
	}
	
	public boolean addSessionListener(ISessionListener listener){
		if(sessionList==null)
			sessionList=new ArrayList<ISessionListener>();
		return sessionList.add(listener);
	}
	public boolean removeSessionListener(ISessionListener listener){
		if(sessionList==null)
			return false;
		return sessionList.remove(listener);
	}
	
	// Stops at the first listener that handles the command.
	public void addToDispatch(ICmd cmd){
		// A null command, or a command sent before any handler was added, is silently dropped.
		if(cmd==null || cmdList==null)
			return;
		for(ICmdListener listener : cmdList){
			if(listener.listen(cmd))
				break;
		}
	}
	
	/**
	 * Every session listener is called, unlike commands, and nothing happens when none was ever
	 * added.
	 */
	public void addToDispatch(Session session){
		if(sessionList!=null){
			for(ISessionListener listener : sessionList){
				listener.listen(session);
			}
		}
	}
	
}
