package cn.xiaoneng.uiapi;

import cn.xiaoneng.coreapi.ItemParamsBody;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's listener for a tap on the chat's goods line.
 */
public interface XNClickGoodsListener {
    void onClickShowGoods(ItemParamsBody itemParamsBody);
}
