package cn.xiaoneng.uiapi;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's chat-message listener: hears each message of a conversation.
 */
public interface OnChatmsgListener {
    void onChatMsg(boolean isSelfMsg, String settingid, String username, String msgcontent, long msgtime, boolean isunread, int unreadcount, String uicon);
}
