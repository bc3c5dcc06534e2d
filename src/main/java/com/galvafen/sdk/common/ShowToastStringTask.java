/*
 * Runnable that shows a toast with the given text and duration when run, so the toast can be
 * queued and shown by another thread.
 */
package com.galvafen.sdk.common;

import android.content.Context;
import android.widget.Toast;

final class ShowToastStringTask implements Runnable {

	final Context context;
	final String text;
	final int duration;

	ShowToastStringTask(Context context, String text, int duration) {
		this.context = context;
		this.text = text;
		this.duration = duration;
	}

	@Override
	public void run() {
		Toast.makeText(this.context, this.text, this.duration).show();
	}
}
