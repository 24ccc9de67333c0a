package cn.xiaoneng.uiapi;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's listener for a tap on a web address in a chat message.
 */
public interface OnMsgUrlClickListener {
    void onClickUrlorEmailorNumber(int contentType, String urlorEmailorNumber);
}
