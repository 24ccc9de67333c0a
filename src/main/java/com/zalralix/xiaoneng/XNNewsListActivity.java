/*
 * Shows the customer-service conversation list and keeps it current while the screen is visible.
 * Rows come from a "conversationList" intent extra or, if there is none, from the SDK's
 * conversation list. They are copied into settinginfolist, which the adapter shares by reference,
 * so a change made on either side shows in the other. The activity registers itself as the chat
 * message listener in onCreate and removes itself in onDestroy. A message from someone else
 * rewrites the matching row and moves it to the top, but only while the screen is not paused, so
 * onResume reloads the list after a pause. Tapping a row opens XNChatActivity; a long press asks
 * whether to delete the conversation.
 */
package com.zalralix.xiaoneng;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.image.ImageShow;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnChatmsgListener;
import cn.xiaoneng.uiutils.XNUIUtils;
import cn.xiaoneng.uiview.XNGeneralDialog;
import cn.xiaoneng.utils.NtLog;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XNNewsListActivity extends Activity implements OnChatmsgListener {
    private ListView list_setting;

    private RelativeLayout rl_finish;
    private TextView tv_chat_title;
    private RelativeLayout rl_define_top;

    /**
     * Backing rows, one map per conversation, keyed by names such as "settingid", "uname",
     * "textmsg", "msgtime", "isunread", "messagecount" and "isSelfMsg". The adapter holds this
     * same list object, so it must be changed in place (clear, addAll, remove) rather than
     * replaced.
     */
    private List<Map<String, Object>> settinginfolist = new ArrayList<Map<String, Object>>();
    private ListviewAdapter listViewAdapter = null;
    /**
     * Set in onPause and cleared in onResume. While it is true, onChatMsg drops updates, and
     * finding it true on resume is what triggers refreshList.
     */
    private boolean isPaused = false;
    /**
     * Default title, replaced only by a non-empty "title" extra.
     */
    private String mTitle = "消息列表";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("xn_activity_newslist"));

        String title = getIntent().getStringExtra("title");
        if (title != null && title.length() > 0) {
            mTitle = title;
        }

        // 标题栏
        list_setting = findViewById(UZResourcesIDFinder.getResIdID("list_setting"));
        tv_chat_title = findViewById(UZResourcesIDFinder.getResIdID("tv_chat_title"));
        // The title and the bar color are posted to the views rather than set directly, so they
        // are applied on the UI thread after onCreate has returned.
        tv_chat_title.post(new Runnable() {
            @Override
            public void run() {
                tv_chat_title.setText(mTitle);
            }
        });
        rl_finish = findViewById(UZResourcesIDFinder.getResIdID("rl_finish"));

        rl_define_top = findViewById(UZResourcesIDFinder.getResIdID("rl_define_top"));
        rl_define_top.post(new Runnable() {
            @Override
            public void run() {
                rl_define_top.setBackgroundColor(XNConstans.TOPBAR_BG_COLOR);
            }
        });

        // 判断是否要动态加入状态栏
        initState();

        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置一个聊天信息监听器
        Ntalker.getExtendInstance().message().setOnChatmsgListener(this);

        // The extra is used when present and the SDK list is the fallback; if both are null, the
        // list starts empty. The unchecked cast assumes the serialized extra is a list of maps.
        List<Map<String, Object>> conversationList = (List<Map<String, Object>>) getIntent().getSerializableExtra("conversationList");
        if (conversationList == null) {
            conversationList = Ntalker.getExtendInstance().conversation().getList();
        }
        if (conversationList != null) {
            settinginfolist.addAll(conversationList);
        }
        listViewAdapter = new ListviewAdapter(this, settinginfolist);
        list_setting.setAdapter(listViewAdapter);
    }

    /**
     * In immersive mode the status bar becomes translucent and the top bar gets top padding equal
     * to the status bar height, so its content is not drawn under the bar; a height of 0 leaves
     * the layout unchanged.
     */
    private void initState() {
        if (XNConstans.INIMMERSE_STATE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight();
            rl_define_top.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    private int getStatusBarHeight() {
        // Reads the platform's internal status_bar_height dimension id by reflection and resolves
        // it to pixels; any failure along the way is printed and leaves the result at 0.
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Messages that arrive while paused are ignored by onChatMsg, so coming back from a pause
        // reloads every row from the SDK instead of relying on those updates.
        if (isPaused) {
            refreshList();
        }
        isPaused = false;
    }

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the chat listener set in onCreate, so the SDK no longer holds this screen.
        Ntalker.getExtendInstance().message().setOnChatmsgListener(null);
        super.onDestroy();
    }

    /**
     * 刷新页面
     */
    public void refreshList() {
        // Clearing and refilling in place keeps the adapter pointing at the same list. The source
        // here is the SDK's setting info list, not the intent extra read in onCreate.
        settinginfolist.clear();
        settinginfolist.addAll(Ntalker.getInstance().getSettingInfoList());
        listViewAdapter.notifyDataSetChanged();
    }

    /*
     * 列表的适配器
     */
    private class ListviewAdapter extends BaseAdapter {
        private LayoutInflater listContainer;
        private Context context;
        private List<Map<String, Object>> listItems;

        public ListviewAdapter(Context context, List<Map<String, Object>> listItems) {
            this.context = context;
            this.listContainer = LayoutInflater.from(context);
            this.listItems = listItems;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids change whenever rows move.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ListItemView listItemView;
            // A new row view is inflated once and its child views are cached in a ListItemView
            // tag; recycled views reuse that tag. Every field below must therefore be set on each
            // bind, or it keeps the value from the row shown before.
            if (null == convertView) {
                listItemView = new ListItemView();
                // 获取list_item布局文件的视图
                convertView = listContainer.inflate(UZResourcesIDFinder.getResLayoutID("xn_list_item_news"), null);
                // 获取控件对象

                listItemView.tv_kfname = convertView.findViewById(UZResourcesIDFinder.getResIdID("tv_kfname"));
                listItemView.tv_msginfo = convertView.findViewById(UZResourcesIDFinder.getResIdID("tv_msginfo"));
                listItemView.rl_count = convertView.findViewById(UZResourcesIDFinder.getResIdID("rl_count"));
                listItemView.tv_time = convertView.findViewById(UZResourcesIDFinder.getResIdID("tv_time"));
                listItemView.tv_count = convertView.findViewById(UZResourcesIDFinder.getResIdID("tv_count"));
                listItemView.iv_icon = convertView.findViewById(UZResourcesIDFinder.getResIdID("iv_listicon"));

                // 设置控件集到convertView
                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }

            // 设置文字和图片
            final Map<String, Object> settinginfo = listItems.get(position);
            // Captured per bind so the click and long-click listeners act on this row's
            // conversation.
            final String settingid = (String) settinginfo.get("settingid");

            //设置卖家用户头像
            String uicon = (String) settinginfo.get("uicon");
            listItemView.iv_icon.setVisibility(View.VISIBLE);
            // Without an icon URL, the kefu drawable is set as the background instead, with the
            // image of a row bound before cleared from over it.
            if (uicon != null) {
                ImageShow.getInstance(context).DisplayImage(4, null, uicon,
                        listItemView.iv_icon, null, UZResourcesIDFinder.getResDrawableID("pic_icon"),
                        UZResourcesIDFinder.getResDrawableID("pic_icon"), null);
            } else {
                listItemView.iv_icon.setImageDrawable(null);
                listItemView.iv_icon.setBackgroundResource(UZResourcesIDFinder.getResDrawableID("kefu"));
            }

            String uname = (String) settinginfo.get("uname");
            // An empty or missing name shows the default service label.
            if (TextUtils.isEmpty(uname))
                uname = "在线客服";

            listItemView.tv_kfname.setVisibility(View.VISIBLE);
            listItemView.tv_kfname.setText(uname);
            // The Boolean and Integer casts unbox directly, so each map must hold isSelfMsg, and
            // for messages from others also isunread and messagecount; a missing key throws. For
            // self-sent rows the unread badge is always hidden.
            if (!(Boolean) settinginfo.get("isSelfMsg")) {
                boolean isunread = (Boolean) settinginfo.get("isunread");
                int count = (Integer) settinginfo.get("messagecount");
                // The badge shows the count only when the row is flagged unread. For example,
                // isunread true with messagecount 3 shows "3", while isunread false hides the
                // badge whatever the count.
                if (isunread) {
                    listItemView.rl_count.setVisibility(View.VISIBLE);

                    listItemView.tv_count.setText(count + "");

                } else {
                    listItemView.tv_count.setText("");
                    listItemView.rl_count.setVisibility(View.GONE);
                }
            } else {
                listItemView.tv_kfname.setVisibility(View.VISIBLE);
                listItemView.rl_count.setVisibility(View.GONE);
                listItemView.tv_kfname.setText(uname);
                listItemView.tv_count.setText("");
            }

            listItemView.tv_msginfo.setText((String) settinginfo.get("textmsg"));
            // Concatenating with "" accepts msgtime stored as either a Long or a String. Its text
            // must still parse as a number, because the first parse in TimeStamp2Date sits outside
            // its try.
            String time = "" + settinginfo.get("msgtime");
            time = TimeStamp2Date(time);
            listItemView.tv_time.setText(time);

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    XNGeneralDialog.getInstance(v.getContext(), UZResourcesIDFinder.getResStyleID("XNDialog"), "确定要删除吗？", "确定", "取消", new XNGeneralDialog
                            .OnCustomDialogListener() {

                        @Override
                        public void confirm(String btn) {
                            // Deletes the conversation in the SDK first, then drops the row of the
                            // conversation captured when this view was bound, wherever it stands now.
                            Ntalker.getBaseInstance().deleteSettingInfoItem(settingid);
                            listItems.remove(settinginfo);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void back(String btn) {

                        }
                    }).show();
                    return false;
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ntalker.getBaseInstance().startChat(v.getContext(), settingid, null, null, XNChatActivity.class);
                }
            });

            return convertView;
        }

        /**
         * Formats a millisecond timestamp as "MM-dd HH:mm". If its first six characters (the
         * "MM-dd " prefix) match those of the current time from XNUIUtils.getTime, it returns only
         * "HH:mm" instead. A message from the same day therefore shows hours and minutes alone,
         * while one from another day keeps the month and day. If the current time cannot be read
         * or parsed, the full form is returned.
         */
        private String TimeStamp2Date(String timestampString) {
            Long timestamp = Long.parseLong(timestampString);
            String date = new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(timestamp));
            String data1 = date.substring(0, 6);
            try {
                long mdates = Long.parseLong(XNUIUtils.getTime());
                String data2 = new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util
                        .Date(mdates)).substring(0, 6);
                if (data1.equals(data2)) {
                    date = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(timestamp));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return date;
        }

        public final class ListItemView { // 自定义控件集合
            public TextView tv_kfname;
            public TextView tv_msginfo;
            public RelativeLayout rl_count;
            public TextView tv_count;
            public TextView tv_time;
            public ImageView iv_icon;

        }
    }

    /**
     * Called by the SDK for each chat message; settingid selects the conversation row, and
     * unreadcount becomes the number on its badge.
     */
    @Override
    public void onChatMsg(boolean isSelfMsg, String settingid, String username, String msgcontent,
                          long msgtime, boolean isunread, int unreadcount, String uicon) {
        // The rows are updated and the adapter notified through runOnUiThread, so the list is only
        // changed on the UI thread whichever thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isPaused) {
                    // location stays 0 when no row matches, when the matching row is already
                    // first, or when the message is self-sent, and in each of these cases no row
                    // moves. For example, an incoming message for the row at index 3 rewrites that
                    // map, which is then removed and reinserted at index 0, pushing the old rows
                    // 0–2 down to 1–3.
                    int location = 0;
                    for (int i = 0; i < settinginfolist.size(); i++) {
                        if (settingid.equals(settinginfolist.get(i).get("settingid"))) {
                            // Self-sent messages leave the row's fields untouched.
                            if (!isSelfMsg) {
                                NtLog.i_ui("列表中的未读消息小红点=" + isunread + ",settingid=" + settingid);
                                settinginfolist.get(i).put("isSelfMsg", false);
                                settinginfolist.get(i).put("isunread", isunread);
                                settinginfolist.get(i).put("uname", username);
                                settinginfolist.get(i).put("textmsg", msgcontent);
                                settinginfolist.get(i).put("msgtime", msgtime);
                                settinginfolist.get(i).put("messagecount", unreadcount);
                                settinginfolist.get(i).put("uicon", uicon);
                                location = i;
                            }
                        }
                    }
                    // 把此条聊天移到列表顶部
                    if (location != 0) {
                        Map<String, Object> settinginfomap = settinginfolist.get(location);
                        settinginfolist.remove(location);
                        settinginfolist.add(0, settinginfomap);
                    }
                    // Notifies even when nothing changed, such as for an unknown settingid.
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
