/*
 * Bridges a JavaScript page to a customer-chat SDK: each jsmethod_ entry point reads its named
 * parameters from the UZModuleContext, checks some of them, hands the work to mXN or opens an
 * activity, and most answer with a JSON object of status and msgCode. The module registers itself
 * as mXN's event listener, and each incoming event is turned into JSON and sent to the callback
 * context that addEventListener stored under the matching name. jsmethod_initSDK is the call that
 * creates the plus-function list and the beep helper and sets the default top-bar colour, so the
 * methods that use these rely on it having run first. onClean drops every held reference.
 */
package com.zalralix.xiaoneng;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import cn.xiaoneng.activity.XNExplorerActivity;
import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.ItemParamsBody;
import cn.xiaoneng.coreapi.XNChatSDK;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoNeng extends UZModule implements XNEventListener {

	private Context mContext = null;
	/**
	 * Shared instance from XN.getInstance(mContext); nearly every jsmethod hands its work to it.
	 */
	private XN mXN = null;
	/**
	 * Created empty by each initSDK call; addPlusFunction appends to it, and onPlusFunctionClick
	 * reads it to map a clicked button name back to its type.
	 */
	private List<PlusFunction> mPlusFunctionList = null;
	private XNJsParamsUtil mXNJsParamsUtil = null;
	/**
	 * Stays null until initSDK calls setBeepNotify, which is why beepPlay and setBeepPath check it
	 * before use.
	 */
	private XNBeepUtil mXNBeepUtil;

	/**
	 * One stored context per event name from addEventListener; each holds the context of the
	 * latest registration for that name and is reused for every later event, because success is
	 * called with false as its second argument.
	 */
	private UZModuleContext mUnreadmsgCallBack, mChatmsgCallBack, mMsgUrlClickCallBack, mClickShowGoodsCallBack, mErrorCallBack, mPlusFunctionClickCallBack, mSendGoodsCallBack, mCustomMsgClickCallBack;

	public XiaoNeng(UZWebView webView) {
		super(webView);
		mContext = getContext();
		mXN = XN.getInstance(mContext);
		mXNJsParamsUtil = XNJsParamsUtil.getInstance();
	}

	private void setBeepNotify() {
		// Builds an android.resource URI from the app package name and the id of the raw resource
		// "msgnotifyvoice", giving the helper a default sound before setBeepPath changes it.
		String beepPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mContext.getPackageName() + "/" + UZResourcesIDFinder.getResRawID("msgnotifyvoice");
		mXNBeepUtil = new XNBeepUtil(mContext, beepPath);
		mXNBeepUtil.initBeep();
	}

	//设置标题栏背景颜色
	public void jsmethod_setTopBarBgColor(UZModuleContext moduleContext){
		String bgColor = moduleContext.optString("bgColor");
		// Writes a shared static, so the colour applies to every chat screen opened afterwards;
		// initSDK overwrites this value with its default, so this call only lasts if made after
		// initSDK.
		XNConstans.TOPBAR_BG_COLOR = UZUtility.parseCssColor(bgColor);
	}


	//初始化SDK方法
	public void jsmethod_initSDK(final UZModuleContext moduleContext) {
		String siteid = moduleContext.optString("siteid");
		String sdkkey = moduleContext.optString("sdkkey");

		int rsCode;
		// Empty siteid gives code 201 and empty sdkkey gives 202, and in both cases mXN.initSDK is
		// never called; the setup steps below still run and the reply still carries status true.
		if (siteid.length() == 0) {
			rsCode = 201;
		} else if (sdkkey.length() == 0) {
			rsCode = 202;
		} else {
			rsCode = mXN.initSDK(siteid, sdkkey);
		}
		// Replaces any earlier list, so calling initSDK a second time forgets buttons added before
		// it, and onPlusFunctionClick then reports type 0 for them.
		mPlusFunctionList = new ArrayList<>();
		// Registers this module for SDK events on every initSDK call, including the calls that
		// failed validation.
		mXN.addXNEventListener(this);
		setBeepNotify();
		//默认标题栏颜色及沉浸状态
		XNConstans.TOPBAR_BG_COLOR = UZUtility.parseCssColor("#37a1f2");
		XNConstans.INIMMERSE_STATE = inImmerseState();

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("status", true);
			jobj.put("msgCode", rsCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// status is set to true no matter what happened; the caller must read msgCode to tell
		// success from failure.
		moduleContext.success(jobj, false);
	}

	//调试模式
	public void jsmethod_enableDebug(final UZModuleContext moduleContext) {
		boolean isDebug = moduleContext.optBoolean("isDebug");

		// No local checks here: the code returned by mXN is passed back to the caller unchanged.
		int rsCode = mXN.enableDebug(isDebug);

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("status", true);
			jobj.put("msgCode", rsCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(jobj, false);
	}

	//点击返回方法
	public void jsmethod_colse(final UZModuleContext moduleContext) {
		// Sends no reply to the caller, and neither does finish below.
		mXN.setBackButtonFunctions();
	}

	//点击结束方法
	public void jsmethod_finish(final UZModuleContext moduleContext) {
		mXN.setFinishButtonFunctions();
	}

	//xn login登录
	public void jsmethod_login(final UZModuleContext moduleContext) {
		String userId = moduleContext.optString("userId");
		String userName = moduleContext.optString("userName");
		// -1 is the default used when userlevel is absent, so an explicit userlevel of -1 is
		// refused with 403 just as a missing one is.
		int userlevel = moduleContext.optInt("userlevel", -1);

		int rsCode;
		// Checks run in order, so the first missing field decides the code: empty userId gives 401
		// even if userName is also empty.
		if (userId.length() == 0) {
			rsCode = 401;
		} else if (userName.length() == 0) {
			rsCode = 402;
		} else if (userlevel == -1) {
			rsCode = 403;
		} else {
			rsCode = mXN.login(userId, userName, userlevel);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("status", true);
			jobj.put("msgCode", rsCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(jobj, false);
	}

	//xn logout 注销
	public void jsmethod_logout(final UZModuleContext moduleContext) {
		int rsCode = mXN.logout();

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("status", true);
			jobj.put("msgCode", rsCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(jobj, false);
	}

	//xn startSimpleChat 开始聊天
	public void jsmethod_startSimpleChat(final UZModuleContext moduleContext) {
		String userId = moduleContext.optString("userId");
		String userName = moduleContext.optString("userName");
		String settingid = moduleContext.optString("settingid");

		// No local validation, unlike startChat; empty strings go straight to mXN.
		int rsCode = mXN.startSimpleChat(userId, userName, settingid);

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("status", true);
			jobj.put("msgCode", rsCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(jobj, false);
	}

	//停止聊天
	public void jsmethod_stopChat(final UZModuleContext moduleContext) {
		String settingid = moduleContext.optString("settingid");
		// Calls the SDK singleton directly instead of mXN, and sends no reply to the caller.
		XNChatSDK.getInstance().stopChatBySession(settingid);
	}

	//xn startChat 开始聊天
	public void jsmethod_startChat(final UZModuleContext moduleContext) {
		String settingid = moduleContext.optString("settingid");
		// An empty settingid is refused locally with code 604 before any chat parameters are built
		// or mXN is contacted.
		if (settingid.length() == 0) {
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("status", true);
				jobj.put("msgCode", 604);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(jobj, false);
		} else {
			String groupName = moduleContext.optString("groupName");
			String startPageTitle = moduleContext.optString("startPageTitle");
			String startPageUrl = moduleContext.optString("startPageUrl");
			String goodsID = moduleContext.optString("goodsID");
			String itemparam = moduleContext.optString("itemparam");
			String erpParam = moduleContext.optString("erpParam");

			ChatParamsBody chatparams = new ChatParamsBody();
			chatparams.startPageTitle = startPageTitle;// 开始对话标题
			chatparams.startPageUrl = startPageUrl;// 开始对话url
			// The three display-type fields set to 1 here are fixed, not read from the caller.
			chatparams.clickurltoshow_type = 1;// 访客窗口url点击后在哪显示
			chatparams.itemparams.clientgoodsinfo_type = 1;
			chatparams.itemparams.appgoodsinfo_type = 1;
			chatparams.itemparams.goods_id = goodsID;// 商品Id
			chatparams.itemparams.itemparam = itemparam;// 商品参数
			chatparams.itemparams.clicktoshow_type = 1;

			chatparams.erpParam = erpParam;

			int rsCode = mXN.startChat(settingid, groupName, chatparams);

			JSONObject jobj = new JSONObject();
			try {
				jobj.put("status", true);
				jobj.put("msgCode", rsCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(jobj, false);
		}
	}

	//是否显示扩展卡片
	public void jsmethod_setShowCard(final UZModuleContext moduleContext) {
		boolean isShow = moduleContext.optBoolean("isShow");
		mXN.setShowCard(isShow);
	}

	//xn 设置用户头像
	public void jsmethod_setUsersHeadIcon(final UZModuleContext moduleContext) {
		String imgPath = moduleContext.optString("imgPath");
		// imgPath goes through makeRealPath first, so a page-relative path becomes a real file
		// path before the bitmap is loaded.
		Bitmap bitmap = mXNJsParamsUtil.getBitmap(makeRealPath(imgPath));
		mXN.setUsersHeadIcon(bitmap);
	}

	//xn 设置推送标题头
	public void jsmethod_setNotificationShowTitleHead(final UZModuleContext moduleContext) {
		String titleHead = moduleContext.optString("titleHead");
		mXN.setNotificationShowTitleHead(titleHead);
	}

	//xn 设置主动关闭会话时间
	public void jsmethod_setCloseChatSessionTime(final UZModuleContext moduleContext) {
		int timeInMinute = moduleContext.optInt("timeInMinute");
		mXN.setCloseChatSessionTime(timeInMinute);
	}

	//xn 设置用户头像是否为圆角
	public void jsmethod_setHeadIconCircle(final UZModuleContext moduleContext) {
		boolean isCircle = moduleContext.optBoolean("isCircle");
		mXN.setHeadIconCircle(isCircle);
	}

	//发送定制消息
	public void jsmethod_sendCustomMsg(final UZModuleContext moduleContext) {
		int sendType = moduleContext.optInt("sendType");
		// A missing "msgs" object leaves jsonObject null, and every branch below reads from it.
		JSONObject jsonObject = moduleContext.optJSONObject("msgs");
		// 数组长度按消息类型的字段数确定
		String[] msgs = new String[sendType == 3 ? 6 : (sendType == 2 || sendType == 4) ? 4 : 1];
		if (sendType == 2) {
			msgs[0] = jsonObject.optString("goodsId");
			msgs[1] = jsonObject.optString("goodsTitle");
			msgs[2] = jsonObject.optString("goodsPrice");
			msgs[3] = jsonObject.optString("goodsImageUrl");
		} else if (sendType == 3) {
			msgs[0] = jsonObject.optString("orderId");
			msgs[1] = jsonObject.optString("orderNo");
			msgs[2] = jsonObject.optString("orderNum");
			msgs[3] = jsonObject.optString("orderTime");
			msgs[4] = jsonObject.optString("orderPrice");
			msgs[5] = jsonObject.optString("imageUrl");
		} else if (sendType == 4) {
			msgs[0] = jsonObject.optString("goodsId");
			msgs[1] = jsonObject.optString("goodsTitle");
			msgs[2] = jsonObject.optString("goodsPrice");
			// Same slots as type 2; only the JSON key for the image URL differs.
			msgs[3] = jsonObject.optString("goods_imageURL");
		} else {
			msgs[0] = jsonObject.optString("txt");
		}
		mXN.sendCustomMsg(sendType, msgs);
	}

	//扩展按钮发送，选择视频，点击事件
	public void jsmethod_openVideoPlus(final UZModuleContext moduleContext) {
		mXN.openVideoPlus();
	}

	//添加扩展按钮，添加之后，会显示在扩展窗口
	public void jsmethod_addPlusFunction(final UZModuleContext moduleContext) {
		String functionName = moduleContext.optString("functionName");
		String functionNomalIcon = moduleContext.optString("functionNomalIcon");
		String functioPressIcon = moduleContext.optString("functioPressIcon");
		int functionType = moduleContext.optInt("functionType");

		Drawable functionDrawable;
		// Types 1 and 2 always use the bundled goods or order drawables and ignore any icon paths
		// passed in.
		if (functionType == 1) {
			functionDrawable = mXNJsParamsUtil.createDrawable(mContext, UZResourcesIDFinder.getResDrawableID("chat_goods_style"));
		} else if (functionType == 2) {
			functionDrawable = mXNJsParamsUtil.createDrawable(mContext, UZResourcesIDFinder.getResDrawableID("chat_order_style"));
		} else {
			Drawable functionNomalDrawable = null;
			Drawable functionPressDrawable = null;
			// For other types each custom icon is loaded only if its path is non-empty, and is
			// resolved through makeRealPath first.
			if (functionNomalIcon != null && functionNomalIcon.length() > 0) {
				functionNomalDrawable = mXNJsParamsUtil.createDrawable(mContext, makeRealPath(functionNomalIcon), null);
			}
			if (functioPressIcon != null && functioPressIcon.length() > 0) {
				functionPressDrawable = mXNJsParamsUtil.createDrawable(mContext, makeRealPath(functioPressIcon), null);
			}
			// With both icons the drawable is built by createStateDrawable from the normal and
			// pressed images; with just one, that image is used alone; with none, the bundled
			// conclusion drawable is the fallback.
			if (functionNomalDrawable != null && functionPressDrawable != null) {
				functionDrawable = mXNJsParamsUtil.createStateDrawable(functionNomalDrawable, functionPressDrawable);
			} else if (functionNomalDrawable != null) {
				functionDrawable = functionNomalDrawable;
			} else if (functionPressDrawable != null) {
				functionDrawable = functionPressDrawable;
			} else {
				functionDrawable = mXNJsParamsUtil.createDrawable(mContext, UZResourcesIDFinder.getResDrawableID("chat_conclusion_style"));
			}
		}
		// Added to the local list before mXN sees it, so the entry is kept even if mXN's code
		// reports a failure; a duplicate name adds a second entry, and the first match wins at
		// click time.
		mPlusFunctionList.add(new PlusFunction(functionName, functionDrawable, functionType));
		int rsCode = mXN.addPlusFunction(functionName, functionDrawable);

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("status", true);
			jobj.put("msgCode", rsCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(jobj, false);
	}

	//打开商品列表
	public void jsmethod_openGoodsList(final UZModuleContext moduleContext) {
		String title = moduleContext.optString("title");
		Intent intent = new Intent(mContext, XNGoodsListActivity.class);
		ArrayList<Goods> goodsList = mXNJsParamsUtil.getGoodsList(moduleContext);
		Bundle bundle = new Bundle();
		// Goods must be Parcelable to fit putParcelableArrayList; the activity reads them back
		// under the keys "goodsList" and "title".
		bundle.putParcelableArrayList("goodsList", goodsList);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	//打开订单列表
	public void jsmethod_openOrderList(final UZModuleContext moduleContext) {
		String title = moduleContext.optString("title");
		Intent intent = new Intent(mContext, XNOrderListActivity.class);
		ArrayList<Orders> orderList = mXNJsParamsUtil.getOrderList(moduleContext);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("orderList", orderList);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**openConversationList，打开查看新闻页面
	 * @param moduleContext
	 */
	public void jsmethod_openConversationList(final UZModuleContext moduleContext) {
		String title = moduleContext.optString("title");
		Intent intent = new Intent(mContext, XNNewsListActivity.class);
		List<Map<String, Object>> conversationList = mXNJsParamsUtil.getNewsList(moduleContext);
		Bundle bundle = new Bundle();
		// The cast needs the list from getNewsList to be Serializable at runtime, or it throws
		// ClassCastException.
		bundle.putSerializable("conversationList", (Serializable) conversationList);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	//用内置浏览器页面打开网页
	public void jsmethod_openExplorer(final UZModuleContext moduleContext) {
		String netUrl = moduleContext.optString("netUrl");
		Intent intent = new Intent(mContext, XNExplorerActivity.class);
		intent.putExtra("urlintextmsg", netUrl);
		// Starts the activity through the stored context rather than the module's own
		// startActivity used by the list openers above.
		mContext.startActivity(intent);
	}

	//播放声音以及震动
	public void jsmethod_beepPlay(final UZModuleContext moduleContext) {
		boolean isOpenVibrator = moduleContext.optBoolean("isOpenVibrator");
		if (mXNBeepUtil != null) {
			mXNBeepUtil.playBeepSoundAndVibrate(isOpenVibrator);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("status", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Replies status true even when no beep helper exists yet and nothing was played.
		moduleContext.success(jobj, false);
	}

	//修改声音
	public void jsmethod_setBeepPath(final UZModuleContext moduleContext) {
		String soundPath = moduleContext.optString("soundPath");

		String soundRealPath = makeRealPath(soundPath);
		// Like beepPlay, does nothing before initSDK has created the beep helper, but still
		// reports status true.
		if (mXNBeepUtil != null) {
			mXNBeepUtil.setBeepPath(soundRealPath);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("status", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(jobj, false);
	}

	//获得会话列表
	public ModuleResult jsmethod_getConversationList_sync(final UZModuleContext moduleContext) {
		int conversationMode = moduleContext.optInt("conversationMode");
		// A null or empty list still gives an empty "conversationList" array, not a missing key.
		List<Map<String, Object>> conversationList = mXN.getConversationList(conversationMode);

		JSONObject ret = new JSONObject();
		try {
			JSONArray arr = new JSONArray();
			if(conversationList != null && conversationList.size() > 0){
				for(Map<String,Object> map : conversationList){
					JSONObject obj = new JSONObject();
					// Copies each map entry as-is into a JSON object, so the keys seen in JS are
					// exactly the keys the SDK put in the map.
					for(String k : map.keySet()){
						obj.put(k, map.get(k));
					}
					arr.put(obj);
				}
			}
			ret.put("conversationList", arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Answers twice: once through the callback, and once as the synchronous ModuleResult
		// return value, both with the same object.
		moduleContext.success(ret, false);
		return new ModuleResult(ret);
	}

	//删除会话项
	public void jsmethod_deleteConversationItem(final UZModuleContext moduleContext) {
		String settingid = moduleContext.optString("settingid");
		mXN.deleteConversationItem(settingid);

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("status", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(jobj, false);
	}

	//回调监听
	public void jsmethod_addEventListener(final UZModuleContext moduleContext) {
		String name = moduleContext.optString("name");
		// name is matched exactly and case-sensitively; an unknown name stores no context but is
		// still passed to mXN.addEventListener below.
		if (name.equals("UnreadMsg")) {
			mUnreadmsgCallBack = moduleContext;
		} else if (name.equals("ChatMsg")) {
			mChatmsgCallBack = moduleContext;
		} else if (name.equals("MsgUrlClick")) {
			mMsgUrlClickCallBack = moduleContext;
		} else if (name.equals("ClickShowGoods")) {
			mClickShowGoodsCallBack = moduleContext;
		} else if (name.equals("Error")) {
			mErrorCallBack = moduleContext;
		} else if (name.equals("PlusFunctionClick")) {
			mPlusFunctionClickCallBack = moduleContext;
		} else if (name.equals("CustomMsgClick")) {
			mCustomMsgClickCallBack = moduleContext;
		}
		mXN.addEventListener(name);
	}

	/**
	 * Each listener method below does nothing toward JS when no context has been registered for
	 * its event.
	 */
	@Override
	public void onUnReadMsg(String settingid, String username, String msgcontent, int messagecount) {
		if (mUnreadmsgCallBack != null) {
			JSONObject ret = new JSONObject();
			try {
				ret.put("settingid", settingid);
				ret.put("username", username);
				ret.put("msgcontent", msgcontent);
				ret.put("messagecount", messagecount);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mUnreadmsgCallBack.success(ret, false);
		}
	}

	@Override
	public void onChatMsg(boolean isSelfMsg, String settingid, String username, String msgcontent, long msgtime, boolean isunread, int unreadcount, String uicon) {
		if (mChatmsgCallBack != null) {
			JSONObject ret = new JSONObject();
			try {
				ret.put("isSelfMsg", isSelfMsg);
				ret.put("settingid", settingid);
				ret.put("username", username);
				ret.put("msgcontent", msgcontent);
				ret.put("msgtime", msgtime);
				ret.put("isunread", isunread);
				ret.put("unreadcount", unreadcount);
				ret.put("uicon", uicon);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mChatmsgCallBack.success(ret, false);
		}
	}

	@Override
	public void onClickUrlorEmailorNumber(int contentType, String urlorEmailorNumber) {
		if (mMsgUrlClickCallBack != null) {
			JSONObject ret = new JSONObject();
			try {
				ret.put("contentType", contentType);
				ret.put("urlorEmailorNumber", urlorEmailorNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mMsgUrlClickCallBack.success(ret, false);
		}
	}

	@Override
	public void onClickShowGoods(ItemParamsBody itemParamsBody) {
		if (mClickShowGoodsCallBack != null) {
			JSONObject ret = new JSONObject();
			try {
				ret.put("goodsId", itemParamsBody.goods_id);
				ret.put("goodsTitle", itemParamsBody.goods_name);
				ret.put("goodsPrice", itemParamsBody.goods_price);
				ret.put("goodsImageUrl", itemParamsBody.goods_image);
				ret.put("goodsUrl", itemParamsBody.goods_url);
				ret.put("goodsShowurl", itemParamsBody.goods_showurl);
				ret.put("itemparam", itemParamsBody.itemparam);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mClickShowGoodsCallBack.success(ret, false);
		}
	}

	@Override
	public void onErrorCode(int errorcode) {
		// The toast is shown for every error code, whether or not an Error callback is registered.
		Toast.makeText(mContext, "警告！发生错误（" + errorcode + "）！", Toast.LENGTH_SHORT).show();

		if (mErrorCallBack != null) {
			JSONObject ret = new JSONObject();
			try {
				ret.put("errorcode", errorcode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mErrorCallBack.success(ret, false);
		}
	}

	@Override
	public void onPlusFunctionClick(String functionName) {
		// Stays 0 when no stored button has this name, e.g. after initSDK has replaced the list.
		int functionType = 0;
		for (PlusFunction plusFunction : mPlusFunctionList) {
			if (functionName.equals(plusFunction.getPlusFunctionName())) {
				functionType = plusFunction.getPlusFunctionType();
				break;
			}
		}
		if (mPlusFunctionClickCallBack != null) {
			JSONObject ret = new JSONObject();
			try {
				ret.put("status", true);
				ret.put("functionType", functionType);
				ret.put("functionName", functionName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mPlusFunctionClickCallBack.success(ret, false);
		}
	}

	@Override
	public void onCustomMsgClick(int msgType, String[] msgs) {
		// msgType numbering differs from sendCustomMsg's sendType: here 1 is goods, 2 an order of
		// six fields, and 3 goods with the goods_imageURL key.
		if (mCustomMsgClickCallBack != null) {
			JSONObject ret = new JSONObject();
			try {
				// msgs must hold at least 4 entries for types 1 and 3 and 6 for type 2; any other
				// msgType fills no fields and sends only msgType.
				if (msgType == 1) {
					ret.put("goodsId", msgs[0]);
					ret.put("goodsTitle", msgs[1]);
					ret.put("goodsPrice", msgs[2]);
					ret.put("goodsImageUrl", msgs[3]);
				} else if (msgType == 2) {
					ret.put("orderId", msgs[0]);
					ret.put("orderNo", msgs[1]);
					ret.put("orderNum", msgs[2]);
					ret.put("orderTime", msgs[3]);
					ret.put("orderPrice", msgs[4]);
					ret.put("imageUrl", msgs[5]);
				} else if (msgType == 3) {
					ret.put("goodsId", msgs[0]);
					ret.put("goodsTitle", msgs[1]);
					ret.put("goodsPrice", msgs[2]);
					ret.put("goods_imageURL", msgs[3]);
				}
				ret.put("msgType", msgType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mCustomMsgClickCallBack.success(ret, false);
		}
	}

	@Override
	protected void onClean() {
		if (mContext != null) {
			mContext = null;
		}
		if (mXN != null) {
			mXN = null;
		}
		if (mPlusFunctionList != null) {
			mPlusFunctionList = null;
		}
		if (mXNJsParamsUtil != null) {
			mXNJsParamsUtil = null;
		}
		if (mXNBeepUtil != null) {
			mXNBeepUtil = null;
		}

		if (mUnreadmsgCallBack != null) {
			mUnreadmsgCallBack = null;
		}
		if (mChatmsgCallBack != null) {
			mChatmsgCallBack = null;
		}
		if (mMsgUrlClickCallBack != null) {
			mMsgUrlClickCallBack = null;
		}
		if (mClickShowGoodsCallBack != null) {
			mClickShowGoodsCallBack = null;
		}
		if (mErrorCallBack != null) {
			mErrorCallBack = null;
		}
		if (mPlusFunctionClickCallBack != null) {
			mPlusFunctionClickCallBack = null;
		}
		if (mSendGoodsCallBack != null) {
			mSendGoodsCallBack = null;
		}
		if (mCustomMsgClickCallBack != null) {
			mCustomMsgClickCallBack = null;
		}
	}

}
