/*
 * Reads an XML property list from a stream into one flat map from key to value, read back by key
 * through the getters. parse walks the pull-parser events: a key element sets pendingKey, each
 * string, integer, real, true or false element is converted and handed to addValue, and array
 * elements are gathered in pendingArray with enclosing arrays stacked in outerArrays. Any other
 * element, dict included, is skipped, so keys of nested dictionaries share the one map and a
 * repeated key keeps its last value. parse must run before any getter.
 */
package com.lanvavik.happysnapper.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.lanvavik.logging.Logger;

public class PlistParser {
    private Map values;

    private String pendingKey;
    /**
     * Array being filled, or null when values go straight into the map.
     */
    private ArrayList pendingArray;
    /** Arrays that hold the one being collected, innermost last. */
    private final ArrayList outerArrays = new ArrayList();

    /**
     * Inside an array the key stays set so the whole array can be stored under it when it closes;
     * at top level the key is used once and cleared.
     */
    private void addValue(Object value) {
        if (pendingArray != null) {
            pendingArray.add(value);
        } else {
            values.put(pendingKey, value);

            pendingKey = null;
        }
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public void parse(InputStream is) {
        XmlPullParser parser = null;
        values = new HashMap();

        try {
            // Get a XML pull parser.
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(is, "UTF-8");

            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("key".equals(parser.getName())) {
                                // An empty key element gives no TEXT event, so pendingKey keeps
                                // its previous value, which is null once a value has been stored.
                                if (parser.next() == XmlPullParser.TEXT) {
                                    pendingKey = parser.getText();
                                }

                                if (pendingKey == null || pendingKey.length() == 0) {
                                    Logger.logError(getClass().getName(), "Failed to parse XML, empty key!");
                                }
                            } else if ("array".equals(parser.getName())) {
                                // A nested array is collected on its own and joins the outer one when
                                // it ends.
                                if (pendingArray != null) {
                                    outerArrays.add(pendingArray);
                                }
                                pendingArray = new ArrayList();
                            } else if ("true".equals(parser.getName())) {
                                addValue(true);
                            } else if ("false".equals(parser.getName())) {
                                addValue(false);
                            } else if ("string".equals(parser.getName())) {
                                String value = "";
                                // An empty string element yields END_TAG rather than TEXT, so an
                                // empty string is stored.
                                if (parser.next() == XmlPullParser.TEXT) {
                                    value = parser.getText();
                                }

                                addValue(value);
                            } else if ("real".equals(parser.getName())) {
                                Float value = 0f;
                                if (parser.next() == XmlPullParser.TEXT) {
                                    // Text that is not a number throws NumberFormatException, here
                                    // and in the integer case; nothing catches it, so it leaves
                                    // parse once the finally block has closed the stream.
                                    value = new Float(parser.getText());
                                }

                                addValue(value);
                            } else if ("integer".equals(parser.getName())) {
                                Integer value = 0;
                                if (parser.next() == XmlPullParser.TEXT) {
                                    value = new Integer(parser.getText());
                                }

                                addValue(value);
                            } else {
                                // Ignore.
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("array".equals(parser.getName())) {
                                // The array is stored as Object[] under the key read before it
                                // opened, or added to the array that holds it.
                                Object[] array = pendingArray.toArray();

                                // The enclosing array, if any, is popped before addValue so the
                                // finished one goes into it, or under the key at top level: key a,
                                // then an array holding 1 and an inner array holding x, stores a
                                // as {1, {x}}.
                                pendingArray = outerArrays.isEmpty() ? null
                                        : (ArrayList) outerArrays.remove(outerArrays.size() - 1);
                                addValue(array);
                            }
                            break;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releases the parser's hold on the stream, then closes the stream whether parsing
            // succeeded or not; close errors are dropped.
            if (parser != null) {
                try {
                    parser.setInput(null);
                } catch (XmlPullParserException ignored) {}
            }

            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * A missing key gives null, which throws NullPointerException on unboxing; a key holding
     * another type throws ClassCastException.
     */
    public int getInt(String key) {
        return (Integer) values.get(key);
    }

    public boolean getBoolean(String key) {
        return (Boolean) values.get(key);
    }

    public Object[] getArray(String key) {
        return (Object[]) values.get(key);
    }
}
