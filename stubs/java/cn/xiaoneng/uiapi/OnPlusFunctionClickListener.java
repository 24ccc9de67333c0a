package cn.xiaoneng.uiapi;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's listener for a tap on a button of the chat's plus area.
 */
public interface OnPlusFunctionClickListener {
    void onPlusFunctionClick(String functionName);
}
