/*
 * Parses one carousel item from a "Promotion" element. It takes the text of image_en_US as the
 * image URL and the text of url as the click target, and skips every other child. Only those two
 * values are passed to the Entry, with the remaining arguments null.
 */
package com.cydalin.evletro.promotion.recommand;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The Class CarouselXmlParser.
 */
public class CarouselXmlParser extends ConfigXmlParser {
    
    /* (non-Javadoc)
     * @see com.cydalin.evletro.promotion.recommand.ConfigXmlParser#readEntry(org.xmlpull.v1.XmlPullParser)
     */
    @Override
    protected Entry readEntry(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Promotion");
        String imgUrl=null;
        String clickUrl=null;
        // Stops at the first END_TAG seen here, which is Promotion's own closing tag as long as
        // readText and skip leave the parser on each child's end tag.
        while(parser.next()!=XmlPullParser.END_TAG){
            if(parser.getEventType()!=XmlPullParser.START_TAG)
                continue;
            
            String name=parser.getName();
            if("image_en_US".equals(name)){
                imgUrl=this.readText(parser);
            }else if("url".equals(name)){
                clickUrl=this.readText(parser);
            }else{
                skip(parser);
            }
            
        }
        // A missing child leaves its URL null in the Entry.
        return new Entry(null, imgUrl, clickUrl, null, null);
        
    }

}
