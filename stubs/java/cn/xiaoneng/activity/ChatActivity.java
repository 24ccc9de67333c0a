package cn.xiaoneng.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.OnCustomMsgListener;

import java.util.Map;
import java.util.regex.Matcher;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's chat screen: a top bar with the group name, the
 * goods line, the messages sent and received while it is open, and the plus-area buttons.
 */
public class ChatActivity extends Activity {
    private static ChatActivity sOpenChat;

    /**
     * The chat's data: its settingid and the parameters it was started with.
     */
    public static class ChatData {
        public String settingid;
        public ChatParamsBody _chatParams;
    }

    protected ChatData _chatData = new ChatData();
    private LinearLayout mMessages;
    private TextView mGoods;

    /**
     * The chat screen opened last and not yet destroyed, or null.
     */
    public static ChatActivity getOpenChat() {
        return sOpenChat;
    }

    private int res(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _chatData.settingid = getIntent().getStringExtra("settingid");
        _chatData._chatParams = (ChatParamsBody) getIntent().getSerializableExtra("chatparams");
        if (_chatData._chatParams == null) {
            _chatData._chatParams = new ChatParamsBody();
        }
        setContentView(res("sdk_chat", "layout"));
        ((TextView) findViewById(res("sdk_groupname", "id"))).setText(getIntent().getStringExtra("groupName"));
        mMessages = (LinearLayout) findViewById(res("sdk_messages", "id"));
        mGoods = (TextView) findViewById(res("sdk_goods", "id"));
        mGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ntalker.getInstance().clickShowGoods(_chatData._chatParams.itemparams);
            }
        });
        LinearLayout plus = (LinearLayout) findViewById(res("sdk_plus", "id"));
        for (Map.Entry<String, Drawable> function : Ntalker.getInstance().getPlusFunctions().entrySet()) {
            final String name = function.getKey();
            Button button = new Button(this);
            button.setText(name);
            if (function.getValue() != null) {
                button.setBackground(function.getValue());
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ntalker.getInstance().clickPlusFunction(name);
                }
            });
            plus.addView(button);
        }
        sOpenChat = this;
    }

    /**
     * The goods line shows the parameters as they are when the chat comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String goodsId = _chatData._chatParams.itemparams.goods_id;
        mGoods.setVisibility(TextUtils.isEmpty(goodsId) ? View.GONE : View.VISIBLE);
        mGoods.setText(goodsId);
    }

    @Override
    protected void onDestroy() {
        if (sOpenChat == this) {
            sOpenChat = null;
        }
        super.onDestroy();
    }

    public String getSettingid() {
        return _chatData.settingid;
    }

    /**
     * A text message, the user's own on the right; a tap on one holding a web address reports it.
     */
    public void addTextMsg(String text, boolean isSelfMsg) {
        TextView message = new TextView(this);
        message.setText(text);
        message.setGravity(isSelfMsg ? Gravity.END : Gravity.START);
        final Matcher url = Patterns.WEB_URL.matcher(text);
        if (url.find()) {
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ntalker.getInstance().clickUrl(url.group());
                }
            });
        }
        mMessages.addView(message);
    }

    /**
     * A custom message: its card inflated from layoutId and filled by its listener.
     */
    public void addCustomMsg(int layoutId, OnCustomMsgListener listener, int type, String[] msgs) {
        View card = getLayoutInflater().inflate(layoutId, mMessages, false);
        listener.setCustomViewFromDB(card, type, msgs);
        mMessages.addView(card);
    }
}
