// Stand-in for the channel framework's MessageService: the framework's message connection after login; logs only.
package com.obnetia.framework.util;

import android.app.Activity;

public class MessageService {
    public static void getConnet(Activity activity) {
        DcLogUtil.d("MessageService", "connect");
    }
}
