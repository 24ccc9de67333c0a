package cn.xiaoneng.uiapi;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's error listener: hears each non-zero code that a call returns.
 */
public interface XNErrorListener {
    void onErrorCode(int errorcode);
}
