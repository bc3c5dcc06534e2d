package com.galvafen.sdk.common.autosize;

/**
 * The three density values of a DisplayMetrics that AutoSize keeps and restores.
 */
class DisplayMetricsInfo {
	final float density;
	final int densityDpi;
	final float scaledDensity;

	DisplayMetricsInfo(float density, int densityDpi, float scaledDensity) {
		this.density = density;
		this.densityDpi = densityDpi;
		this.scaledDensity = scaledDensity;
	}
}
