/*
 * Turns commands into XML and parses an inbound command stream. The constructor configures one
 * XStream instance restricted to Session, IqCmd and MsgCmd, with element aliases and custom
 * converters. fromXML feeds the stream to SessionConverter, which delivers parsed commands to the
 * CmdManager instead of returning them. Errors on either path are logged rather than thrown.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.cmd.CmdManager;
import com.evletro.mobile.cmd.ICmd;
import com.evletro.mobile.cmd.impl.IqCmd;
import com.evletro.mobile.cmd.impl.MsgCmd;
import com.evletro.mobile.cmd.impl.Session;
import com.evletro.mobile.util.TLog;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.security.NoTypePermission;

import java.io.InputStream;
import java.io.OutputStream;

public class XMLConverter{
	
	/**
	 * Static flag shared by all instances. It is reset at the start of each fromXML and set true
	 * only when that read ends in a ConversionException, so callers can check it after the call.
	 */
	public static boolean S_Read_ConversionException = false;
	
	private XStream xs;
	
	private CmdManager cmdManager;
	
	public XMLConverter(CmdManager manager){
		cmdManager = manager;
		init();
	}
	
	/**
	 * 将命令转换成XML格式
	 * @param obj
	 * @param out
	 */
	public void toXML(ICmd obj,OutputStream out){
		try{
			xs.toXML(obj, out);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void fromXML(InputStream in) throws ConversionException {
		try{
			S_Read_ConversionException = false;
			xs.fromXML(in);
		}catch(ConversionException e){
			S_Read_ConversionException = true;
			TLog.add("XMLConverter.ConversionException", e);
		}catch (Exception e) {
			TLog.add("XMLConverter.fromXML", e);
		}
	}
	/**
	 * 命令转换器初始化
	 */
	protected void init(){
		if(xs == null){
			xs = new XStream();
		}
		//仅允许会话及命令类型
		xs.addPermission(NoTypePermission.NONE);
		xs.allowTypes(new Class[]{Session.class, IqCmd.class, MsgCmd.class});
		//会话转换器
		xs.alias("session",Session.class);
		SessionConverter sc = new SessionConverter();
		// Without a manager, the session converter is registered with none set.
		if(cmdManager != null){
			sc.setCmdManager(cmdManager);
		}
		xs.registerConverter(sc);
		//Iq命令转换
		xs.alias("iq", IqCmd.class);
		xs.registerConverter(new IqCmdConverter());
		//MSG转换
		xs.alias("msg",MsgCmd.class);
		xs.registerConverter(new MsgCmdConverter());
	}
	
}
