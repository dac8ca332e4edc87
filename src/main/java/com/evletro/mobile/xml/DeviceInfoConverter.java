/*
 * Serializes an IDeviceInfo as a deviceinfo element for XStream. Each property is written as a
 * named child element through insertNode, in a fixed order that ends with locale. IqCmdConverter
 * calls it for the first target of a deviceinfo response, and canConvert accepts any class that
 * implements IDeviceInfo.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.IDeviceInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class DeviceInfoConverter extends BaseConverter {

	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
		IDeviceInfo deviceInfo = (IDeviceInfo)obj;
		writer.startNode("deviceinfo");
			insertNode("manufacturer", deviceInfo.getManufacturer(), writer);
			insertNode("model", deviceInfo.getModel(), writer);
			insertNode("number", deviceInfo.getNumber(), writer);
			insertNode("imei", deviceInfo.getIMEI(), writer);
			insertNode("operator", deviceInfo.getOperator(), writer);
			insertNode("osversion", deviceInfo.getOSVersion(), writer);
			// The pixel dimensions go through String.valueOf so they are written as decimal text;
			// for example, a height of 1920 becomes the child text 1920.
			insertNode("heightpixels", String.valueOf(deviceInfo.getHeightPixels()), writer);
			insertNode("widthpixels", String.valueOf(deviceInfo.getWidthPixels()), writer);
			insertNode("locale", deviceInfo.getLocale(), writer);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		return null;
	}

	@Override
	public boolean canConvert(Class totype) {
		return IDeviceInfo.class.isAssignableFrom(totype);
	}

}
