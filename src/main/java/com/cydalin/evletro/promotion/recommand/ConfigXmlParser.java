/*
 * Reads an XML stream whose root element is Configuration into a list of Entry objects, one for
 * each Promotion child. parse builds a pull parser with namespace processing off, moves to the
 * root tag and hands off to readConfig. It closes the stream whether or not parsing succeeds.
 * readConfig walks the root's direct children, giving each Promotion element to the subclass's
 * readEntry and passing any other element whole to skip. readText and skip are helpers for
 * subclasses and leave the parser on an end tag, so the caller's loop can go on from there.
 */
package com.cydalin.evletro.promotion.recommand;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public  abstract class ConfigXmlParser {

    /**
     * Passing null as the namespace to require means only the event type and tag name are checked.
     */
    public static final String ns = null;

    public static class Entry {

        public final String name;

        public final String iconUrl;

        public final String url;

        public final String packageName;

        public final Map<String, String> langs;

        public Entry(String name, String icon, String url, Map<String, String>langs, String packageName) {
            this.name = name;
            this.iconUrl = icon;
            this.url = url;
            this.langs = langs;
            this.packageName = packageName;
        }
    }

    /**
     * The stream is consumed and closed by this call, so it cannot be reused afterwards.
     */
    public List<Entry> parse(InputStream in) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // nextTag passes over the XML declaration and whitespace to reach the root start tag,
            // and throws if the first real event is not a tag.
            parser.nextTag();
            return readConfig(parser);
        } finally {
            in.close();
        }
    }

    private List<Entry> readConfig(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<Entry> entries = new ArrayList<Entry>();

        // Throws if the root element is not named Configuration.
        parser.require(XmlPullParser.START_TAG, ns, "Configuration");
        // Each child is consumed up to its own end tag by readEntry or skip, so the next END_TAG
        // seen here is the root's and ends the loop.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if ("Promotion".equals(name)) {
                entries.add(readEntry(parser));
            } else {
                skip(parser);
            }
        }
        return entries;
    }

    protected abstract Entry readEntry(final XmlPullParser parser) throws IOException, XmlPullParserException;

    // Skips the current element together with all of its nested children.
    protected void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Depth starts at 1 for the current start tag. For <a><b/></a> the depth goes 2, 1, 0, and
        // the loop ends with the parser on </a>.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    protected String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // For an element with no text, next() already lands on its end tag, so the empty result is
        // returned without a further nextTag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText().trim();
            parser.nextTag();
        }
        return result;
    }

}
