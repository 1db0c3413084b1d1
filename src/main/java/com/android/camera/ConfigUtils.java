/*
 * Parses a fixed XML configuration file on the device with SAX. `ContentHandler` collects the
 * entries during parsing into a map from string to `Item`, which is then returned to the caller.
 */
package com.android.camera;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class ConfigUtils {
	public static final String TAG = "ConfigUtils";
	public static final String SYSTEM_CONFIG = "/system/etc/scg_config.xml";

	public static HashMap<String, Item> readSystemConfigs() {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		ContentHandler handler = new ContentHandler();
		try {
			SAXParser saxParser = spf.newSAXParser();
			saxParser.parse(new File(SYSTEM_CONFIG), handler);
		} catch (ParserConfigurationException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		} catch (SAXException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}

		// Errors are only logged, so a missing or malformed file still returns whatever the
		// handler had collected before the failure.
		return handler.getItems();
	}
}
