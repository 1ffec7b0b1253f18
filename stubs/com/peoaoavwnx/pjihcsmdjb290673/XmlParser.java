/*
 * Stand-in for the video ad SDK's VAST reader (served by no registry): a small reader of the
 * public VAST format. bTf maps the element under each Ad (InLine or Wrapper) to its ad, whose
 * map i holds, for each MediaFile's type, that MediaFile's attributes and its text under the
 * element's name.
 */
package com.peoaoavwnx.pjihcsmdjb290673;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

public final class XmlParser {
    public HashMap<String, Object> bTf = new HashMap<>();

    /** One ad of the document. */
    public static final class c {
        public HashMap<String, HashMap<String, Object>> i = new HashMap<>();
        public boolean m;
    }

    /** The document is VAST but holds no ad. */
    public static final class VastException extends Exception {
        public final AdListener.ErrorType a;

        VastException(AdListener.ErrorType a, String message) {
            super(message);
            this.a = a;
        }
    }

    /** The document is not VAST. */
    public static final class InvalidVastXML extends Exception {
        InvalidVastXML(String message) {
            super(message);
        }
    }

    public XmlParser(Reader reader) throws XmlPullParserException, IOException, VastException, InvalidVastXML {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(reader);
        parser.nextTag();
        if (!"VAST".equals(parser.getName())) {
            throw new InvalidVastXML("Not a VAST document: " + parser.getName());
        }
        c ad = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // VAST is at depth 1 and each Ad at depth 2, so depth 3 is the element under an Ad.
            if (parser.getDepth() == 3) {
                ad = new c();
                bTf.put(parser.getName(), ad);
            } else if ("MediaFile".equals(parser.getName()) && ad != null) {
                HashMap<String, Object> mediaFile = new HashMap<>();
                for (int n = 0; n < parser.getAttributeCount(); n++) {
                    mediaFile.put(parser.getAttributeName(n), parser.getAttributeValue(n));
                }
                String name = parser.getName();
                mediaFile.put(name, parser.nextText().trim());
                ad.i.put(String.valueOf(mediaFile.get("type")), mediaFile);
            }
        }
        if (bTf.isEmpty()) {
            throw new VastException(AdListener.ErrorType.INTERNAL, "No ad in the VAST document");
        }
    }
}
