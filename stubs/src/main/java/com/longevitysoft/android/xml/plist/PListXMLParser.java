// Stands in for android-plist-parser's com.longevitysoft.android.xml.plist.PListXMLParser
// (not served by Maven Central).
package com.longevitysoft.android.xml.plist;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Runs plist XML through the SAX parser into its PListXMLHandler.
 */
public class PListXMLParser {
    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public PListXMLHandler getHandler() {
        return handler;
    }

    /**
     * Parses the stream and closes it; malformed XML is reported as an IOException.
     */
    public void parse(InputStream in) throws IOException {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        } catch (SAXException | ParserConfigurationException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }
}
