package com.galvafen.sdk;

import com.galvafen.sdk.common.IBaseListener;

/**
 * Hears each change of user: the user as JSON, or null when nobody is logged in.
 */
public interface IGalvaFenTokenListener extends IBaseListener {
    void onTokenCallback(String user);
}
