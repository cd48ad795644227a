/*
 * Sends a Flurry event named by type with a single parameter whose key is value and whose value is
 * id.
 */
package com.lanvavik.happysnapper.analytics;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsLogger {

	public static void logEvent(final String type, final String value, final String id) {
		Map<String, String> options = new HashMap<String, String>();
		options.put(value, id);
		FlurryAgent.logEvent(type, options);
	}

}
