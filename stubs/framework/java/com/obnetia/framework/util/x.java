// Stand-in for the channel framework's x (its app holder): x.app() is the game's Application.
package com.obnetia.framework.util;

import android.app.Application;

import com.galvafen.sdk.CoreInnerSDK;

public class x {
    public static Application app() {
        return CoreInnerSDK.getInstance().getApplication();
    }
}
