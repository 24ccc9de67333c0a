package com.zalralix.xiaoneng;

/**
 * Settings shared by the module's screens, written by XiaoNeng.
 */
public class XNConstans {
    /**
     * Background colour of the top bar of the chat, goods, order and conversation screens.
     */
    public static int TOPBAR_BG_COLOR = 0xFF37A1F2;
    /**
     * Whether the app runs with a translucent status bar, so the top bars are padded below it.
     */
    public static boolean INIMMERSE_STATE = false;
}
