/*
 * Chat screen that, once the parent has built the chat UI, tints the top bar and title with a
 * shared color, can make the status bar translucent and push the top bar below it, and copies
 * goods and page settings from a JSON intent extra into the inherited chat parameters. Every view
 * lookup relies on super.onCreate having set the content view, and initState relies on rlChatTop
 * already being found.
 */
package com.zalralix.xiaoneng;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.uiview.AdjustResizeWorkaround;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class XNChatActivity extends ChatActivity {

    private RelativeLayout rlChatTop;
    private RelativeLayout rlTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate; initState, called next, reads this view's layout params, so
        // this lookup has to come first.
        rlChatTop = find(UZResourcesIDFinder.getResIdID("sdk_chattop"));
        initState();
        rlTitle = find(UZResourcesIDFinder.getResIdID("sdk_title"));
        // Posting defers the color change until onCreate and the rest of the current setup pass
        // have finished on the UI thread.
        rlChatTop.post(new Runnable() {
            @Override
            public void run() {
                rlChatTop.setBackgroundColor(XNConstans.TOPBAR_BG_COLOR);
                rlTitle.setBackgroundColor(XNConstans.TOPBAR_BG_COLOR);
            }
        });

        // The extra is one JSON object; all eight keys are read with getString or getInt, so a
        // missing or mistyped key throws, and fields assigned before that key keep their new
        // values while later ones stay as before.
        String extraNums = getIntent().getStringExtra("extraNums");
        if (extraNums != null) {
            try {
                JSONObject extraNumsjsonObj = new JSONObject(extraNums);
                _chatData._chatParams.itemparams.goods_id = extraNumsjsonObj.getString("goods_id");
                _chatData._chatParams.itemparams.clicktoshow_type = extraNumsjsonObj.getInt("clicktoshow_type");
                _chatData._chatParams.itemparams.appgoodsinfo_type = extraNumsjsonObj.getInt("appgoodsinfo_type");
                _chatData._chatParams.itemparams.clientgoodsinfo_type = extraNumsjsonObj.getInt("clientgoodsinfo_type");
                _chatData._chatParams.itemparams.itemparam = extraNumsjsonObj.getString("itemparam");
                _chatData._chatParams.erpParam = extraNumsjsonObj.getString("erpParam");
                _chatData._chatParams.startPageTitle = extraNumsjsonObj.getString("startPageTitle");
                _chatData._chatParams.startPageUrl = extraNumsjsonObj.getString("startPageUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * With INIMMERSE_STATE on, content draws under a translucent status bar, so the top bar grows
     * by the bar height and pads its children down by the same amount; for example a 48px bar with
     * a 24px status bar becomes 72px tall with 24px top padding.
     */
    private void initState() {
        if (XNConstans.INIMMERSE_STATE) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlChatTop.getLayoutParams();
            layoutParams.height = layoutParams.height + statusBarHeight;
            rlChatTop.setPadding(0, statusBarHeight, 0, 0);
            rlChatTop.setLayoutParams(layoutParams);
            AdjustResizeWorkaround.assistActivity(this, statusBarHeight);
        }
    }

    /**
     * Reads the internal status_bar_height dimension id by reflection and converts it to pixels;
     * any failure is printed and 0 is returned, so initState then adds no height or padding.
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
     * The unchecked cast lets callers assign the found view to any view type; a wrong type fails
     * with ClassCastException at the assignment.
     */
    final public <T> T find(int id) {
        return (T) findViewById(id);
    }
}
