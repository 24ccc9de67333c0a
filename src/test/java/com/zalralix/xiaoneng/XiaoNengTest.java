/*
 * Robolectric tests that drive the XiaoNeng module by calling its methods by name with JSON
 * arguments, then check the answers against the in-memory Ntalker, the chat screens it opens and
 * Android shadows. Each test reads results back three ways: the msgCode and status of each answer,
 * the events recorded by listen for a named event, and private fields read through get. Ntalker
 * and ChatActivity hold static state, so the order of steps inside a test matters. A listener must
 * be registered before the action that fires it, and a chat must be open before messages are sent
 * into it.
 */
package com.zalralix.xiaoneng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.activity.XNExplorerActivity;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.xpush.XPush;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class XiaoNengTest extends ModuleTestBase {

    /**
     * Returns the conversationList array from getConversationList_sync for the given
     * conversationMode. The tests below expect mode 1 to hold every user's conversations, and
     * modes 0 and 2 to hold only those of the logged-in user.
     */
    private JSONArray conversations(int mode) throws Exception {
        return call("getConversationList_sync", "{conversationMode: " + mode + "}").getJSONArray("conversationList");
    }

    private void writeImage(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(host.getFilesDir(), name))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void initSdkAnswersItsCodeAndResetsTheModuleSettings() throws Exception {
        // With only sdkkey given, siteid is empty, so Ntalker's initSDK stops at its first check
        // with 201. With only siteid given, it passes that check and stops at the empty sdkkey
        // with 202.
        assertEquals(201, call("initSDK", "{sdkkey: 'key'}").getInt("msgCode"));
        assertEquals(202, call("initSDK", "{siteid: 'kf_1'}").getInt("msgCode"));
        JSONObject answer = initSDK();
        assertTrue(answer.getBoolean("status"));
        assertEquals(0, answer.getInt("msgCode"));
        // The listener is registered before the second initSDK so the test can show what
        // re-initialising forgets.
        List<JSONObject> clicks = listen("PlusFunctionClick");
        call("addPlusFunction", "{functionName: 'Goods', functionType: 1}");
        call("setTopBarBgColor", "{bgColor: '#ff0000'}");
        // A second initSDK must restore the default top-bar colour and drop the type given to
        // Goods.
        initSDK();
        assertEquals(0xFF37A1F2, XNConstans.TOPBAR_BG_COLOR);
        // The Goods button still sits in Ntalker's plus-function map, so the click still reaches
        // the module's listener. The listener is expected to report type 0 because the earlier
        // type 1 was forgotten.
        Ntalker.getInstance().clickPlusFunction("Goods");
        assertEquals(0, clicks.get(0).getInt("functionType"));
    }

    @Test
    public void topBarColourColoursTheScreens() throws Exception {
        initSDK();
        // The rgb() form is accepted as well as hex: rgb(255, 0, 0) becomes 0xFFFF0000, with full
        // alpha added.
        call("setTopBarBgColor", "{bgColor: 'rgb(255, 0, 0)'}");
        assertEquals(0xFFFF0000, XNConstans.TOPBAR_BG_COLOR);
        // The order list screen reads the colour when it opens, so its top bar must show the
        // colour set just before.
        call("openOrderList", "{orderList: [{orderId: 'o1'}]}");
        assertEquals(0xFFFF0000, ((android.graphics.drawable.ColorDrawable) find(open(host, XNOrderListActivity.class),
                "rl_define_top").getBackground()).getColor());
    }

    @Test
    public void enableDebugTurnsTheSdkLogOn() throws Exception {
        initSDK();
        assertEquals(0, call("enableDebug", "{isDebug: true}").getInt("msgCode"));
        assertTrue(Ntalker.getInstance().isDebug());
    }

    @Test
    public void loginNeedsEveryFieldAndLogoutForgetsTheUser() throws Exception {
        initSDK();
        // Each missing field has its own code: no userId gives 401, no userName 402, no userlevel
        // 403. Ntalker's login always returns 0, so these checks must be made by the module.
        assertEquals(401, call("login", "{userName: 'Li', userlevel: 1}").getInt("msgCode"));
        assertEquals(402, call("login", "{userId: 'u1', userlevel: 1}").getInt("msgCode"));
        assertEquals(403, call("login", "{userId: 'u1', userName: 'Li'}").getInt("msgCode"));
        // userlevel 0 still counts as given, so the check is for presence, not for a non-zero
        // value.
        assertEquals(0, call("login", "{userId: 'u1', userName: 'Li', userlevel: 0}").getInt("msgCode"));
        // This chat creates a conversation stamped with uid u1, which the mode 2 list then shows.
        call("startChat", "{settingid: 's1'}");
        assertEquals("u1", conversations(2).getJSONObject(0).getString("uid"));
        // logout sets Ntalker's user to null. The per-user list keeps only conversations whose uid
        // equals that user, so u1's conversation drops out even though it is still stored.
        assertEquals(0, call("logout", "{}").getInt("msgCode"));
        assertEquals(0, conversations(2).length());
    }

    @Test
    public void startChatOpensTheChatWithItsParams() throws Exception {
        initSDK();
        // Without a settingid, Ntalker's startChat answers 604 before any screen opens.
        assertEquals(604, call("startChat", "{groupName: 'Sales'}").getInt("msgCode"));
        assertEquals(0, call("startChat", "{settingid: 's1', groupName: 'Sales', startPageTitle: 'Home', startPageUrl: 'http://shop/',"
                + " goodsID: 'g1', itemparam: 'red', erpParam: 'e1'}").getInt("msgCode"));
        // The chat screen reads its group name from the groupName Intent extra.
        XNChatActivity chat = open(host, XNChatActivity.class);
        assertEquals("Sales", text(chat.getWindow().getDecorView(), "sdk_groupname"));
        ChatParamsBody params = ((ChatActivity.ChatData) get(ChatActivity.class, chat, "_chatData"))._chatParams;
        // The call sets no click type, yet 1 is expected, so the module must fill
        // clickurltoshow_type in itself.
        assertEquals("Home http://shop/ e1 1", params.startPageTitle + " " + params.startPageUrl + " " + params.erpParam + " " + params.clickurltoshow_type);
        assertEquals("g1 red", params.itemparams.goods_id + " " + params.itemparams.itemparam);
        // startSimpleChat needs no groupName, and the chat it opens must still carry settingid s2.
        assertEquals(0, call("startSimpleChat", "{userId: 'u1', userName: 'Li', settingid: 's2'}").getInt("msgCode"));
        assertEquals("s2", open(host, XNChatActivity.class).getSettingid());
    }

    @Test
    public void stopChatColseAndFinishCloseTheChat() throws Exception {
        initSDK();
        XNChatActivity chat = startChat("s1");
        // Ending the session of another settingid leaves the open chat alone, because Ntalker only
        // finishes the chat whose settingid matches.
        call("stopChat", "{settingid: 's2'}");
        assertFalse(chat.isFinishing());
        call("stopChat", "{settingid: 's1'}");
        assertTrue(chat.isFinishing());
        // A fresh chat is opened before each closing call; a chat that is already finishing could
        // not show the next call's effect.
        chat = startChat("s1");
        call("colse", "{}");
        assertTrue(chat.isFinishing());
        chat = startChat("s1");
        call("finish", "{}");
        assertTrue(chat.isFinishing());
    }

    @Test
    public void settingsReachTheSdk() throws Exception {
        initSDK();
        // The image must exist before setUsersHeadIcon runs; a non-null mUsersHeadIcon afterwards
        // proves the path was decoded into a Bitmap.
        writeImage("head.png");
        call("setUsersHeadIcon", "{imgPath: 'fs://head.png'}");
        call("setShowCard", "{isShow: true}");
        call("setNotificationShowTitleHead", "{titleHead: 'News'}");
        call("setCloseChatSessionTime", "{timeInMinute: 10}");
        call("setHeadIconCircle", "{isCircle: true}");
        Ntalker sdk = Ntalker.getInstance();
        assertNotNull(get(Ntalker.class, sdk, "mUsersHeadIcon"));
        assertEquals(true, get(Ntalker.class, sdk, "mShowCard"));
        assertEquals(10, get(Ntalker.class, sdk, "mCloseChatSessionTime"));
        assertEquals(true, get(Ntalker.class, sdk, "mHeadIconCircle"));
        // The notification title head is a static field of XPush, which is why get is passed a
        // null instance.
        assertEquals("News", get(XPush.class, null, "sShowTitleHead"));
    }

    @Test
    public void customMessagesShowAsCardsThatGiveTheirFieldsBack() throws Exception {
        initSDK();
        // The listener goes in before the cards are clicked, because events are recorded only from
        // the moment listen is called.
        List<JSONObject> clicks = listen("CustomMsgClick");
        XNChatActivity chat = startChat("s1");
        String goods = "{goodsId: 'g1', goodsTitle: 'Cup', goodsPrice: '9', goodsImageUrl: 'u1'}";
        String order = "{orderId: 'o1', orderNo: 'N1', orderNum: '2', orderTime: 'T', orderPrice: 'P', imageUrl: 'u2'}";
        // Unlike goods, the bar card's image key is goods_imageURL; the click event must hand this
        // key back unchanged.
        String bar = "{goodsId: 'g2', goodsTitle: 'Sale', goodsPrice: '5', goods_imageURL: 'u3'}";
        // sendType 1 is plain text. Ntalker maps sendType 2, 3 and 4 to custom types 1, 2 and 3
        // (sendType minus one), so each card uses the layout and listener registered for that
        // custom type.
        call("sendCustomMsg", "{sendType: 1, msgs: {txt: 'hello'}}");
        call("sendCustomMsg", "{sendType: 2, msgs: " + goods + "}");
        call("sendCustomMsg", "{sendType: 3, msgs: " + order + "}");
        call("sendCustomMsg", "{sendType: 4, msgs: " + bar + "}");
        ViewGroup messages = find(chat, "sdk_messages");
        // Child 0 is the plain TextView added for the text message. Children 1 to 3 are the
        // inflated cards, in sending order.
        assertEquals("hello", ((android.widget.TextView) messages.getChildAt(0)).getText().toString());
        assertEquals("Cup 9", text(messages.getChildAt(1), "tv_goodstitle") + " " + text(messages.getChildAt(1), "tv_orderprice_demo"));
        assertEquals("N1 2 T P", text(messages.getChildAt(2), "tv_orderid_demo") + " " + text(messages.getChildAt(2), "tv_ordernum_demo")
                + " " + text(messages.getChildAt(2), "tv_ordertime_demo") + " " + text(messages.getChildAt(2), "tv_orderprice_demo"));
        assertEquals("Sale 5", text(messages.getChildAt(3), "tv_titlebar_title") + " " + text(messages.getChildAt(3), "tv_titlebar_price"));
        // Only the cards are clicked. The text message has no click listener, because "hello"
        // contains no web address.
        for (int i = 1; i <= 3; i++) {
            messages.getChildAt(i).performClick();
        }
        // The events are compared as strings, so each must list the card's fields in the order
        // they were sent, followed by msgType. msgType is sendType minus one: 2 gives 1, 3 gives
        // 2, 4 gives 3.
        assertEquals(new JSONObject(goods).put("msgType", 1).toString(), clicks.get(0).toString());
        assertEquals(new JSONObject(order).put("msgType", 2).toString(), clicks.get(1).toString());
        assertEquals(new JSONObject(bar).put("msgType", 3).toString(), clicks.get(2).toString());
    }

    @Test
    public void plusFunctionsShowInTheChatAndTellTheirTypeWhenTapped() throws Exception {
        initSDK();
        List<JSONObject> clicks = listen("PlusFunctionClick");
        // openVideoPlus adds the video button first, under a fixed name, with type 0.
        call("openVideoPlus", "{}");
        JSONObject added = call("addPlusFunction", "{functionName: 'Goods', functionType: 1}");
        assertTrue(added.getBoolean("status"));
        assertEquals(0, added.getInt("msgCode"));
        call("addPlusFunction", "{functionName: 'Rate', functionType: 5}");
        // Ntalker keys buttons by name in a LinkedHashMap, so adding Goods again replaces its
        // entry in its first position: three buttons remain, not four.
        call("addPlusFunction", "{functionName: 'Goods', functionType: 2}");
        ViewGroup plus = find(startChat("s1"), "sdk_plus");
        assertEquals(3, plus.getChildCount());
        for (int i = 0; i < 3; i++) {
            plus.getChildAt(i).performClick();
        }
        // Goods reports 1, the type from its first add, even though it was added again with type
        // 2.
        assertEquals("0, 1, 5", clicks.get(0).getInt("functionType") + ", " + clicks.get(1).getInt("functionType") + ", "
                + clicks.get(2).getInt("functionType"));
        assertEquals("Rate", clicks.get(2).getString("functionName"));
    }

    @Test
    public void plusFunctionIconsFollowTheTypeAndTheIconsThatLoad() throws Exception {
        initSDK();
        writeImage("normal.png");
        writeImage("pressed.png");
        // The option names are used as the module spells them, so the test must spell them the
        // same way.
        String icons = ", functionNomalIcon: 'fs://normal.png', functioPressIcon: 'fs://pressed.png'}";
        // Types 1 and 2 get built-in styles even when icons are given. Type 3 uses the supplied
        // icons. D has a pressed icon that cannot be loaded, and E has only that missing pressed
        // icon.
        call("addPlusFunction", "{functionName: 'A', functionType: 1" + icons);
        call("addPlusFunction", "{functionName: 'B', functionType: 2" + icons);
        call("addPlusFunction", "{functionName: 'C', functionType: 3" + icons);
        call("addPlusFunction", "{functionName: 'D', functionType: 3, functionNomalIcon: 'fs://normal.png', functioPressIcon: 'fs://none.png'}");
        call("addPlusFunction", "{functionName: 'E', functionType: 3, functioPressIcon: 'fs://none.png'}");
        Map<String, Drawable> drawables = Ntalker.getInstance().getPlusFunctions();
        // Drawables are compared by colour, since each resource load gives a new object.
        assertEquals(colour(resource("chat_goods_style")), colour(drawables.get("A")));
        assertEquals(colour(resource("chat_order_style")), colour(drawables.get("B")));
        // Type 3 with both icons loadable becomes a selector whose first state is the loaded
        // bitmap.
        assertTrue(((StateListDrawable) drawables.get("C")).getStateDrawable(0) instanceof BitmapDrawable);
        // D's pressed icon is missing, so only its normal icon is used, as a plain BitmapDrawable.
        assertTrue(drawables.get("D") instanceof BitmapDrawable);
        // E has no loadable icon at all, so it falls back to the chat_conclusion_style resource.
        assertEquals(colour(resource("chat_conclusion_style")), colour(drawables.get("E")));
    }

    /**
     * Loads a drawable of the host by name, using the same UZResourcesIDFinder lookup as the
     * module's built-in styles.
     */
    private Drawable resource(String name) {
        return host.getResources().getDrawable(UZResourcesIDFinder.getResDrawableID(name));
    }

    /**
     * Compares selectors by the default colour of the GradientDrawable each currently shows. A
     * drawable of any other kind here throws ClassCastException.
     */
    private static int colour(Drawable selector) {
        return ((GradientDrawable) selector.getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void openExplorerShowsTheAddress() throws Exception {
        // This test makes no initSDK call: opening the explorer needs none.
        call("openExplorer", "{netUrl: 'https://shop.example/help'}");
        // The explorer's content root is a LinearLayout with the address text at index 0 and the
        // WebView at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) open(host, XNExplorerActivity.class).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://shop.example/help", shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
    }

    @Test
    public void beepPlaysTheSoundAndVibratesWhenAsked() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // The listener is set before any call, so every MediaPlayer the module creates is captured
        // in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A path set before initSDK is still answered true. Yet the first beep plays the bundled
        // msgnotifyvoice sound, so initSDK must discard that earlier path.
        assertTrue(call("setBeepPath", "{soundPath: 'fs://early.mp3'}").getBoolean("status"));
        initSDK();
        Vibrator vibrator = (Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(call("beepPlay", "{isOpenVibrator: false}").getBoolean("status"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertEquals("android.resource://com.zalralix.xiaoneng/" + UZResourcesIDFinder.getResRawID("msgnotifyvoice"),
                shadowOf(players.get(0)).getSourceUri().toString());
        // With isOpenVibrator false the sound plays but the vibrator stays off.
        assertFalse(shadowOf(vibrator).isVibrating());
        call("beepPlay", "{isOpenVibrator: true}");
        assertTrue(shadowOf(vibrator).isVibrating());
        call("setBeepPath", "{soundPath: 'fs://ding.mp3'}");
        call("beepPlay", "{isOpenVibrator: false}");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
        assertEquals(new File(host.getFilesDir(), "ding.mp3").getPath(), shadowOf(players.get(1)).getSourceUri().toString());
    }

    @Test
    public void conversationListIsAllOrTheUsersAndItemsCanBeDeleted() throws Exception {
        initSDK();
        call("login", "{userId: 'u1', userName: 'Li', userlevel: 1}");
        call("startChat", "{settingid: 's1'}");
        // Logging in as u2 makes the next conversation u2's, while u1's conversation for s1 stays
        // stored.
        call("login", "{userId: 'u2', userName: 'Wu', userlevel: 1}");
        call("startChat", "{settingid: 's2'}");
        // Mode 1 lists both users' conversations. Mode 0 lists only u2's, which is the one for s2.
        assertEquals(2, conversations(1).length());
        assertEquals("s2", conversations(0).getJSONObject(0).getString("settingid"));
        assertEquals(1, conversations(0).length());
        // Deletion is by settingid alone, so Ntalker removes the s2 conversations of every user.
        assertTrue(call("deleteConversationItem", "{settingid: 's2'}").getBoolean("status"));
        // With u2 still logged in, mode 1 now holds only u1's conversation for s1.
        assertEquals("s1", conversations(1).getJSONObject(0).getString("settingid"));
        assertEquals(1, conversations(1).length());
    }

    @Test
    public void eventsReachTheirListeners() throws Exception {
        initSDK();
        // All listeners are registered before the chat opens, so each event from the single
        // delivery is recorded.
        List<JSONObject> unread = listen("UnreadMsg");
        List<JSONObject> chatMsgs = listen("ChatMsg");
        List<JSONObject> urls = listen("MsgUrlClick");
        List<JSONObject> goods = listen("ClickShowGoods");
        List<JSONObject> errors = listen("Error");
        XNChatActivity chat = startChat("s1");
        // deliverAgentMsg plays the part of the chat server, sending an agent's message into the
        // open chat s1.
        Ntalker.getInstance().deliverAgentMsg("s1", "Wang", "see https://shop.example/a");
        // The count is 1 because opening the chat reset messagecount to 0 and this delivery added
        // one. As the expected text shows, each slash in the message comes out escaped as \/.
        assertEquals("{\"settingid\":\"s1\",\"username\":\"Wang\",\"msgcontent\":\"see https:\\/\\/shop.example\\/a\",\"messagecount\":1}",
                unread.get(0).toString());
        JSONObject chatMsg = chatMsgs.get(0);
        // An agent's message is not the user's own, is marked unread, and carries the same count
        // of 1.
        assertEquals("false s1 Wang true 1", chatMsg.get("isSelfMsg") + " " + chatMsg.get("settingid") + " " + chatMsg.get("username")
                + " " + chatMsg.get("isunread") + " " + chatMsg.get("unreadcount"));
        ((ViewGroup) find(chat, "sdk_messages")).getChildAt(0).performClick();
        assertEquals("https://shop.example/a", urls.get(0).getString("urlorEmailorNumber"));
        // The goods line carries the chat's item params, g1 and red here, which the click hands
        // back.
        find(chat, "sdk_goods").performClick();
        assertEquals("g1 red", goods.get(0).getString("goodsId") + " " + goods.get(0).getString("itemparam"));
        // With no settingid, startSimpleChat fails with 604. The code reaches the Error listener
        // as errorcode and also appears in a toast.
        call("startSimpleChat", "{userId: 'u1', userName: 'Li'}");
        assertEquals(604, errors.get(0).getInt("errorcode"));
        assertEquals("警告！发生错误（604）！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onCleanDropsTheModulesReferences() throws Exception {
        initSDK();
        List<JSONObject> unread = listen("UnreadMsg");
        // onClean must unregister the module's listeners, so the delivery that follows records no
        // unread event.
        xiaoNeng.onClean();
        Ntalker.getInstance().deliverAgentMsg("s1", "Wang", "hi");
        assertTrue(unread.isEmpty());
        // It must also clear the module's mXN reference.
        assertNull(get(XiaoNeng.class, xiaoNeng, "mXN"));
    }
}
