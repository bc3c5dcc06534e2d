// Stand-in for the channel framework's EventetcUtils: the third-party register event; logs only.
package com.obnetia.framework.util;

import android.content.Context;

public class EventetcUtils {
    public static void BeginThird_reg_event(Context context, String userId, String extra) {
        DcLogUtil.d("EventetcUtils", "third_reg_event " + userId + " " + extra);
    }
}
