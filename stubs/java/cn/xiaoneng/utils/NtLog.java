package cn.xiaoneng.utils;

import android.util.Log;

import cn.xiaoneng.uiapi.Ntalker;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's log: logs while debug is on.
 */
public class NtLog {

    public static void i_ui(String msg) {
        if (Ntalker.getInstance().isDebug()) {
            Log.i("NtLog", msg);
        }
    }
}
