/*
 * Helpers that turn module call parameters into Java values and build drawables. The list readers
 * map the "goodsList", "orderList" and "conversationList" arrays to Goods, Orders or maps,
 * returning null instead of an empty list; keys missing inside an element become "", false or 0
 * through the opt* defaults. The bitmap and JSON file readers open streams through
 * guessInputStream, print IO failures and return null. One lazily created instance is shared
 * through getInstance.
 */
package com.zalralix.xiaoneng;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XNJsParamsUtil {

    private static XNJsParamsUtil instance;

    /**
     * Creates the shared instance on first call, without locking.
     */
    public static XNJsParamsUtil getInstance() {
        if (instance == null) {
            instance = new XNJsParamsUtil();
        }
        return instance;
    }

    /**
     * Returns null when the parameter is absent or JSON null, and also when it is present but not
     * an object, since optJSONObject yields null in that case.
     */
    public JSONObject paramJSONObject(UZModuleContext moduleContext, String name) {
        JSONObject object = null;
        if (!moduleContext.isNull(name)) {
            object = moduleContext.optJSONObject(name);
        }
        return object;
    }

    /**
     * Null when either the parent parameter or its named child is missing or not an object.
     */
    public JSONObject innerParamJSONObject(UZModuleContext moduleContext, String parantName, String name) {
        JSONObject parantObject = paramJSONObject(moduleContext, parantName);
        if (parantObject != null) {
            JSONObject childObject = parantObject.optJSONObject(name);
            if (childObject != null) {
                return childObject;
            }
        }
        return null;
    }

    /**
     * "#f2f2f2" is used when bgColor is absent or empty, for which optString returns "".
     */
    public int themeBgColor(UZModuleContext moduleContext) {
        String color = "#f2f2f2";
        String bgColor = moduleContext.optString("bgColor");
        if (bgColor != null && bgColor.length() > 0) {
            return UZUtility.parseCssColor(bgColor);
        } else {
            return UZUtility.parseCssColor(color);
        }
    }

    /**
     * Each element's goodsId, goodsTitle, goodsPrice and goodsImageUrl become the Goods fields;
     * {"goodsId":"7","goodsTitle":"Cup"} gives Goods("7","Cup","",""). A missing or empty array
     * returns null.
     */
    public ArrayList<Goods> getGoodsList(UZModuleContext moduleContext) {
        JSONArray goodsListArr = moduleContext.optJSONArray("goodsList");
        if (null != goodsListArr && goodsListArr.length() > 0) {
            ArrayList<Goods> goodsListObj = new ArrayList<Goods>();
            for (int i = 0; i < goodsListArr.length(); i++) {
                String goodsId = goodsListArr.optJSONObject(i).optString("goodsId");
                String goodsTitle = goodsListArr.optJSONObject(i).optString("goodsTitle");
                String goodsPrice = goodsListArr.optJSONObject(i).optString("goodsPrice");
                String goodsIcon = goodsListArr.optJSONObject(i).optString("goodsImageUrl");
                goodsListObj.add(new Goods(goodsId, goodsTitle, goodsPrice, goodsIcon));
            }
            return goodsListObj;
        } else {
            return null;
        }
    }

    public ArrayList<Orders> getOrderList(UZModuleContext moduleContext) {
        JSONArray orderListArr = moduleContext.optJSONArray("orderList");
        if (null != orderListArr && orderListArr.length() > 0) {
            ArrayList<Orders> orderListObj = new ArrayList<Orders>();
            for (int i = 0; i < orderListArr.length(); i++) {
                String ordersId = orderListArr.optJSONObject(i).optString("orderId");
                String ordersNo = orderListArr.optJSONObject(i).optString("orderNo");
                String ordersNum = orderListArr.optJSONObject(i).optString("orderNum");
                String ordersTime = orderListArr.optJSONObject(i).optString("orderTime");
                String ordersPrice = orderListArr.optJSONObject(i).optString("orderPrice");
                String ordersIcon = orderListArr.optJSONObject(i).optString("imageUrl");
                // The constructor takes price before time, unlike the order the keys are read in.
                orderListObj.add(new Orders(ordersId, ordersNo, ordersNum, ordersPrice, ordersTime, ordersIcon));
            }
            return orderListObj;
        } else {
            return null;
        }
    }

    /**
     * Each element becomes a map with eight fixed keys, missing values defaulting to false, "", 0L
     * or 0; the list is returned only when it has at least one entry.
     */
    public ArrayList<Map<String, Object>> getNewsList(UZModuleContext moduleContext) {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        JSONArray newsListArr = moduleContext.optJSONArray("conversationList");
        if (null != newsListArr && newsListArr.length() > 0) {
            for (int i = 0; i < newsListArr.length(); i++) {
                JSONObject jsonObj = newsListArr.optJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("isSelfMsg", jsonObj.optBoolean("isSelfMsg"));
                map.put("isunread", jsonObj.optBoolean("isunread"));
                map.put("uname", jsonObj.optString("uname"));
                map.put("textmsg", jsonObj.optString("textmsg"));
                map.put("msgtime", jsonObj.optLong("msgtime"));
                map.put("messagecount", jsonObj.optInt("messagecount"));
                map.put("uicon", jsonObj.optString("uicon"));
                map.put("settingid", jsonObj.optString("settingid"));
                list.add(map);
            }
        }
        return list.size() > 0 ? list : null;
    }

    /**
     * decodeStream yields null for data it cannot decode, so the result is null on both read and
     * decode failure; the stream is closed either way.
     */
    public Bitmap getBitmap(String realPath) {
        InputStream inputStream = null;
        Bitmap bmp = null;
        try {
            inputStream = UZUtility.guessInputStream(realPath);
            bmp = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Falls back to the caller's bitmapDrawable when no bitmap could be loaded, so the caller
     * supplies the default image.
     */
    public BitmapDrawable createDrawable(Context mContext, String realPath, BitmapDrawable bitmapDrawable) {
        Bitmap btmp = getBitmap(realPath);
        BitmapDrawable drawable = null;
        if (null != btmp) {
            Resources res = mContext.getResources();
            drawable = new BitmapDrawable(res, btmp);
        } else {
            drawable = bitmapDrawable;
        }
        return drawable;
    }

    public Drawable createDrawable(Context mContext, int id) {
        Resources res = mContext.getResources();
        return res.getDrawable(id);
    }

    /**
     * Order matters: a StateListDrawable uses the first state set that matches, and the empty set
     * matches every state, so the pressed entry has to be added first.
     */
    public StateListDrawable createStateDrawable(Drawable normalDrawble, Drawable selectorDrawable) {
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, selectorDrawable);
        stateDrawable.addState(new int[]{}, normalDrawble);
        return stateDrawable;
    }

    /**
     * Lines are joined with no separators, so "{\n\"a\":1\n}" is returned as "{\"a\":1}"; null
     * comes back when no stream is available or reading fails.
     */
    public String parseJsonFile(String fileName) {
        String result = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            StringBuffer sb = new StringBuffer();
            inputStream = UZUtility.guessInputStream(fileName);
            if (null == inputStream) {
                return result;
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                String str = new String(line.getBytes(), "utf-8");
                sb.append(str);
            }
            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Width of the default display in pixels, or 0 when no activity is given.
     */
    public int getScreenWidth(Activity mActivity) {
        int width = 0;
        if (null == mActivity) {
            return width;
        }

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        return width;
    }


    /**
     * Height of the default display in pixels, or 0 when no activity is given.
     */
    public int getScreenHeigth(Activity mActivity) {
        int height = 0;
        if (null == mActivity) {
            return height;
        }

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        return height;
    }

}
