package com.cydalin.evletro.serializer;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.cydalin.evletro.control.RequestDispatcher;
import com.cydalin.evletro.protocol.message.Marker;
import com.cydalin.evletro.protocol.message.Packet;
import com.cydalin.evletro.protocol.message.RequestPacket;
import com.cydalin.evletro.protocol.message.ResponsePacket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 用于处理请求和应答
 */
public class SessionConverter extends BaseSerializer {
    private RequestDispatcher handler;

    public void setHandler(RequestDispatcher handler) {
        this.handler = handler;
    }

    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
    }

    /**
     * Only a root named "session" is handled, matched without regard to case; any other root
     * returns null at once. "iq" children are read as RequestPacket and "msg" children as
     * ResponsePacket, and each is dispatched as soon as it is read.
     */
    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        if (!reader.getNodeName().equalsIgnoreCase("session")) {
            return null;
        }
        String connectMode = reader.getAttribute("connectmode");
        String product = reader.getAttribute("product");
        String log = "SessionConverter,start: <session>, mode: " + connectMode;
        // The listener learns the connect mode and product before any packet is dispatched.
        handler.notifyListener(connectMode, product);
        IqCommandProvider conv_ser = new IqCommandProvider();
        ProtocolMessageConverter converter = new ProtocolMessageConverter();
        Packet msg = null;
        try {
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                String node_type = reader.getNodeName();
                if ("iq".equals(node_type)) {
                    msg = (RequestPacket) context.convertAnother(null, RequestPacket.class, conv_ser);
                    handler.dispatch(msg);
                } else if ("msg".equals(node_type)) {
                    msg = (ResponsePacket) context.convertAnother(null, ResponsePacket.class, converter);
                    handler.dispatch(msg);
                }
                reader.moveUp();
            }
        } catch (Exception e) {
            String error = "Session Exception: " + e.toString();
            Logger.getLogger(SessionConverter.class.getName()).log(Level.WARNING, error, e);
        }
        handler.stopListener();
        return null;
    }

    @Override
    public boolean canConvert(Class cls) {
        return cls == Marker.class;
    }
}
