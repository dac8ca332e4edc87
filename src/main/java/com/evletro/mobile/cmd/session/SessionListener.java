/*
 * Marks session boundaries on the default command channel: it writes an opening tag when a session
 * starts and a closing tag when it stops.
 */
package com.evletro.mobile.cmd.session;

import com.evletro.mobile.cmd.ISessionListener;
import com.evletro.mobile.cmd.impl.Session;
import com.evletro.mobile.socket.CmdChannelWriter;

public class SessionListener implements ISessionListener {
	
	@Override
	public void listen(Session cmd) {
		CmdChannelWriter writer=CmdChannelWriter.getDefault();
		if(writer!=null){
			if(cmd.hasStarted()){
				writer.output("<session>\n");
			}else if(cmd.hasStoped()){
				writer.output("</session>\n");
			}
		}
	}

}
