package cn.xiaoneng.coreapi;

import java.io.Serializable;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's goods parameters of a chat.
 */
public class ItemParamsBody implements Serializable {
    public String goods_id;
    public String goods_name;
    public String goods_price;
    public String goods_image;
    public String goods_url;
    public String goods_showurl;
    public String itemparam;
    public int clicktoshow_type;
    public int appgoodsinfo_type;
    public int clientgoodsinfo_type;
}
