/*
 * SAX handler that reads update XML into an UpdateInfo. An update element creates the object, and
 * text inside isupdate, cn and en elements is stored in the matching field. After parsing,
 * getUpdateInfo returns the result, or null if no update element was seen.
 */
package com.cydalin.evletro.setting.update;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateXmlHandler extends DefaultHandler {
	private UpdateInfo updateInfo;
	private String currentTag;
	private final StringBuilder currentText = new StringBuilder();

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String tag,
			Attributes attributes) {
		if (tag.equals("update")) {
			updateInfo = new UpdateInfo();
		}

		this.currentTag = tag;
		// Each start tag clears the buffer, so text from an earlier element is not carried over.
		currentText.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String tag) {
		// Clearing the tag means whitespace between elements is not recorded into any field.
		this.currentTag = null;
	}

	@Override
	public void endDocument() {
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one element's text across several calls. The chunks are collected so
		// the field holds the element's whole text.
		if (currentTag != null) {
			currentText.append(ch, start, length);
			String currentContent = currentText.toString();
			String tag = currentTag;
			if (tag.equals("isupdate")) {
				updateInfo.setIsUpdate(currentContent);
			} else if (tag.equals("cn")) {
				updateInfo.setDescriptionCn(currentContent);
			} else if (tag.equals("en")) {
				updateInfo.setDescriptionEn(currentContent);
			}
		}
	}
}
