/*
 * Converts MsgCmd objects to and from XStream XML. Writing puts the command type and the optional
 * id on the element as attributes. Only notify commands also get a body element, whose target
 * content is written by the storage-info or SMS converter picked by the notify target type.
 * Reading restores type and id from attributes. A body child carrying more than one attribute
 * becomes a chat element, and any sms child inside it is parsed by SMSConverter; other bodies
 * leave the namespace null.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.cmd.CmdType;
import com.evletro.mobile.cmd.NSElement;
import com.evletro.mobile.cmd.impl.ChatElement;
import com.evletro.mobile.cmd.impl.MsgCmd;
import com.evletro.mobile.cmd.impl.NotifyElement;
import com.evletro.mobile.cmd.target.TargetType;
import com.evletro.mobile.target.struct.ISMS;
import com.evletro.mobile.target.struct.ITarget;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class MsgCmdConverter extends BaseConverter {

	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer,
			MarshallingContext arg2) {
		MsgCmd cmd = (MsgCmd) obj;
		//添加属性
		writer.addAttribute("type", cmd.getType().name());
		if (cmd.getId() != null) {
			writer.addAttribute("id", cmd.getId());
		}
		//添加命名空间
		if(cmd.getType() == CmdType.notify){
			NotifyElement ne = (NotifyElement) cmd.getNS();
			createNotify(ne, writer, arg2);
		}
		
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext arg1) {
		MsgCmd typeCmd = new MsgCmd();
		//获取属性
		typeCmd.setType(reader.getAttribute("type"));
		typeCmd.setId(reader.getAttribute("id"));
		//获取命名空间
		NSElement ns;
		while(reader.hasMoreChildren()){
			reader.moveDown();
			if("body".equals(reader.getNodeName())){
				ns = null;
				// A body with only its ns attribute (count 1) leaves ns null; ns plus from or to
				// (count 2 or more) builds a ChatElement.
				if(reader.getAttributeCount() > 1){
					ns = createChatElement(reader,arg1);
				}
				// Set for every body child, so with several bodies the last one wins, even when it
				// yields null.
				typeCmd.setNS(ns);
			}
			reader.moveUp();
		}
		return typeCmd;
	}

	@Override
	public boolean canConvert(Class type) {
		return type ==  MsgCmd.class;
	}
	
	/**
	 * 创建notify命令
	 * @param ns
	 * @param writer
	 * @param arg2
	 */
	private void createNotify(NotifyElement ns ,HierarchicalStreamWriter writer,MarshallingContext arg2){
		writer.startNode("body");
			writer.addAttribute("ns",ns.getTargetType().name());
			if(ns.getNotifyAction() != null){
				writer.startNode("action");
					writer.setValue(ns.getNotifyAction());
				writer.endNode();
			}
			ITarget target = ns.getTarget();
			if(target != null){
				//检查是转换类型
				switch(ns.getTargetType()){
				case storageinfo:
					arg2.convertAnother(target, new StorageInfoConverter());
					break;
				case sms:
					arg2.convertAnother(target, new SMSConverter());
					break;
				default:
					break;
				}
			}
		writer.endNode();
	}
	
	/**
	 * 创建聊天命名空间
	 * @param reader
	 * @param context
	 */
	protected NSElement createChatElement(HierarchicalStreamReader reader,UnmarshallingContext context){
		ChatElement ce = new ChatElement();
		//填充属性
		ce.setTargetType(reader.getAttribute("ns"));
		ce.setFrom(reader.getAttribute("from"));
		ce.setTo(reader.getAttribute("to"));
		// Each sms child replaces the previous target, so only the last sms is kept; children with
		// other names are stepped over.
		while(reader.hasMoreChildren()){
			reader.moveDown();
			Object obj =  null;
			//填充内容
			if("sms".equals(reader.getNodeName())){
				obj = context.convertAnother(null,ISMS.class,new SMSConverter());
			}
			if(obj != null){
				ce.setTarget((ITarget)obj);
			}
			reader.moveUp();
		}
		
		return ce;
	}
}
