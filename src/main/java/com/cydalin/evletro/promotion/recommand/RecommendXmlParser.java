/*
 * Fills in readEntry for the Promotion elements that ConfigXmlParser hands over, turning their
 * child tags into one Entry. Each known child tag sets one local value. AppStrings is read into a
 * map keyed by child tag name, and unknown tags are skipped. Checked errors from the map reader
 * come back wrapped in IllegalStateException, and readEntry turns them back into the IOException
 * or XmlPullParserException that the parse chain declares.
 */
package com.cydalin.evletro.promotion.recommand;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecommendXmlParser extends ConfigXmlParser {

    @Override
    protected Entry readEntry(final XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Promotion");
        String appName = null;
        String appIcon = null;
        String url = null;
        String pkg = null;
        Map<String,String> langs = null;
        // The loop stops at </Promotion>. A child missing from the XML leaves its field null, and
        // a repeated child overwrites the earlier value.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("AppName".equals(name)) {
                appName = readText(parser);
            }  else if ("AppIcon".equals(name)) {
                appIcon = readText(parser);
            } else if ("AppUrl".equals(name)) {
                url = readText(parser);
            } else if ("PackageName".equals(name)) {
                pkg = readText(parser);
            } else if ("AppStrings".equals(name)) {
                try {
                    langs = readMulitLangTips(parser);
                } catch (IllegalStateException e) {
                    // An IOException cause is rethrown unchanged. Any other cause is reported as
                    // an XmlPullParserException that carries the parser's position.
                    if (e.getCause() instanceof IOException) {
                        throw (IOException) e.getCause();
                    }
                    throw new XmlPullParserException("Malformed AppStrings", parser, e.getCause());
                }
            }
            else {
                skip(parser);
            }
        }
        return new Entry(appName, appIcon, url, langs, pkg);
    }

    /**
     * Builds a map from each child tag name of AppStrings to its trimmed text, for example
     * <en>Hi</en> gives "en" -> "Hi". Checked exceptions leave this method wrapped in
     * IllegalStateException.
     */
    private Map<String,String> readMulitLangTips(final XmlPullParser parser) {
        Map<String,String> map = new HashMap<String,String>();
        try {
            parser.require(XmlPullParser.START_TAG, ns, "AppStrings");

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    // A repeated tag name replaces the earlier value in the map.
                    map.put(parser.getName(), readText(parser));
                }
            }
            // Confirms that the loop ended on AppStrings' own end tag, so the caller resumes right
            // after this element.
            parser.require(XmlPullParser.END_TAG, ns, "AppStrings");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return map;
    }


}
