package cn.xiaoneng.coreapi;

import java.io.Serializable;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's chat parameters; travels in the chat's Intent.
 */
public class ChatParamsBody implements Serializable {
    public String startPageTitle;
    public String startPageUrl;
    public String erpParam;
    public int clickurltoshow_type;
    public ItemParamsBody itemparams = new ItemParamsBody();
}
