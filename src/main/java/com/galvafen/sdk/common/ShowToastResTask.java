/*
 * Runnable that shows a toast from a string resource id and duration when run, so the toast can be
 * queued and shown by another thread.
 */
package com.galvafen.sdk.common;

import android.content.Context;
import android.widget.Toast;

final class ShowToastResTask implements Runnable {

	final Context context;
	final int resId;
	final int duration;

	ShowToastResTask(Context context, int resId, int duration) {
		this.context = context;
		this.resId = resId;
		this.duration = duration;
	}

	@Override
	public void run() {
		Toast.makeText(this.context, this.resId, this.duration).show();
	}
}
