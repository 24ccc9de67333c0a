/*
 * Shows a list of recent orders passed in through the "orderList" parcelable extra and lets the
 * user send one of them into the chat. Each row displays the order's number, item count, price,
 * time and icon. Pressing a row's send button sends that order as custom message type 3 through
 * the SDK message API and then closes this screen. The title comes from an optional "title" extra,
 * the top bar color from XNConstans, and status bar padding is added in immersive mode.
 */
package com.zalralix.xiaoneng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.lang.reflect.Field;
import java.util.List;

/*
 * 最近订单列表页面
 */
public class XNOrderListActivity extends Activity {
    private ListView list_order;

    private OrderAdapter orderlistadapter = null;
    /**
     * Taken straight from the intent, so the extra must be present: getCount calls size() on this
     * same list.
     */
    private List<Orders> orderList;

    private RelativeLayout rl_finish;
    private TextView tv_chat_title;
    private RelativeLayout rl_define_top;

    /**
     * Default title, replaced only by a non-empty "title" extra.
     */
    private String mTitle = "最近订单";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("xn_activity_orderlist"));
        Intent intent = getIntent();
        orderList = intent.getParcelableArrayListExtra("orderList");

        String title = getIntent().getStringExtra("title");
        if (title != null && title.length() > 0) {
            mTitle = title;
        }

        // 标题栏
        list_order = findViewById(UZResourcesIDFinder.getResIdID("list_order"));
        tv_chat_title = findViewById(UZResourcesIDFinder.getResIdID("tv_chat_title"));
        // Posted to the view so the text is set on the UI thread after onCreate returns.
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

        orderlistadapter = new OrderAdapter(this, orderList);
        list_order.setAdapter(orderlistadapter);
    }

    /**
     * In immersive mode the status bar turns translucent and the top bar gets top padding equal to
     * the status bar height; if that height cannot be read, the padding is 0.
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
        // Looks up the internal status_bar_height dimension by reflection and converts it to
        // pixels; any exception is printed and 0 is returned.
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

    private class OrderAdapter extends BaseAdapter {

        /**
         * The same list object as the activity's orderList.
         */
        private List<Orders> orderList;
        private LayoutInflater listcontainer;
        private Context context;

        public OrderAdapter(Context context, List<Orders> orderlistdata) {

            this.context = context;
            orderList = orderlistdata;
            listcontainer = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderList.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // 自定义视图
            ViewHolder viewHolder = null;
            // A new row is inflated once and its child views are cached in a ViewHolder tag, which
            // recycled rows reuse. Every field is reassigned below, so no text carries over from
            // the order shown before.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = listcontainer.inflate(UZResourcesIDFinder.getResLayoutID("xn_list_item_order"), null);

                viewHolder.tv_orderid = view.findViewById(UZResourcesIDFinder.getResIdID("tv_orderid"));
                viewHolder.tv_ordernum = view.findViewById(UZResourcesIDFinder.getResIdID("tv_ordernum"));
                viewHolder.tv_orderprice = view.findViewById(UZResourcesIDFinder.getResIdID("tv_orderprice"));
                viewHolder.tv_ordertime = view.findViewById(UZResourcesIDFinder.getResIdID("tv_ordertime"));
                viewHolder.iv_icon = view.findViewById(UZResourcesIDFinder.getResIdID("iv_icon"));
                viewHolder.tv_send = view.findViewById(UZResourcesIDFinder.getResIdID("tv_send"));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            Orders orders = orderList.get(position);

            // 返回自定义视图
            viewHolder.tv_orderid.setText(orders.getOrdersNo());
            viewHolder.tv_ordertime.setText(orders.getOrdersTime());
            viewHolder.tv_orderprice.setText(orders.getOrdersPrice());
            viewHolder.tv_ordernum.setText(orders.getOrdersNum());
            ImageShow.getInstance(context).DisplayImage(4, null, orders.getOrdersIcon(),
                    viewHolder.iv_icon, null, UZResourcesIDFinder.getResDrawableID("pic_icon"),
                    UZResourcesIDFinder.getResDrawableID("pic_icon"), null);
            // A new listener is set on each bind so the button acts on the position this view now
            // shows.
            viewHolder.tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is read again at click time from the captured position.
                    Orders orders = orderList.get(position);
                    String ordersId = orders.getOrdersId();
                    String ordersNo = "订单编号：" + orders.getOrdersNo();
                    String ordersNum = "订单商品数：" + orders.getOrdersNum();
                    String ordersTime = "订单时间：" + orders.getOrdersTime();
                    String ordersPrice = "订单金额：" + orders.getOrdersPrice();
                    String ordersIcon = orders.getOrdersIcon();

                    // Fields are sent in the order id, number, item count, time, price, icon, as
                    // the order card reads them. Only the id and icon are sent without a label
                    // prefix.
                    Ntalker.getExtendInstance().message().sendCustomMsg(3, new String[]{ordersId, ordersNo,
                            ordersNum, ordersTime, ordersPrice, ordersIcon});
                    // The context is the activity passed in onCreate, so this cast holds, and
                    // finishing closes the order list right after the message is sent.
                    Activity activity = (Activity) context;
                    activity.finish();
                }
            });
            return view;
        }

        class ViewHolder {
            TextView tv_ordertime;
            TextView tv_orderprice;
            TextView tv_ordernum;
            ImageView iv_icon;
            TextView tv_orderid;
            TextView tv_send;
        }
    }

}
