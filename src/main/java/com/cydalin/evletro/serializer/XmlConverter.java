package com.cydalin.evletro.serializer;

import com.cydalin.evletro.control.RequestDispatcher;
import com.cydalin.evletro.protocol.message.Envelope;
import com.cydalin.evletro.protocol.message.Marker;
import com.cydalin.evletro.protocol.message.RequestPacket;
import com.cydalin.evletro.protocol.message.ResponsePacket;
import com.cydalin.evletro.logging.Logger;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.XppDriver;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 消息XMl格式转换器
 */
public class XmlConverter {

	/**
	 * 消息转换器
	 */
	private XStream converter;

	/**
	 * 消息输出器
	 */
	private final RequestDispatcher dispatcher;

	/**
	 * 构造函数
	 */
	public XmlConverter(RequestDispatcher dispatcher) {
		this.dispatcher = dispatcher;
		initConverters();
	}

	/**
	 * 转换成XML输出
	 */
	public void toXML(Envelope source, OutputStream str) {
		try {
			converter.toXML(source, str);
		} catch (Exception e) {
			Logger.error("Send XMLConverter.toXML", e);
		}
	}

	/**
	 * 解析XML成消息
	 */
	public void fromXML(InputStream str) throws XStreamException {
		try {
			converter.fromXML(str);
			Logger.warn("XMLConverter::fromXML end");
			dispatcher.sendStopBroadcast();
		} catch (XStreamException ce) {
			Logger.error("XMLConverter::ConversionException", ce);
		} catch (Exception e) {
			Logger.error("XMLConverter::fromXML", e);
		}
	}

	/**
	 * 注册消息别名及转换器
	 */
	protected void initConverters() {
		if (converter == null) {
			converter = new XStream(new XppDriver(new NoNameCoder()));
			converter.allowTypesByWildcard(new String[] {"com.cydalin.**"});
		}
		converter.alias("session", Marker.class);

		SessionConverter sc = new SessionConverter();
		if (dispatcher != null) {
			sc.setHandler(dispatcher);
		}
		converter.registerConverter(sc);
		converter.alias("iq", RequestPacket.class);
		converter.registerConverter(new IqCommandProvider());

		converter.alias("msg", ResponsePacket.class);
		converter.registerConverter(new ProtocolMessageConverter());
	}

}
