package cn.xiaoneng.uiapi;

import android.view.View;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's custom message binder: fills a card inflated from its layout.
 */
public interface OnCustomMsgListener {
    void setCustomViewFromDB(View view, int type, String[] msg);
}
