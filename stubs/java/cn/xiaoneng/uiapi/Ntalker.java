package cn.xiaoneng.uiapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.ItemParamsBody;
import cn.xiaoneng.coreapi.XNChatSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's entry point: a small working replacement that
 * keeps the site, the user, the conversations, the listeners and the plus-area buttons in memory
 * and shows chats in ChatActivity. Its chat server is not rebuilt: deliverAgentMsg plays it.
 * Every instance getter and every section (chatHeadBar, extensionArea, settings, message,
 * conversation, ntalkerSystem) gives this one object.
 */
public class Ntalker {
    private static Ntalker sInstance = new Ntalker();

    private String mSiteid;
    private String mSdkkey;
    private boolean mDebug;
    private String mUid;
    private String mUname;
    private int mUserlevel;
    private int mCloseChatSessionTime;
    private boolean mShowCard;
    private Bitmap mUsersHeadIcon;
    private boolean mHeadIconCircle;
    /**
     * One map per conversation, with the keys the conversation list reads and "uid", its user.
     */
    private final List<Map<String, Object>> mConversations = new ArrayList<Map<String, Object>>();
    private final Map<String, Drawable> mPlusFunctions = new LinkedHashMap<String, Drawable>();
    private final Map<Integer, Integer> mCustomMsgLayouts = new HashMap<Integer, Integer>();
    private final Map<Integer, OnCustomMsgListener> mCustomMsgListeners = new HashMap<Integer, OnCustomMsgListener>();
    private XNErrorListener mErrorListener;
    private OnUnreadmsgListener mUnreadmsgListener;
    private OnChatmsgListener mChatmsgListener;
    private OnMsgUrlClickListener mMsgUrlClickListener;
    private XNClickGoodsListener mClickGoodsListener;
    private OnPlusFunctionClickListener mPlusFunctionClickListener;

    public static Ntalker getBaseInstance() {
        return sInstance;
    }

    public static Ntalker getSimpleInstance() {
        return sInstance;
    }

    public static Ntalker getExtendInstance() {
        return sInstance;
    }

    public static Ntalker getInstance() {
        return sInstance;
    }

    public Ntalker chatHeadBar() {
        return this;
    }

    public Ntalker extensionArea() {
        return this;
    }

    public Ntalker settings() {
        return this;
    }

    public Ntalker message() {
        return this;
    }

    public Ntalker conversation() {
        return this;
    }

    public Ntalker ntalkerSystem() {
        return this;
    }

    /**
     * Gives a non-zero code to the error listener too.
     */
    private int report(int code) {
        if (code != 0 && mErrorListener != null) {
            mErrorListener.onErrorCode(code);
        }
        return code;
    }

    /**
     * @return 0, 201 for an empty siteid, 202 for an empty sdkkey
     */
    public int initSDK(Context context, String siteid, String sdkkey) {
        if (TextUtils.isEmpty(siteid)) {
            return report(201);
        }
        if (TextUtils.isEmpty(sdkkey)) {
            return report(202);
        }
        mSiteid = siteid;
        mSdkkey = sdkkey;
        return 0;
    }

    public int enableDebug(boolean isDebug) {
        mDebug = isDebug;
        return 0;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public int login(String uid, String uname, int userlevel) {
        mUid = uid;
        mUname = uname;
        mUserlevel = userlevel;
        return 0;
    }

    public int logout() {
        mUid = null;
        mUname = null;
        mUserlevel = 0;
        return 0;
    }

    public void setOnErrorListener(XNErrorListener listener) {
        mErrorListener = listener;
    }

    /**
     * The logged-in user's conversation of this settingid, made when there is none.
     */
    private Map<String, Object> conversationOf(String settingid, String uname) {
        for (Map<String, Object> conversation : mConversations) {
            if (settingid.equals(conversation.get("settingid")) && Objects.equals(mUid, conversation.get("uid"))) {
                return conversation;
            }
        }
        Map<String, Object> conversation = new HashMap<String, Object>();
        conversation.put("settingid", settingid);
        conversation.put("uid", mUid);
        conversation.put("uname", uname);
        conversation.put("textmsg", "");
        conversation.put("msgtime", System.currentTimeMillis());
        conversation.put("isSelfMsg", false);
        conversation.put("isunread", false);
        conversation.put("messagecount", 0);
        mConversations.add(conversation);
        return conversation;
    }

    /**
     * Opens the chat of settingid in the given activity class; opening it reads its messages.
     *
     * @return 0, or 604 for an empty settingid
     */
    public int startChat(Context context, String settingid, String groupName, ChatParamsBody params, Class<?> chatActivity) {
        if (TextUtils.isEmpty(settingid)) {
            return report(604);
        }
        Map<String, Object> conversation = conversationOf(settingid, groupName);
        conversation.put("isunread", false);
        conversation.put("messagecount", 0);
        Intent intent = new Intent(context, chatActivity);
        intent.putExtra("settingid", settingid);
        intent.putExtra("groupName", groupName);
        intent.putExtra("chatparams", params);
        context.startActivity(intent);
        return 0;
    }

    /**
     * Inits, logs in and opens the chat without goods parameters.
     */
    public int startChat(Context context, String siteid, String sdkkey, String uid, String uname, String settingid, Class<?> chatActivity) {
        int rsCode = initSDK(context, siteid, sdkkey);
        if (rsCode != 0) {
            return rsCode;
        }
        login(uid, uname, 0);
        return startChat(context, settingid, null, null, chatActivity);
    }

    /**
     * Closes the open chat screen, as its back button does.
     */
    public void setBackButtonFunctions() {
        ChatActivity chat = ChatActivity.getOpenChat();
        if (chat != null) {
            chat.finish();
        }
    }

    /**
     * Ends the open chat's session, which closes its screen.
     */
    public void setFinishButtonFunctions() {
        ChatActivity chat = ChatActivity.getOpenChat();
        if (chat != null) {
            XNChatSDK.getInstance().stopChatBySession(chat.getSettingid());
        }
    }

    public int addPlusFunction(EPlusFunctionType type) {
        return addPlusFunction(type, "视频", null);
    }

    public int addPlusFunction(EPlusFunctionType type, String name, Drawable drawable) {
        mPlusFunctions.put(name, drawable);
        return 0;
    }

    /**
     * The plus-area buttons by name, in the order they were added, for the chat screen.
     */
    public Map<String, Drawable> getPlusFunctions() {
        return mPlusFunctions;
    }

    public void setOnPlusFunctionClickListener(OnPlusFunctionClickListener listener) {
        mPlusFunctionClickListener = listener;
    }

    public void clickPlusFunction(String name) {
        if (mPlusFunctionClickListener != null) {
            mPlusFunctionClickListener.onPlusFunctionClick(name);
        }
    }

    public void setCloseChatSessionTime(int minutes) {
        mCloseChatSessionTime = minutes;
    }

    public void setShowCard(boolean isShow) {
        mShowCard = isShow;
    }

    public void setUsersHeadIcon(Bitmap bitmap) {
        mUsersHeadIcon = bitmap;
    }

    public void setHeadIconCircle(Context context, boolean isCircle) {
        mHeadIconCircle = isCircle;
    }

    public void setOnUnreadmsgListener(OnUnreadmsgListener listener) {
        mUnreadmsgListener = listener;
    }

    public void setOnChatmsgListener(OnChatmsgListener listener) {
        mChatmsgListener = listener;
    }

    public void setOnMsgUrlClickListener(OnMsgUrlClickListener listener) {
        mMsgUrlClickListener = listener;
    }

    /**
     * A tap on a web address in a message; contentType 1 is a web address.
     */
    public void clickUrl(String url) {
        if (mMsgUrlClickListener != null) {
            mMsgUrlClickListener.onClickUrlorEmailorNumber(1, url);
        }
    }

    public void onClickShowGoods(XNClickGoodsListener listener) {
        mClickGoodsListener = listener;
    }

    public void clickShowGoods(ItemParamsBody itemParamsBody) {
        if (mClickGoodsListener != null) {
            mClickGoodsListener.onClickShowGoods(itemParamsBody);
        }
    }

    /**
     * Registers the card of a custom message type: its layout and the listener that fills it.
     */
    public void setOnCustomMsgListener(int type, int layoutId, OnCustomMsgListener listener) {
        mCustomMsgLayouts.put(type, layoutId);
        mCustomMsgListeners.put(type, listener);
    }

    /**
     * Sends into the open chat: type 1 is the text msgs[0]; types 2, 3 and 4 show the card of
     * custom type 1, 2 and 3. Nothing is sent when no chat is open.
     */
    public void sendCustomMsg(int type, String[] msgs) {
        ChatActivity chat = ChatActivity.getOpenChat();
        if (chat == null) {
            return;
        }
        if (type == 1) {
            chat.addTextMsg(msgs[0], true);
        } else if (mCustomMsgListeners.containsKey(type - 1)) {
            chat.addCustomMsg(mCustomMsgLayouts.get(type - 1), mCustomMsgListeners.get(type - 1), type - 1, msgs);
        }
        String settingid = chat.getSettingid();
        String text = msgs[type == 1 ? 0 : 1];
        Map<String, Object> conversation = conversationOf(settingid, null);
        long time = System.currentTimeMillis();
        conversation.put("textmsg", text);
        conversation.put("msgtime", time);
        conversation.put("isSelfMsg", true);
        if (mChatmsgListener != null) {
            mChatmsgListener.onChatMsg(true, settingid, mUname, text, time, false, (Integer) conversation.get("messagecount"), null);
        }
    }

    /**
     * The chat server's stand-in: delivers an agent's message in the logged-in user's conversation
     * of settingid, shows it in that chat when it is open, then tells the chat-message and the
     * unread listeners.
     */
    public void deliverAgentMsg(String settingid, String agentName, String text) {
        Map<String, Object> conversation = conversationOf(settingid, agentName);
        long time = System.currentTimeMillis();
        int count = (Integer) conversation.get("messagecount") + 1;
        conversation.put("uname", agentName);
        conversation.put("textmsg", text);
        conversation.put("msgtime", time);
        conversation.put("isSelfMsg", false);
        conversation.put("isunread", true);
        conversation.put("messagecount", count);
        ChatActivity chat = ChatActivity.getOpenChat();
        if (chat != null && settingid.equals(chat.getSettingid())) {
            chat.addTextMsg(agentName + ": " + text, false);
        }
        if (mChatmsgListener != null) {
            mChatmsgListener.onChatMsg(false, settingid, agentName, text, time, true, count, (String) conversation.get("uicon"));
        }
        if (mUnreadmsgListener != null) {
            mUnreadmsgListener.onUnReadMsg(settingid, agentName, text, count);
        }
    }

    /**
     * Copies of all conversations.
     */
    public List<Map<String, Object>> getSettingInfoList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> conversation : mConversations) {
            list.add(new HashMap<String, Object>(conversation));
        }
        return list;
    }

    /**
     * Copies of the logged-in user's conversations.
     */
    public List<Map<String, Object>> getList() {
        List<Map<String, Object>> list = getSettingInfoList();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!Objects.equals(mUid, list.get(i).get("uid"))) {
                list.remove(i);
            }
        }
        return list;
    }

    public void deleteSettingInfoItem(String settingid) {
        for (int i = mConversations.size() - 1; i >= 0; i--) {
            if (settingid.equals(mConversations.get(i).get("settingid"))) {
                mConversations.remove(i);
            }
        }
    }

    /**
     * Asks Android for the permissions not yet granted.
     */
    public void requestPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), 1);
        }
    }
}
