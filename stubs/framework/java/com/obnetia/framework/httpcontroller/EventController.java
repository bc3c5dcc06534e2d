// Stand-in for the channel framework's EventController: event reports to the framework; logs only.
package com.obnetia.framework.httpcontroller;

import com.obnetia.framework.util.DcLogUtil;

public class EventController {
    public static void sendEvent(String event, String type, String id, String value) {
        DcLogUtil.d("EventController", event + " " + type + " " + id + " " + value);
    }
}
