/*
 * Looks up resource IDs by name at run time in the context's own package, for layouts, views,
 * drawables, styles and strings.
 */
package com.galvafen.sdk.common.utils;

import android.content.Context;

/**
 * 按名称在 context 的包中查找资源 ID
 */
public class GalvaFenResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource matches, so an unknown name gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static String getString(Context context, String name) {
        // An unknown name gives ID 0, which getString rejects with Resources.NotFoundException.
        return context.getString(getIdentifier(context, name, "string"));
    }
}
