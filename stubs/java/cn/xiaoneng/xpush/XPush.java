package cn.xiaoneng.xpush;

import android.content.Context;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's push notifications: keeps their settings; the
 * push server is not rebuilt.
 */
public class XPush {
    private static Class<?> sClickToActivity;
    private static int sShowIconId;
    private static String sShowTitleHead;

    public static void setNotificationClickToActivity(Context context, Class<?> activity) {
        sClickToActivity = activity;
    }

    public static void setNotificationShowIconId(Context context, int iconId) {
        sShowIconId = iconId;
    }

    public static void setNotificationShowTitleHead(Context context, String titleHead) {
        sShowTitleHead = titleHead;
    }
}
