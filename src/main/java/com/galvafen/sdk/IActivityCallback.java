package com.galvafen.sdk;

import android.content.Intent;

import com.galvafen.sdk.common.IBaseListener;

/**
 * The game's activity lifecycle, forwarded by CoreInnerSDK to every registered callback.
 */
public interface IActivityCallback extends IBaseListener {
    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
