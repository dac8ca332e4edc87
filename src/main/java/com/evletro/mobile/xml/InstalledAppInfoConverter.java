/*
 * Converts an IInstalledAppInfo to and from an installedappinfo element. Writing always emits
 * package name, version name, version code, app name, system flag and icon path, and adds source
 * directory and size only for non-system apps. Reading fills a TInstalledAppInfo from just the
 * packagename, issystem and sourcedir children and ignores any others.
 */
package com.evletro.mobile.xml;

import com.evletro.mobile.target.struct.IInstalledAppInfo;
import com.evletro.mobile.target.struct.impl.TInstalledAppInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class InstalledAppInfoConverter extends BaseConverter {

	@Override
	public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
		IInstalledAppInfo installedAppInfo = (IInstalledAppInfo)obj;
		writer.startNode("installedappinfo");
			insertNode("packagename", installedAppInfo.getPackageName(), writer);
			insertNode("versionname", installedAppInfo.getVersionName(), writer);
			insertNode("versioncode", installedAppInfo.getVersionCode(), writer);
			insertNode("appname", installedAppInfo.getAppName(), writer);
			// The flag is written as the literal true or false, which Boolean.valueOf reads back
			// below. Any text other than true, ignoring case, reads as false.
			insertNode("issystem", installedAppInfo.getIsSystem() ? "true" : "false", writer);
			insertNode("icon", installedAppInfo.getIconPath(), writer);
			// A system app therefore yields six child elements and a non-system app eight.
			if (installedAppInfo.getIsSystem() == false) {
				insertNode("sourcedir", installedAppInfo.getSourceDir(), writer);
				insertNode("size", String.valueOf(installedAppInfo.getSize()), writer);
			}
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		IInstalledAppInfo installedAppInfo = new TInstalledAppInfo();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			String name = reader.getNodeName();
			String value = reader.getValue();
			if ("packagename".equals(name)) {
				installedAppInfo.setPackagename(value);
			} else if ("issystem".equals(name)) {
				installedAppInfo.setIsSystem(Boolean.valueOf(value));
			} else if ("sourcedir".equals(name)) {
				installedAppInfo.setSourceDir(value);
			}
			reader.moveUp();
		}
		return installedAppInfo;
	}

	@Override
	public boolean canConvert(Class totype) {
		return IInstalledAppInfo.class.isAssignableFrom(totype);
	}

}
