/*
 * Turns an update-settings XML string into an UpdateInfo by running it through a SAX reader, with
 * UpdateXmlHandler collecting the fields.
 */
package com.cydalin.evletro.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import com.cydalin.evletro.setting.update.UpdateInfo;
import com.cydalin.evletro.setting.update.UpdateXmlHandler;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SettingsXmlParser {
	
	public static UpdateInfo parseSettings(String xmlContent) {
		// Starts with an empty UpdateInfo, so any failure, including a null string or malformed
		// XML, returns that object instead of throwing.
		UpdateInfo updateInfo = new UpdateInfo();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser innerParser = factory.newSAXParser();
			XMLReader xmlReader = innerParser.getXMLReader();
			try {
				// Turns off loading of external entities; a reader that rejects these feature
				// names is still used.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// the reader does not support these features
			}

			UpdateXmlHandler saxHandler = new UpdateXmlHandler();
			xmlReader.setContentHandler(saxHandler);
			
			// getBytes encodes with the platform default charset.
			InputStream stream = new ByteArrayInputStream(xmlContent.getBytes());
			InputSource inputSource = new InputSource(stream);
			xmlReader.parse(inputSource);
			
			updateInfo = saxHandler.getUpdateInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateInfo;
	}
}
