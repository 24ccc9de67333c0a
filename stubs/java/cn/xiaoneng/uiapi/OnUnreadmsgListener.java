package cn.xiaoneng.uiapi;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's unread-message listener: hears each agent's message.
 */
public interface OnUnreadmsgListener {
    void onUnReadMsg(String settingid, String username, String msgcontent, int messagecount);
}
