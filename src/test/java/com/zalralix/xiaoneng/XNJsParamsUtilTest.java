/*
 * Checks that Orders and Goods survive a Parcel, and checks how XNJsParamsUtil parses goods, order
 * and conversation lists from call parameters.
 */
package com.zalralix.xiaoneng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class XNJsParamsUtilTest extends ModuleTestBase {

    @Test
    public void ordersAndGoodsComeBackFromAParcel() {
        Parcel parcel = Parcel.obtain();
        new Orders("o1", "N1", "2", "P", "T", "u1").writeToParcel(parcel, 0);
        new Goods("g1", "Cup", "9", "u2").writeToParcel(parcel, 0);
        // Both records share one parcel; after rewinding, each reads exactly its own strings, so
        // Goods starts where Orders ended.
        parcel.setDataPosition(0);
        Orders orders = Orders.CREATOR.createFromParcel(parcel);
        Goods goods = Goods.CREATOR.createFromParcel(parcel);
        assertEquals("o1 N1 2 P T u1", orders.getOrdersId() + " " + orders.getOrdersNo() + " " + orders.getOrdersNum() + " "
                + orders.getOrdersPrice() + " " + orders.getOrdersTime() + " " + orders.getOrdersIcon());
        assertEquals("g1 Cup 9 u2", goods.getGoodsId() + " " + goods.getGoodsTitle() + " " + goods.getGoodsPrice() + " " + goods.getGoodsIcon());
    }

    @Test
    public void listsAreParsedFromTheCallAndEmptyOnesGiveNull() throws Exception {
        XNJsParamsUtil util = XNJsParamsUtil.getInstance();
        // A null callback is enough here, because the util only reads the parameters.
        UZModuleContext context = new UZModuleContext(new JSONObject("{goodsList: [], orderList: [], conversationList: [{settingid: 's1'}]}"), null);
        // An empty array gives null, not an empty list.
        assertNull(util.getGoodsList(context));
        assertNull(util.getOrderList(context));
        Map<String, Object> conversation = util.getNewsList(context).get(0);
        // Defaults for missing keys: isSelfMsg and isunread are false, uname is empty (hence the
        // two spaces), and msgtime and messagecount are 0.
        assertEquals("s1 false false  0 0", conversation.get("settingid") + " " + conversation.get("isSelfMsg") + " "
                + conversation.get("isunread") + " " + conversation.get("uname") + " " + conversation.get("msgtime") + " "
                + conversation.get("messagecount"));
        // The JSON key goodsImageUrl fills the goods icon.
        Goods goods = util.getGoodsList(new UZModuleContext(new JSONObject("{goodsList: [{goodsId: 'g1', goodsTitle: 'Cup',"
                + " goodsPrice: '9', goodsImageUrl: 'u'}]}"), null)).get(0);
        assertEquals("g1 Cup 9 u", goods.getGoodsId() + " " + goods.getGoodsTitle() + " " + goods.getGoodsPrice() + " " + goods.getGoodsIcon());
    }
}
