// Stand-in for the channel framework's DcDeviceUtil: a device id that stays the same for the process.
package com.obnetia.framework.util;

import java.util.UUID;

public class DcDeviceUtil {
    private static final String GUID = UUID.randomUUID().toString();

    public static String getGUIDDeviceId() {
        return GUID;
    }
}
