package cn.xiaoneng.uiutils;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's UI utilities.
 */
public class XNUIUtils {

    /**
     * Now, in milliseconds.
     */
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
