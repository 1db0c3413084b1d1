/*
 * Stand-in for the KaKa library's resource lookup (com.cyrarex.kakalib.util.KakaLibResourceUtil):
 * Resources.getIdentifier by name in the app's package, or the given id when the name is unknown.
 */
package com.cyrarex.kakalib.util;

import android.content.Context;

public class KakaLibResourceUtil {

    private static int find(Context context, String name, String type, int defId) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id != 0 ? id : defId;
    }

    public static int getIdByName(Context context, String name, int defId) {
        return find(context, name, "id", defId);
    }

    public static int getLayoutIdByName(Context context, String name, int defId) {
        return find(context, name, "layout", defId);
    }

    public static int getStringIdByName(Context context, String name, int defId) {
        return find(context, name, "string", defId);
    }

    public static int getDrawableIdByName(Context context, String name, int defId) {
        return find(context, name, "drawable", defId);
    }

    public static int getColorByName(Context context, String name, int defId) {
        return context.getResources().getColor(find(context, name, "color", defId));
    }
}
