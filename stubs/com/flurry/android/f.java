package com.flurry.android;

import java.util.Map;

/**
 * Stand-in for the analytics agent's short event entry points; each event goes to FlurryAgent's
 * log.
 */
public final class f {

    private f() {
    }

    public static void a(String eventId) {
        FlurryAgent.logEvent(eventId, null);
    }

    public static void a(String eventId, Map<String, String> parameters) {
        FlurryAgent.logEvent(eventId, parameters);
    }
}
