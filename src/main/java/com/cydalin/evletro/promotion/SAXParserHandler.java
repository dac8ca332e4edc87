/*
 * Parses a promotion config XML into Promotion objects plus three string lists, through SAX
 * callbacks that share the curNode and promotion fields. ReadXML drives the parse with this
 * handler. startDocument resets the lists and reads the device locale, and startElement records
 * the current tag and either opens a Promotion or records an item's attributes. characters routes
 * text by the current tag, and endElement files the finished Promotion. The getters are meant to
 * be read after ReadXML returns; before the first parse they return null.
 */
package com.cydalin.evletro.promotion;

import android.text.TextUtils;

import com.cydalin.evletro.util.AppPreferences;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParserHandler extends DefaultHandler
{
    /*
     * 当前节点名称
     */
    private String curNode;
    private ArrayList<Promotion> promotions;
    private Promotion promotion;
    private String area;
    private String lang;
    private ArrayList<String> updateTimes;
    private ArrayList<String> configNames;
    private ArrayList<String> configUrls;

    public ArrayList<String> getUpdateTimes()
    {
        return updateTimes;
    }

    public ArrayList<String> getConfigNames()
    {
        return configNames;
    }

    public ArrayList<String> getConfigUrls()
    {
        return configUrls;
    }

    public ArrayList<Promotion> getPromotions()
    {
        return promotions;
    }

    /**
     * Any parser or I/O exception is caught and printed, so callers get whatever lists were filled
     * up to the failure, with no error signal. External entities resolve to empty input, so no
     * outside resource is fetched.
     */
    public void ReadXML(InputStream is)
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(this);
            reader.setEntityResolver(new EntityResolver()
            {
                @Override
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    // 不加载外部实体
                    return new InputSource(new StringReader(""));
                }
            });
            InputSource source = new InputSource(is);
            reader.parse(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 遇到开始标签时调用，attributes包含了该标签的属性。
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);

        // Without namespace processing localName is empty, so the qualified name is used instead;
        // endElement applies the same rule.
        curNode = TextUtils.isEmpty(localName) ? qName : localName;
        if (curNode.equals("Promotion"))
        {
            promotion = new Promotion();
        } else if (curNode.equals("item"))
        {
            // Each item adds one entry to both updateTimes and configNames, null when an attribute
            // is missing, so these two lists stay index-aligned; configUrls grows only from src
            // text.
            String updateTime = attributes.getValue("update_time");
            updateTimes.add(updateTime);
            String configName = attributes.getValue("name");
            configNames.add(configName);
        }
    }

    /**
     * 读取标签内的文本，在endElement()之前被调用。
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        super.characters(ch, start, length);

        String value = new String(ch, start, length);
        if (curNode.equals("src"))
        {
            configUrls.add(value);
        }
        // The interval text is parsed as an int and stored in app preferences; a non-numeric value
        // throws, which ends the parse through ReadXML's catch.
        if (curNode.equals("UpateInterval"))
        {
            AppPreferences.setUpdateInterval(Integer.valueOf(value));
        }
        // id, image and url text is applied only between a Promotion's start and end tags; outside
        // that it is ignored.
        if (promotion != null)
        {
            // Image choice by locale, e.g. language de and country DE: image_de_DE always matches
            // and overwrites any earlier value. A tag containing image_de, then one containing
            // image_en, is taken only while no image is set yet. So the first fallback sticks
            // unless an exact match comes later.
            if (curNode.equals("id"))
            {
                promotion.setId(value);
            } else if (curNode.equals("image_" + lang + "_" + area) || (TextUtils.isEmpty(promotion.getImage()) && curNode.contains("image_" + lang)) || (TextUtils.isEmpty(promotion.getImage()) && curNode.contains("image_en")))
            {
                promotion.setImage(value);
            } else if (curNode.equals("url"))
            {
                promotion.setUrl(value);
            }
        }
    }

    /**
     * 遇到结束标签时调用。
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        super.endElement(uri, localName, qName);

        // Only closing a Promotion hands it to the list; clearing the field makes later id, image
        // or url text ignored until the next Promotion opens.
        if ((TextUtils.isEmpty(localName) ? qName : localName).equals("Promotion"))
        {
            if (promotion != null)
            {
                promotions.add(promotion);
                promotion = null;
            }
        }
        // Clearing curNode after every end tag keeps whitespace between elements from being taken
        // as the closed tag's text.
        curNode = "";
    }

    /**
     * 只要遇到文档开头就会调用这个方法。
     */
    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();

        // The locale is read at the start of each parse and feeds the image tag match in
        // characters.
        lang = Locale.getDefault().getLanguage();
        area = Locale.getDefault().getCountry();

        // Fresh lists per document mean a reused handler never mixes two parses; lists fetched
        // earlier through the getters keep the old results.
        promotions = new ArrayList<Promotion>();
        updateTimes = new ArrayList<String>();
        configNames = new ArrayList<>();
        configUrls = new ArrayList<>();
    }
}
