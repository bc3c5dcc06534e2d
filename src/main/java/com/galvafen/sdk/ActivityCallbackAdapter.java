/*
 * Gives each of the eight IActivityCallback methods a body that does nothing, so a subclass can
 * ignore any lifecycle event; onNewIntent and onActivityResult ignore their arguments too.
 */
package com.galvafen.sdk;

import android.content.Intent;

/**
 * Empty IActivityCallback: subclasses override only what they need.
 */
public class ActivityCallbackAdapter implements IActivityCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
