/*
 * Writes an SMS as an sms element with id, number, time, threadid, content, state and contactid
 * children, and reads children back into a TSMS. The state is written as the ordinal of the ISMS
 * state enum and read back through valueOfCode.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.ISMS;
import com.evletro.mobile.target.struct.impl.TSMS;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * SMSConverter
 *
 */
public class SMSConverter extends BaseConverter {

	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext arg2) {
		ISMS sms = (ISMS) obj;
		writer.startNode("sms");
		// If any getter or write throws, the exception is swallowed and the method returns. The
		// finally block still closes the sms element, so the output stays balanced even when only
		// some children were written.
		try{
			insertNode("id", sms.getId(), writer);
			insertNode("number", sms.getNumber(), writer);
			insertNode("time", sms.getTime(), writer);
			insertNode("threadid",sms.getThreadId(),writer);
			insertNode("content", sms.getContent(), writer);
			if(sms.getState()!= null){
				// Example: a state with ordinal 2 is written as the text 2.
				insertNode("state",String.valueOf(sms.getState().ordinal()),writer);
			}
			insertNode("contactid",sms.getContactId(),writer);
		}catch(Exception e){
			return;
		}finally{
			writer.endNode();
		}
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader,UnmarshallingContext context) {
		ISMS sms = new TSMS();
		String nodename;
		while(reader.hasMoreChildren()){
			reader.moveDown();
			nodename = reader.getNodeName();
			String value = reader.getValue();
			if("id".equals(nodename)){
				sms.setId(value);
			}
			if("number".equals(nodename)){
				sms.setNumber(value);
			}if("time".equals(nodename)){
				sms.setTime(value);
			}if("content".equals(nodename)){
				sms.setContent(value);
			}
			if("threadid".equals(nodename)){
				sms.setThreadId(value);
			}
			if("state".equals(nodename)){
				// The text must parse as an integer; a non-numeric value throws
				// NumberFormatException out of unmarshal.
				sms.setState(ISMS.State.valueOfCode(Integer.parseInt(value)));
			}
			reader.moveUp();
		}
		return sms;
	}

	@Override
	public boolean canConvert(Class type) {
		return  ISMS.class.isAssignableFrom(type);
	}

}
