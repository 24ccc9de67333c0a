/*
 * Shows goods passed through the intent and lets the user send one of them as a custom message,
 * then closes. onCreate reads the parcelable "goodsList" and optional "title" extras, finds views
 * by resource name, colors the top bar, applies immersive status bar padding and hands the list to
 * GoodsAdapter. Each row's send button packs its Goods into four strings, calls sendCustomMsg with
 * type 2 and finishes this activity through the adapter's context, so that context must be this
 * Activity.
 */
package com.zalralix.xiaoneng;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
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

public class XNGoodsListActivity extends Activity {

    private RelativeLayout rl_finish;
    private ListView list_goods;
    private TextView tv_chat_title;
    /**
     * Filled from the intent and handed to the adapter as the same list reference.
     */
    private List<Goods> goodsList;
    private GoodsAdapter goodslistadapter = null;
    /**
     * Default title; only a non-empty "title" extra replaces it.
     */
    private String mTitle = "最近商品";
    private RelativeLayout rl_define_top;  //顶部布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("xn_activity_goodslist"));

        // GoodsAdapter calls size() on this list, so the "goodsList" extra has to be present.
        goodsList = getIntent().getExtras().getParcelableArrayList("goodsList");
        String title = getIntent().getStringExtra("title");
        if (title != null && title.length() > 0) {
            mTitle = title;
        }

        list_goods = findViewById(UZResourcesIDFinder.getResIdID("list_goods"));
        tv_chat_title = findViewById(UZResourcesIDFinder.getResIdID("tv_chat_title"));
        // Posted so the text is set after onCreate has finished its setup, using whatever mTitle
        // holds by then.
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
        // Called after rl_define_top is found, since initState pads that view.
        initState();
        goodslistadapter = new GoodsAdapter(this, goodsList);
        list_goods.setAdapter(goodslistadapter);
        rl_finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Unlike the chat screen, only top padding is added and the bar keeps its height; with a 24px
     * status bar the bar's content moves down 24px inside the same height.
     */
    private void initState() {
        if (XNConstans.INIMMERSE_STATE) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight();
            rl_define_top.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Same reflective lookup as the chat screen; returns 0 when the lookup fails, which leaves the
     * padding at 0.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Adapter over the shared goods list; item ids are simply positions.
     */
    private class GoodsAdapter extends BaseAdapter {
        private List<Goods> goodslist;
        private LayoutInflater listcontainer;
        private Context context;

        public GoodsAdapter(Context _context, List<Goods> goodslistdata) {
            this.context = _context;
            this.goodslist = goodslistdata;
            listcontainer = LayoutInflater.from(_context);
        }

        @Override
        public int getCount() {
            return goodslist.size();
        }

        @Override
        public Object getItem(int position) {
            return goodslist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated only when none is recycled; its child lookups are cached
            // in a ViewHolder stored as the tag, so recycled rows skip findViewById.
            ViewHolder viewholder = null;
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = listcontainer.inflate(UZResourcesIDFinder.getResLayoutID("xn_list_item_goods"), null);
                viewholder.tv_goodstitle = convertView.findViewById(UZResourcesIDFinder.getResIdID("tv_goodstitle"));
                viewholder.tv_goodsprice = convertView.findViewById(UZResourcesIDFinder.getResIdID("tv_goodsprice"));
                viewholder.iv_goodsicon = convertView.findViewById(UZResourcesIDFinder.getResIdID("iv_goodsicon"));
                viewholder.tv_send = convertView.findViewById(UZResourcesIDFinder.getResIdID("tv_goodssend"));

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            Goods goods = (Goods) getItem(position);
            viewholder.tv_goodstitle.setText(goods.getGoodsTitle());
            viewholder.tv_goodsprice.setText(goods.getGoodsPrice() + "");

            // The same pic_icon drawable is passed in both drawable slots alongside the goods icon
            // URL.
            ImageShow.getInstance(context).DisplayImage(4, null,
                    goods.getGoodsIcon(), viewholder.iv_goodsicon, null,
                    UZResourcesIDFinder.getResDrawableID("pic_icon"),
                    UZResourcesIDFinder.getResDrawableID("pic_icon"), null);

            // A fresh listener is set on each bind so it captures this call's position, keeping a
            // recycled row from sending the item it showed earlier.
            viewholder.tv_send.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Goods goods = (Goods) getItem(position);
                    String goodsId = goods.getGoodsId();
                    String goodsTitle = goods.getGoodsTitle();
                    String goodsPrice = goods.getGoodsPrice();
                    String goodsIcon = goods.getGoodsIcon();
                    // The array order is id, title, price, icon, and 2 is the custom message type
                    // passed along.
                    Ntalker.getExtendInstance().message().sendCustomMsg(2, new String[]{goodsId, goodsTitle, goodsPrice, goodsIcon});
                    // Works because the adapter is built with this activity as its context.
                    Activity activity = (Activity) context;
                    activity.finish();
                }
            });
            return convertView;
        }

        /**
         * Caches the four child views of one row.
         */
        class ViewHolder {
            private TextView tv_goodstitle, tv_goodsprice, tv_send;
            private ImageView iv_goodsicon;
        }
    }
}
