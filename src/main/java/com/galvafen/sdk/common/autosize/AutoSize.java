/*
 * Rescales screen density so layouts designed for a fixed dp width or height fill the device. init
 * records the pixel size and the original density values. For resource classes named MiuiResources
 * or XResources it also keeps a reflective handle to Resources.mTmpMetrics. adapter and
 * resetAdapter compute density as screen pixels divided by design dp and write it into the
 * activity and application DisplayMetrics. cancel restores the original values. init must run
 * before the other three, which read mScreen and primordialInfo.
 */
package com.galvafen.sdk.common.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class AutoSize {

	private static AutoSize mAutoSize = null;
	private static Field mTmpMetricsField;

	/**
	 * Density values captured at init; cancel uses them to undo adaptation.
	 */
	private static DisplayMetricsInfo primordialInfo;
	/**
	 * Both are computed on the first adapter call and reused afterwards: adaHInfo from screen
	 * height, adaWInfo from screen width.
	 */
	private static DisplayMetricsInfo adaHInfo;
	private static DisplayMetricsInfo adaWInfo;

	private static float sNoncompatScaledDensity;
	private static float sNoncompatDensity;
	private static float[] mScreen;

	private float sizeInDpW;
	private float sizeInDpH;

	public static AutoSize getInstance() {
		if (mAutoSize == null) {
			synchronized (AutoSize.class) {
				if (mAutoSize == null) {
					mAutoSize = new AutoSize();
				}
			}
		}
		return mAutoSize;
	}

	private void init(Application application, float sizeInDpW, float sizeInDpH) {
		this.sizeInDpW = sizeInDpW;
		this.sizeInDpH = sizeInDpH;
		mScreen = getScreenSize(application);
		DisplayMetrics dm = application.getResources().getDisplayMetrics();
		primordialInfo = new DisplayMetricsInfo(dm.density, dm.densityDpi, dm.scaledDensity);
		// Only these resource subclasses get the mTmpMetrics handle; if the lookup fails it stays
		// null and only the regular DisplayMetrics are changed.
		if ("MiuiResources".equals(application.getResources().getClass().getSimpleName()) || "XResources".equals(application.getResources().getClass().getSimpleName())) {
			try {
				mTmpMetricsField = Resources.class.getDeclaredField("mTmpMetrics");
				mTmpMetricsField.setAccessible(true);
			} catch (Exception e) {
				mTmpMetricsField = null;
			}
		}
	}

	public static float[] getScreenSize(Context context) {
		float[] wh = new float[2];
		WindowManager wmgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display dis = wmgr.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		dis.getMetrics(displayMetrics);
		wh[0] = 1f * displayMetrics.widthPixels;
		wh[1] = 1f * displayMetrics.heightPixels;
		return wh;
	}

	public static double getPingMuSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		wm.getDefaultDisplay().getRealSize(point);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		// Diagonal in inches from real pixels over physical dpi; e.g. 1080x2340 at 400 dpi on both
		// axes gives sqrt(2.7² + 5.85²) ≈ 6.44.
		double screenInches = Math.sqrt(Math.pow(point.x / dm.xdpi, 2) + Math.pow(point.y / dm.ydpi, 2));
		return screenInches;
	}

	public void adapter(Activity act, boolean vertical) {
		if (act != null) {
			Application application = act.getApplication();
			final DisplayMetrics appDm = application.getResources().getDisplayMetrics();
			if (adaWInfo == null || adaHInfo == null) {
				sNoncompatDensity = application.getResources().getDisplayMetrics().density;
				sNoncompatScaledDensity = appDm.scaledDensity;
				float w_screen_px = mScreen[0];
				// Width-based density: a 1080 px wide screen with a 360 dp design gives density
				// 3.0 and densityDpi 480.
				float density_w = w_screen_px / sizeInDpW;
				// Keeps the system ratio of scaledDensity to density, so a font scale of 1.1 stays
				// 1.1 times the new density.
				float scaledDen_w = density_w * (sNoncompatScaledDensity / sNoncompatDensity);
				adaWInfo = new DisplayMetricsInfo(density_w, (int) (160f * density_w), scaledDen_w);

				float h_screen_px = mScreen[1];
				float density_h = h_screen_px / sizeInDpH;
				float scaledDen_h = density_h * (sNoncompatScaledDensity / sNoncompatDensity);
				adaHInfo = new DisplayMetricsInfo(density_h, (int) (160f * density_h), scaledDen_h);
			}
			if (vertical) {
				setDensity(act, adaWInfo.density, adaWInfo.densityDpi, adaWInfo.scaledDensity);
			} else {
				setDensity(act, adaHInfo.density, adaHInfo.densityDpi, adaHInfo.scaledDensity);
			}
		}
	}

	public void init(Application application, float sizeInDpW, float sizeInDpH, float newSizeInDpW, boolean vertical) {
		if (!vertical) {
			init(application, sizeInDpW, sizeInDpH);
		} else {
			// In portrait the design width depends on the diagonal: under 5.6 inches it is
			// newSizeInDpW, below 6.0 it is newSizeInDpW times 1.2 (360 becomes 432), and
			// otherwise it is sizeInDpW.
			double pmInfo = getPingMuSize(application);
			if (pmInfo < 5.6) {
				init(application, newSizeInDpW, sizeInDpH);
			} else if (pmInfo < 6.0) {
				init(application, (float) (newSizeInDpW * 1.2d), sizeInDpH);
			} else {
				init(application, sizeInDpW, sizeInDpH);
			}
		}
	}

	/**
	 * Computes density from the caller's dp size on every call instead of the cached values; e.g.
	 * 1920 px height with 640 dp gives density 3.0.
	 */
	public void resetAdapter(Activity act, int defaultSizeInDp, boolean vertical) {
		if (act != null) {
			Application application = act.getApplication();
			DisplayMetrics appDm = application.getResources().getDisplayMetrics();
			sNoncompatDensity = application.getResources().getDisplayMetrics().density;
			sNoncompatScaledDensity = appDm.scaledDensity;
			float screen_px;
			if (vertical) {
				screen_px = mScreen[0];
			} else {
				screen_px = mScreen[1];
			}
			float density = screen_px / defaultSizeInDp;
			int densityDpi = (int) (160f * density);
			float scaledDen_w = density * (sNoncompatScaledDensity / sNoncompatDensity);
			setDensity(act, density, densityDpi, scaledDen_w);
		}
	}

	public static void cancel(Activity act) {
		setDensity(act, primordialInfo.density, primordialInfo.densityDpi, primordialInfo.scaledDensity);
	}

	/**
	 * Updates the activity and application metrics, plus their mTmpMetrics copies when the
	 * reflective field was obtained.
	 */
	private static void setDensity(Activity act, float density, int densityDpi, float scaledDensity) {
		setDensity(act.getResources().getDisplayMetrics(), density, densityDpi, scaledDensity);
		setDensity(act.getApplication().getResources().getDisplayMetrics(), density, densityDpi, scaledDensity);
		DisplayMetrics tmpActDm = getMetricsOnMiui(act.getResources());
		DisplayMetrics tmpAppDm = getMetricsOnMiui(act.getApplication().getResources());
		if (tmpActDm != null) {
			setDensity(tmpActDm, density, densityDpi, scaledDensity);
		}
		if (tmpAppDm != null) {
			setDensity(tmpAppDm, density, densityDpi, scaledDensity);
		}
	}

	private static void setDensity(DisplayMetrics dm, float density, int densityDpi, float scaledDensity) {
		dm.density = density;
		dm.densityDpi = densityDpi;
		dm.scaledDensity = scaledDensity;
	}

	private static DisplayMetrics getMetricsOnMiui(Resources resources) {
		DisplayMetrics dm = null;
		try {
			// Returns null when there is no field handle or reading it throws, which the caller
			// treats as nothing extra to update.
			dm = mTmpMetricsField == null ? null : (DisplayMetrics) mTmpMetricsField.get(resources);
		} catch (Exception ignore) {
		}
		return dm;
	}

}
