/*
 * Reads two kinds of XML documents with Android's pull parser: a payload document holding a base
 * URL and a path, and a root document listing stores. Each public method makes a parser with
 * namespace processing off, moves it to the first start tag and passes it to a reader. The reader
 * loops over child start tags, sends known names to readString or readInteger and unknown names to
 * skip. Every helper leaves the parser on the end tag of the element it handled, so the caller's
 * loop can go on with next(). Both entry points close the stream they are given, also when parsing
 * throws.
 */
package de.raldeza.ecatalog.data.xml;

import android.util.Xml;

import de.raldeza.ecatalog.model.Payload;
import de.raldeza.ecatalog.model.Store;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

public class XMLParser {

    private static final String TAG = XMLParser.class.getSimpleName();

    private static final String ROOT = "root";
    private static final String STORE_LIST = "storeList";
    private static final String STORE = "store";
    private static final String PAYLOAD = "payload";

    private static final String NAME = "name";
    private static final String LANGUAGE = "language";
    private static final String MARKET_ID = "marketId";
    private static final String LANGUAGE_ID = "languageId";
    private static final String SHOP_ID = "shopId";
    private static final String SHOP_FEED = "shopFeed";

    private static final String BASE_URL = "baseUrl";
    private static final String PATH = "path";

    /**
     * The document element must be payload, or require throws XmlPullParserException; the null
     * encoding lets the parser work out the encoding itself.
     */
    public Payload parsePayload(InputStream inputStream) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            parser.nextTag();
            return readPayload(parser);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Same setup as parsePayload, but the document element must be named root.
     */
    public List<Store> parseStoreList(InputStream inputStream) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            parser.nextTag();
            return readStoreList(parser);
        } finally {
            inputStream.close();
        }
    }

    /**
     * The loop ends at the first END_TAG that next() returns, so each child has to be used up
     * fully by readStore or skip first. A storeList start tag is passed over without being used
     * up, so its store children are read by this same loop and its closing tag ends the list.
     */
    private List<Store> readStoreList(XmlPullParser parser) throws XmlPullParserException, IOException {

        List<Store> entries = new ArrayList<>();

        parser.require(XmlPullParser.START_TAG, null, ROOT);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name) {
                case STORE_LIST:
                    Timber.d("store list tag do nothing");
                    break;
                case STORE:
                    entries.add(readStore(parser));
                    break;
                default:
                    skip(parser);
            }
        }
        return entries;
    }

    /**
     * A missing child leaves its string null or its number 0, and a repeated child overwrites the
     * earlier value.
     */
    private Store readStore(XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, null, STORE);

        String name = null;
        String language = null;
        int marketId = 0;
        int languageId = 0;
        int shopId = 0;
        String shopFeed = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            switch (tag) {
                case NAME:
                    name = readString(parser, NAME);
                    break;
                case LANGUAGE:
                    language = readString(parser, LANGUAGE);
                    break;
                case MARKET_ID:
                    marketId = readInteger(parser, MARKET_ID);
                    break;
                case LANGUAGE_ID:
                    languageId = readInteger(parser, LANGUAGE_ID);
                    break;
                case SHOP_ID:
                    shopId = readInteger(parser, SHOP_ID);
                    break;
                case SHOP_FEED:
                    shopFeed = readString(parser, SHOP_FEED);
                    break;
                default:
                    skip(parser);
            }
        }
        return new Store(name, language, marketId, languageId, shopId, shopFeed);
    }

    /**
     * Works like readStore: baseUrl or path stays null when its element is missing.
     */
    private Payload readPayload(XmlPullParser parser) throws XmlPullParserException, IOException {

        parser.require(XmlPullParser.START_TAG, null, PAYLOAD);

        String baseUrl = null;
        String path = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            switch (tag) {
                case BASE_URL:
                    baseUrl = readString(parser, BASE_URL);
                    break;
                case PATH:
                    path = readString(parser, PATH);
                    break;
                default:
                    skip(parser);
            }
        }
        return new Payload(baseUrl, path);
    }


    /**
     * On return the parser sits on this element's end tag, which the caller's next() moves past.
     */
    private String readString(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tagName);
        String value = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, tagName);
        return value;
    }

    /**
     * Integer.parseInt gets the raw text, so an empty element or padded text such as " 5" throws
     * NumberFormatException.
     */
    private int readInteger(XmlPullParser parser, String tagName) throws IOException, XmlPullParserException {
        String number = readString(parser, tagName);
        return Integer.parseInt(number);
    }

    /**
     * An empty element such as <name/> gives "", because next() is already on the end tag. For
     * text, nextTag() moves on to the end tag that readString then checks.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Must start on a START_TAG and counts depth to find its matching end. For <a><b/></a>: start
     * b gives 2, end b gives 1, end a gives 0, and the parser stops on </a>.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {

        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }

        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }

}
