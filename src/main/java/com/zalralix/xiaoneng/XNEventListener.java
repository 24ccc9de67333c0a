/*
 * Callback contract for events that the chat SDK reports through XN, with one method per event;
 * each method receives that event's raw arguments, such as settingid, counts and message times.
 */
package com.zalralix.xiaoneng;

import cn.xiaoneng.coreapi.ItemParamsBody;

/**
 * Receives the chat SDK events that XN forwards, one method per event name of addEventListener.
 */
public interface XNEventListener {

    void onUnReadMsg(String settingid, String username, String msgcontent, int messagecount);

    void onChatMsg(boolean isSelfMsg, String settingid, String username, String msgcontent, long msgtime, boolean isunread, int unreadcount, String uicon);

    void onClickUrlorEmailorNumber(int contentType, String urlorEmailorNumber);

    void onClickShowGoods(ItemParamsBody itemParamsBody);

    void onErrorCode(int errorcode);

    void onPlusFunctionClick(String functionName);

    void onCustomMsgClick(int msgType, String[] msgs);
}
