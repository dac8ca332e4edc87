package com.cydalin.evletro.serializer;

import com.cydalin.evletro.control.RequestDispatcher;
import com.cydalin.evletro.protocol.message.Envelope;
import com.cydalin.evletro.protocol.message.Marker;
import com.cydalin.evletro.protocol.message.RequestPacket;
import com.cydalin.evletro.protocol.message.ResponsePacket;
import com.cydalin.evletro.logging.Logger;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 消息XMl格式转换器
 */
public class XmlConverter {

	/**
	 * 消息转换器
	 */
	private b.g.a.c_2 converter;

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
			converter.a(source, str);
		} catch (Exception e) {
			Logger.error("Send XMLConverter.toXML", e);
		}
	}

	/**
	 * 解析XML成消息
	 */
	public void fromXML(InputStream str) throws b.g.a.e.a_2 {
		try {
			converter.a(str);
			Logger.warn("XMLConverter::fromXML end");
			dispatcher.sendStopBroadcast();
		} catch (b.g.a.e.a_2 ce) {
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
			converter = new b.g.a.c_2();
		}
		converter.a("session", Marker.class);

		SessionConverter sc = new SessionConverter();
		if (dispatcher != null) {
			sc.setHandler(dispatcher);
		}
		converter.a(sc);
		converter.a("iq", RequestPacket.class);
		converter.a(new IqCommandProvider());

		converter.a("msg", ResponsePacket.class);
		converter.a(new ProtocolMessageConverter());
	}

}
