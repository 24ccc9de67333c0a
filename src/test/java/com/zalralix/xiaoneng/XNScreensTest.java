/*
 * Drives the module's screens end to end on shadow activities. The goods and order lists put a
 * card into the chat that is already open, then finish. The conversation list shows each row's
 * state, moves a row up when an agent writes, opens a chat on click, deletes on long press and
 * reloads on resume. The chat screen takes the top bar colour, the immersive padding and the
 * extraNums JSON.
 */
package com.zalralix.xiaoneng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.coreapi.ItemParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class XNScreensTest extends ModuleTestBase {

    @Test
    public void goodsListSendsTheGoodsIntoTheChatAndCloses() throws Exception {
        initSDK();
        // The chat is opened first, since the chosen goods lands as a card in its sdk_messages.
        XNChatActivity chat = startChat("s1");
        call("openGoodsList", "{title: 'Recent', goodsList: [{goodsId: 'g1', goodsTitle: 'Cup', goodsPrice: '9'},"
                + " {goodsId: 'g2', goodsTitle: 'Pen', goodsPrice: '3'}]}");
        // The list screen is started by the host activity.
        XNGoodsListActivity list = open(host, XNGoodsListActivity.class);
        assertEquals("Recent", text(list, "tv_chat_title"));
        // Row 1 is the second goods, Pen.
        View row = ((ListView) find(list, "list_goods")).getChildAt(1);
        assertEquals("Pen 3", text(row, "tv_goodstitle") + " " + text(row, "tv_goodsprice"));
        find(row, "tv_goodssend").performClick();
        assertTrue(list.isFinishing());
        View card = ((ViewGroup) find(chat, "sdk_messages")).getChildAt(0);
        // In the goods card the price sits in the view named tv_orderprice_demo.
        assertEquals("Pen 3", text(card, "tv_goodstitle") + " " + text(card, "tv_orderprice_demo"));
    }

    @Test
    public void orderListSendsTheOrderIntoTheChatAndCloses() throws Exception {
        initSDK();
        XNChatActivity chat = startChat("s1");
        // The row's tv_orderid shows orderNo, not orderId.
        call("openOrderList", "{orderList: [{orderId: 'o1', orderNo: 'N1', orderNum: '2', orderTime: 'T', orderPrice: 'P'}]}");
        XNOrderListActivity list = open(host, XNOrderListActivity.class);
        // No title was passed, so the list shows its default title.
        assertEquals("最近订单", text(list, "tv_chat_title"));
        View row = ((ListView) find(list, "list_order")).getChildAt(0);
        assertEquals("N1 2 P T", text(row, "tv_orderid") + " " + text(row, "tv_ordernum") + " " + text(row, "tv_orderprice")
                + " " + text(row, "tv_ordertime"));
        find(row, "tv_send").performClick();
        assertTrue(list.isFinishing());
        View card = ((ViewGroup) find(chat, "sdk_messages")).getChildAt(0);
        assertEquals("订单时间：T 订单金额：P", text(card, "tv_ordertime_demo") + " " + text(card, "tv_orderprice_demo"));
    }

    @Test
    public void conversationRowsShowTheirStateAndMoveUpOnAMessage() throws Exception {
        initSDK();
        long now = System.currentTimeMillis();
        // A time from now shows as HH:mm; one from 40 days back shows as MM-dd HH:mm.
        long before = now - 40L * 24 * 3600 * 1000;
        call("openConversationList", "{title: 'News', conversationList: [{settingid: 'a', uname: 'A', textmsg: 'hi', msgtime: "
                + now + ", isunread: true, messagecount: 2}, {settingid: 'b', textmsg: 'yo', msgtime: " + before + ", isSelfMsg: true}]}");
        XNNewsListActivity news = open(host, XNNewsListActivity.class);
        ListView rows = find(news, "list_setting");
        assertEquals("News", text(news, "tv_chat_title"));
        assertEquals("A hi 2 " + new SimpleDateFormat("HH:mm").format(new Date(now)), text(rows.getChildAt(0), "tv_kfname") + " "
                + text(rows.getChildAt(0), "tv_msginfo") + " " + text(rows.getChildAt(0), "tv_count") + " " + text(rows.getChildAt(0), "tv_time"));
        // Row b has no uname, so the default name shows; it also has no messagecount, so its count
        // badge is gone.
        assertEquals("在线客服 " + new SimpleDateFormat("MM-dd HH:mm").format(new Date(before)), text(rows.getChildAt(1), "tv_kfname")
                + " " + text(rows.getChildAt(1), "tv_time"));
        assertEquals(View.GONE, find(rows.getChildAt(1), "rl_count").getVisibility());
        // Delivered from another thread, as a server's message would be; the thread is joined so
        // delivery has finished before the checks.
        Thread server = new Thread(() -> Ntalker.getInstance().deliverAgentMsg("b", "B", "new"));
        server.start();
        server.join();
        assertEquals("a", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("settingid")); // rows change on the UI thread only
        idle();
        // After idling, b is first with the agent's name, the new text and a count of 1, and a
        // drops to second.
        assertEquals("B new 1", text(rows.getChildAt(0), "tv_kfname") + " " + text(rows.getChildAt(0), "tv_msginfo") + " "
                + text(rows.getChildAt(0), "tv_count"));
        assertEquals("A", text(rows.getChildAt(1), "tv_kfname"));
    }

    @Test
    public void conversationRowsOpenTheChatDeleteAndReloadOnResume() throws Exception {
        initSDK();
        // Two started chats leave two entries in Ntalker's settings, which the list shows when no
        // conversationList is passed.
        call("startChat", "{settingid: 'a'}");
        call("startChat", "{settingid: 'b'}");
        call("openConversationList", "{}");
        XNNewsListActivity news = open(host, XNNewsListActivity.class);
        ListView rows = find(news, "list_setting");
        rows.getChildAt(0).performClick();
        // The chat is started by the list screen, with the clicked row's settingid.
        assertEquals("a", open(news, XNChatActivity.class).getSettingid());
        rows.getChildAt(0).performLongClick();
        // The long press was on a; once b moves up, a is no longer at row 0.
        Ntalker.getInstance().deliverAgentMsg("b", "B", "moved"); // b moves up while the dialog is open
        idle();
        // The latest dialog is the long-press one; the second view in its content layout is then
        // clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        idle();
        // One row is left and it is B's, so the long-pressed a was removed even though it had
        // moved down, both from the list and from Ntalker.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("B moved", text(rows.getChildAt(0), "tv_kfname") + " " + text(rows.getChildAt(0), "tv_msginfo"));
        assertEquals(1, Ntalker.getInstance().getSettingInfoList().size());
        // While the screen is paused, the message for the new conversation c leaves the rows as
        // they are.
        new Instrumentation().callActivityOnPause(news);
        Ntalker.getInstance().deliverAgentMsg("c", "C", "new");
        assertEquals(1, rows.getAdapter().getCount());
        // Resume reloads the rows, so c appears as the second row.
        new Instrumentation().callActivityOnResume(news);
        idle();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("new", text(rows.getChildAt(1), "tv_msginfo"));
    }

    @Test
    public void chatScreenTakesTheTopBarColourImmersivePaddingAndExtraNums() throws Exception {
        // Set before the chat screen is built so that it applies there.
        UZModule.IMMERSE_STATE = true;
        initSDK();
        // '#0f0' is short for 0xFF00FF00, which both top bar views take.
        call("setTopBarBgColor", "{bgColor: '#0f0'}");
        Intent intent = new Intent(host, XNChatActivity.class).putExtra("settingid", "s1").putExtra("extraNums", "{goods_id: 'g9',"
                + " clicktoshow_type: 2, appgoodsinfo_type: 3, clientgoodsinfo_type: 4, itemparam: 'blue', erpParam: 'e9',"
                + " startPageTitle: 'T', startPageUrl: 'U'}");
        XNChatActivity chat = Robolectric.buildActivity(XNChatActivity.class, intent).setup().get();
        View top = find(chat, "sdk_chattop");
        assertEquals(0xFF00FF00, ((ColorDrawable) top.getBackground()).getColor());
        assertEquals(0xFF00FF00, ((ColorDrawable) find(chat, "sdk_title").getBackground()).getColor());
        // The status bar height is read from the framework dimension; it must be above zero for
        // the padding check to mean anything.
        int statusBar = chat.getResources().getDimensionPixelSize(com.android.internal.R.dimen.status_bar_height);
        assertTrue(statusBar > 0);
        assertEquals(statusBar, top.getPaddingTop());
        // The bar grows by the padding: e.g. a 24 px status bar at density 1 gives 24 + 48 = 72
        // px.
        assertEquals(statusBar + Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                chat.getResources().getDisplayMetrics())), top.getLayoutParams().height);
        // extraNums arrives as a JSON string extra; its keys end up in the params of the private
        // _chatData: goods_id, the three type numbers and itemparam in the item params, and
        // erpParam, startPageTitle and startPageUrl copied as given.
        ChatActivity.ChatData data = (ChatActivity.ChatData) get(ChatActivity.class, chat, "_chatData");
        ItemParamsBody item = data._chatParams.itemparams;
        assertEquals("g9 2 3 4 blue", item.goods_id + " " + item.clicktoshow_type + " " + item.appgoodsinfo_type + " "
                + item.clientgoodsinfo_type + " " + item.itemparam);
        assertEquals("e9 T U", data._chatParams.erpParam + " " + data._chatParams.startPageTitle + " " + data._chatParams.startPageUrl);
    }
}
