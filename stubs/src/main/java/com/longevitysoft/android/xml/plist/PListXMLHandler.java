// Stands in for android-plist-parser's com.longevitysoft.android.xml.plist.PListXMLHandler
// (not served by Maven Central).
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListString;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * SAX handler that builds a PList from plist XML: <array> and <dict> nest, every other value
 * element becomes a PListString, and a dict's <key> names the value that follows it.
 */
public class PListXMLHandler extends DefaultHandler {
    private PList plist;
    private final Deque<PListObject> open = new ArrayDeque<>();
    /** The last <key> read in each open dict. */
    private final Map<Dict, String> keys = new HashMap<>();
    private StringBuilder text;

    public PList getPlist() {
        return plist;
    }

    /**
     * The plist DTD named in the DOCTYPE is never fetched.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() {
        plist = new PList();
        open.clear();
        keys.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = name(localName, qName);
        if (name.equals("array")) {
            open.push(new Array());
        } else if (name.equals("dict")) {
            open.push(new Dict());
        } else if (!name.equals("plist")) {
            text = new StringBuilder();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = name(localName, qName);
        if (name.equals("plist")) {
            return;
        }
        if (name.equals("array") || name.equals("dict")) {
            PListObject done = open.pop();
            keys.remove(done);
            add(done);
            return;
        }
        String value = name.equals("true") || name.equals("false") ? name : text.toString();
        text = null;
        if (name.equals("key") && open.peek() instanceof Dict) {
            keys.put((Dict) open.peek(), value);
        } else {
            add(new PListString(value));
        }
    }

    private void add(PListObject value) {
        PListObject parent = open.peek();
        if (parent instanceof Array) {
            ((Array) parent).add(value);
        } else if (parent instanceof Dict) {
            ((Dict) parent).put(keys.get(parent), value);
        } else {
            plist.setRootElement(value);
        }
    }

    private static String name(String localName, String qName) {
        return localName != null && localName.length() > 0 ? localName : qName;
    }
}
