/*
 * Wraps the chat SDK's static entry points behind one process-wide object that holds the context,
 * site id and key, and adds the app's own layouts and callbacks on top. getInstance creates this
 * object once, and during that first call it configures push notifications, registers the three
 * custom message layouts and requests runtime permissions. initSDK must run before
 * startSimpleChat, which reuses the stored site id and key. SDK events reach the app through the
 * single XNEventListener set by addXNEventListener, both from the listeners that addEventListener
 * installs and from click handlers on the custom message views.
 */
package com.zalralix.xiaoneng;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.ItemParamsBody;
import cn.xiaoneng.image.ImageShow;
import cn.xiaoneng.uiapi.EPlusFunctionType;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnChatmsgListener;
import cn.xiaoneng.uiapi.OnCustomMsgListener;
import cn.xiaoneng.uiapi.OnMsgUrlClickListener;
import cn.xiaoneng.uiapi.OnPlusFunctionClickListener;
import cn.xiaoneng.uiapi.OnUnreadmsgListener;
import cn.xiaoneng.uiapi.XNClickGoodsListener;
import cn.xiaoneng.uiapi.XNErrorListener;
import cn.xiaoneng.xpush.XPush;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.List;
import java.util.Map;

public class XN {
    private Context mContext;
    private String mSdkkey;
    private String mSiteid;
    /**
     * Shared instance, created lazily by getInstance; nothing in this class resets it.
     */
    private static XN instance;
    /**
     * Single target for every forwarded SDK event. The forwarders read this field each time an
     * event fires, so a later addXNEventListener call also redirects listeners that were installed
     * earlier.
     */
    private XNEventListener mXNEventListener;


    private XN(Context context) {
        this.mContext = context;
    }

    /**
     * Sets the site id and key up front but, unlike the path through getInstance, does not run
     * init().
     */
    private XN(Context context, String siteid, String sdkkey) {
        this.mContext = context;
        this.mSdkkey = sdkkey;
        this.mSiteid = siteid;
    }

    /**
     * 获取实例化
     */
    public static XN getInstance(Context context) {
        // The outer check skips the lock once the instance exists, and the inner check stops a
        // thread that waited on the lock from building a second instance. Only the context from
        // the first call is kept, and contexts passed later are ignored.
        if (instance == null) {
            synchronized (XN.class) {
                if (instance == null) {
                    instance = new XN(context);
                    // init runs only here, right after construction, so push setup, the custom
                    // layouts and the permission request happen on the first getInstance call
                    // only.
                    instance.init();
                }
            }
        }
        return instance;
    }

    /**
     * Order of steps is push configuration, then custom message layouts, then the permission
     * request, all against the context given to the first getInstance call.
     */
    private void init() {
        // 小能推送
        setXPush();
        // 自定义消息监听
        setCustomMsgListener();
        // 权限申请
        requestPermissions();
    }

    /**
     * 初始化入驻小能SDK
     *
     * @param siteid
     * @param sdkkey
     * @return int errorcode
     */
    public int initSDK(String siteid, String sdkkey) {
        // Stores the pair before calling the SDK so that startSimpleChat can pass it later; the
        // pair is stored even when the SDK returns an error code.
        mSdkkey = sdkkey;
        mSiteid = siteid;
        return Ntalker.getBaseInstance().initSDK(mContext, mSiteid, mSdkkey);
    }


    /**
     * 启用/取消 debug模式，用于查看log调试
     *
     * @param isDebug 是否打开
     * @return int errorcode
     */
    public int enableDebug(boolean isDebug) {
        return Ntalker.getBaseInstance().enableDebug(isDebug);
    }


    /**
     * 客户登录
     *
     * @param uid       用户uid
     * @param username  用户名
     * @param userlevel 用户级别
     * @return int errorcode
     */
    public int login(String uid, String username, int userlevel) {
        return Ntalker.getBaseInstance().login(uid, username, userlevel);
    }


    /**
     * 退出用户登录，一般在注销时调用
     */
    public int logout() {
        return Ntalker.getBaseInstance().logout();
    }

    /**
     * 启动进入聊天界面的activity,传入自定义参数
     *
     * @param settingid 启动聊天的入口、访问来源
     * @param groupName 客服组名称字符串
     * @param chatparams 聊天参数
     * @return int errorcode
     */
    public int startChat(String settingid, String groupName, ChatParamsBody chatparams) {
        // Opens XNChatActivity as the chat screen and returns the SDK's error code unchanged.
        return Ntalker.getBaseInstance().startChat(mContext, settingid, groupName, chatparams, XNChatActivity.class);
    }


    /**
     * 这里是一个没有商品信息的简单的启动聊天例子
     *
     * @param userId
     * @param userName
     * @param settingid
     * @return int
     */
    public int startSimpleChat(String userId, String userName, String settingid) {
        // Passes the site id and key saved by initSDK; if initSDK was never called on this
        // instance, both are null here.
        return Ntalker.getSimpleInstance().startChat(mContext, mSiteid,
                mSdkkey, userId, userName, settingid, XNChatActivity.class);
    }


    /**
     * 设置返回按钮的功能
     */
    public void setBackButtonFunctions() {
        Ntalker.getExtendInstance().chatHeadBar().setBackButtonFunctions();
    }

    /**
     * 设置结束对话按钮的功能
     */
    public void setFinishButtonFunctions() {
        Ntalker.getExtendInstance().chatHeadBar().setFinishButtonFunctions();
    }

    /**
     * 在聊天窗口的加号＋扩展区添加视频功能
     */
    public void openVideoPlus() {
        Ntalker.getExtendInstance().extensionArea().addPlusFunction(EPlusFunctionType.DEFAULT_VIDEO);
    }

    /**
     * 设置聊天窗口的加号＋扩展按钮，该需自行添加响应功能
     *
     * @param functionName
     * @param functionDrawable
     * @return int errorcode
     */
    public int addPlusFunction(String functionName, Drawable functionDrawable) {
        // Adds a self-defined entry to the plus area. Taps on it reach the app only after
        // addEventListener("PlusFunctionClick") has been called, which forwards the function name.
        return Ntalker.getExtendInstance().extensionArea().addPlusFunction(EPlusFunctionType.SELFDEFINE,
                functionName, functionDrawable);
    }


    /**
     * 设置会话结束时间
     *
     * @param cutime 时间（分钟）
     */
    public void setCloseChatSessionTime(int cutime) {
        Ntalker.getExtendInstance().settings().setCloseChatSessionTime(cutime);
    }


    /**
     * 设置聊天界面是我的名片列表的显示或隐藏
     *
     * @param isShow
     */
    public void setShowCard(boolean isShow) {
        Ntalker.getExtendInstance().settings().setShowCard(isShow);
    }

    /**
     * 聊天框设置默认头像
     *
     * @param bitmap
     */
    public void setUsersHeadIcon(Bitmap bitmap) {
        Ntalker.getExtendInstance().settings().setUsersHeadIcon(bitmap);
    }


    /**
     * 设置聊天窗口的会话和客服的头像标记是否采用圆形
     *
     * @param isCircle true为圆形 false则不是圆形
     */
    public void setHeadIconCircle(boolean isCircle) {
        Ntalker.getExtendInstance().settings().setHeadIconCircle(mContext, isCircle);
    }


    /**
     * 主动发送自定义消息
     *
     * @param cMessageType 消息类型  1=商品信息   2=订单信息  3=标题栏说明
     * @param msg          根据type类型,传入不同类型的字段
     */
    public void sendCustomMsg(int cMessageType, String[] msg) {
        // cMessageType selects one of the layouts registered in setCustomMsgListener (1, 2 or 3),
        // and msg must carry the fields that setCustomView reads for that type.
        Ntalker.getExtendInstance().message().sendCustomMsg(cMessageType, msg);
    }


    /**
     * 获取会话列表
     *
     * @param type 1获取全部会话   其他值获取此用户的会话列表
     * @return 会话列表
     */
    public List<Map<String, Object>> getConversationList(int type) {
        // Example: type 1 returns Ntalker.getInstance().getSettingInfoList(), while 0, 2 or any
        // other value returns the conversation list from the extended instance.
        return type == 1 ? Ntalker.getInstance().getSettingInfoList() : Ntalker.getExtendInstance().conversation().getList();
    }


    /**
     * 删除会话项历史数据
     */
    public void deleteConversationItem(String settingid) {
        Ntalker.getBaseInstance().deleteSettingInfoItem(settingid);
    }


    /**
     * 申请语音、视频等功能所需的动态权限
     */
    private void requestPermissions() {
        String[] permissionList = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // The cast requires mContext to be an Activity; any other context throws
        // ClassCastException during the first getInstance call.
        Ntalker.getExtendInstance().ntalkerSystem().requestPermissions((Activity) mContext, permissionList);
    }


    /**
     * 设置接收小能事件的回调监听
     */
    public void addXNEventListener(XNEventListener listener) {
        // Replaces any earlier listener, so only one listener ever receives the forwarded events.
        mXNEventListener = listener;
    }


    /**
     * Installs one SDK listener per event name, each a thin forwarder to mXNEventListener. Names
     * are matched exactly and are case-sensitive; an unknown name installs nothing, and a null
     * type throws NullPointerException. Set the listener first, because a forwarder that fires
     * while mXNEventListener is null throws.
     */
    public void addEventListener(String type) {
        if (type.equals("UnreadMsg")) {
            Ntalker.getExtendInstance().message().setOnUnreadmsgListener(new OnUnreadmsgListener() {
                @Override
                public void onUnReadMsg(String settingid, String username, String msgcontent, int messagecount) {
                    mXNEventListener.onUnReadMsg(settingid, username, msgcontent, messagecount);
                }
            });
        } else if (type.equals("ChatMsg")) {
            Ntalker.getExtendInstance().message().setOnChatmsgListener(new OnChatmsgListener() {
                @Override
                public void onChatMsg(boolean isSelfMsg, String settingid, String username, String msgcontent, long msgtime, boolean isunread, int unreadcount, String uicon) {
                    mXNEventListener.onChatMsg(isSelfMsg, settingid, username, msgcontent, msgtime, isunread, unreadcount, uicon);
                }
            });
        } else if (type.equals("MsgUrlClick")) {
            Ntalker.getExtendInstance().message().setOnMsgUrlClickListener(new OnMsgUrlClickListener() {
                @Override
                public void onClickUrlorEmailorNumber(int contentType, String urlorEmailorNumber) {
                    mXNEventListener.onClickUrlorEmailorNumber(contentType, urlorEmailorNumber);
                }
            });
        } else if (type.equals("ClickShowGoods")) {
            Ntalker.getExtendInstance().message().onClickShowGoods(new XNClickGoodsListener() {
                @Override
                public void onClickShowGoods(ItemParamsBody itemParamsBody) {
                    mXNEventListener.onClickShowGoods(itemParamsBody);
                }
            });
        } else if (type.equals("Error")) {
            Ntalker.getBaseInstance().setOnErrorListener(new XNErrorListener() {
                @Override
                public void onErrorCode(int errorcode) {
                    mXNEventListener.onErrorCode(errorcode);
                }
            });
        } else if (type.equals("PlusFunctionClick")) {
            Ntalker.getExtendInstance().extensionArea().setOnPlusFunctionClickListener(new OnPlusFunctionClickListener() {
                @Override
                public void onPlusFunctionClick(String functionName) {
                    mXNEventListener.onPlusFunctionClick(functionName);
                }
            });
        } else if (type.equals("CustomMsgClick")) {
            //自定义消息的点击事件在setCustomView中设置
        }

    }


    /**
     * 小能推送配置，点击打开的activity等
     */
    private void setXPush() {
        // Tapping a notification opens XNChatActivity; the icon id is passed as 0.
        XPush.setNotificationClickToActivity(mContext, XNChatActivity.class);
        XPush.setNotificationShowIconId(mContext, 0);
    }

    /**
     * 设置自定义推送的标题
     */
    public void setNotificationShowTitleHead(String titleHead) {
        XPush.setNotificationShowTitleHead(mContext, titleHead);
    }

    //自定义消息监听
    private void setCustomMsgListener() {
        //自定义商品信息对应的xml加载
        Ntalker.getExtendInstance().message().setOnCustomMsgListener(
                1, UZResourcesIDFinder.getResLayoutID("xn_customgoods_demo"), new OnCustomMsgListener() {
                    // Each of the three registrations pairs a message type with a layout that is
                    // looked up by resource name at runtime, and hands the drawing to
                    // setCustomView with that type.
                    @Override
                    public void setCustomViewFromDB(View view, int type, String[] msg) {
                        setCustomView(view, type, msg);
                    }
                });

        //自定义订单信息对应的xml加载
        Ntalker.getExtendInstance().message().setOnCustomMsgListener(
                2, UZResourcesIDFinder.getResLayoutID("xn_customorder_demo"), new OnCustomMsgListener() {
                    @Override
                    public void setCustomViewFromDB(View view, int type, String[] msg) {
                        setCustomView(view, type, msg);

                    }
                });

        //自定义标题栏信息对应的xml加载
        Ntalker.getExtendInstance().message().setOnCustomMsgListener(
                3, UZResourcesIDFinder.getResLayoutID("xn_customtitlebar_demo"), new OnCustomMsgListener() {
                    @Override
                    public void setCustomViewFromDB(View view, int type, String[] msg) {
                        setCustomView(view, type, msg);

                    }
                });

    }

    //根据消息类型填充自定义消息视图
    private void setCustomView(View view, int type, String[] msg) {

        // Fills the inflated layout from msg according to type, and never reads msg[0]. Types 1
        // and 3 read msg[1] to msg[3], so msg needs at least 4 entries; type 2 reads up to msg[5],
        // so it needs at least 6, or the array access throws. Any other type leaves the view
        // untouched.
        if (type == 1) {
            TextView tv_goodstitle = view.findViewById(UZResourcesIDFinder.getResIdID("tv_goodstitle"));
            // The goods layout looks up the id name tv_orderprice_demo for its price text, the
            // same name the order layout uses.
            TextView tv_orderprice_demo = view.findViewById(UZResourcesIDFinder.getResIdID("tv_orderprice_demo"));
            ImageView iv_goodsicon = view.findViewById(UZResourcesIDFinder.getResIdID("iv_goodsicon_demo"));
            RelativeLayout rl_goodscustom = view.findViewById(UZResourcesIDFinder.getResIdID("rl_goodscustom"));
            //MSG数组按顺序对应字段, msg[1]商品名称,msg[2]商品价格,msg[3]商品图片
            tv_goodstitle.setText(msg[1]);
            tv_orderprice_demo.setText(msg[2]);
            // Loads the image referenced by msg[3] into the goods icon and passes the pic_icon
            // drawable in both drawable argument positions.
            ImageShow.getInstance(view.getContext()).DisplayImage(4,
                    null, msg[3], iv_goodsicon, null,
                    UZResourcesIDFinder.getResDrawableID("pic_icon"), UZResourcesIDFinder.getResDrawableID("pic_icon"), null);
            rl_goodscustom.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // setOnClickListener replaces any previous listener on this view, so a
                            // reused view reports the type and msg from its latest fill.
                            mXNEventListener.onCustomMsgClick(type, msg);
                        }
                    });


        } else if (type == 2) {
            TextView tv_orderid = view.findViewById(UZResourcesIDFinder.getResIdID("tv_orderid_demo"));
            TextView tv_ordernum = view.findViewById(UZResourcesIDFinder.getResIdID("tv_ordernum_demo"));
            TextView tv_orderprice = view.findViewById(UZResourcesIDFinder.getResIdID("tv_orderprice_demo"));
            TextView tv_ordertime = view.findViewById(UZResourcesIDFinder.getResIdID("tv_ordertime_demo"));
            ImageView iv_icon_demo = view.findViewById(UZResourcesIDFinder.getResIdID("iv_icon_demo"));
            RelativeLayout rl_custom = view.findViewById(UZResourcesIDFinder.getResIdID("rl_custom"));
            // Fields map as msg[1] to the order id, msg[2] to the number, msg[3] to the time,
            // msg[4] to the price and msg[5] to the image, so time comes before price in the
            // array.
            tv_orderid.setText(msg[1]);
            tv_ordernum.setText(msg[2]);
            tv_ordertime.setText(msg[3]);
            tv_orderprice.setText(msg[4]);
            ImageShow.getInstance(view.getContext()).DisplayImage(4, null,
                    msg[5],
                    iv_icon_demo, null,
                    UZResourcesIDFinder.getResDrawableID("pic_icon"), UZResourcesIDFinder.getResDrawableID("pic_icon"), null);
            rl_custom.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mXNEventListener.onCustomMsgClick(type, msg);
                        }
                    });

        } else if (type == 3) {
            TextView tv_titlebar_price = view.findViewById(UZResourcesIDFinder.getResIdID("tv_titlebar_price"));
            TextView tv_titlebar_title = view.findViewById(UZResourcesIDFinder.getResIdID("tv_titlebar_title"));
            ImageView iv_titlebar_icon = view.findViewById(UZResourcesIDFinder.getResIdID("iv_titlebar_icon"));
            RelativeLayout rl_titlebarcustom = view.findViewById(UZResourcesIDFinder.getResIdID("rl_titlebarcustom"));
            //MSG数组按顺序对应字段, msg[1]标题,msg[2]价格,msg[3]图片
            tv_titlebar_title.setText(msg[1]);
            tv_titlebar_price.setText(msg[2]);
            ImageShow.getInstance(view.getContext()).DisplayImage(4,
                    null, msg[3], iv_titlebar_icon, null,
                    UZResourcesIDFinder.getResDrawableID("pic_icon"), UZResourcesIDFinder.getResDrawableID("pic_icon"), null);

            rl_titlebarcustom.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mXNEventListener.onCustomMsgClick(type, msg);
                        }
                    });


        }

    }

}
