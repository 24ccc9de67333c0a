package cn.xiaoneng.coreapi;

import cn.xiaoneng.activity.ChatActivity;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's chat core.
 */
public class XNChatSDK {
    private static final XNChatSDK sInstance = new XNChatSDK();

    public static XNChatSDK getInstance() {
        return sInstance;
    }

    /**
     * Ends the chat of this settingid: its screen closes when it is the open one.
     */
    public void stopChatBySession(String settingid) {
        ChatActivity chat = ChatActivity.getOpenChat();
        if (chat != null && chat.getSettingid().equals(settingid)) {
            chat.finish();
        }
    }
}
