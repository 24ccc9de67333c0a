package cn.xiaoneng.uiview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's dialog: a message and two buttons, each telling
 * the listener its text, then closing.
 */
public class XNGeneralDialog extends Dialog {

    public interface OnCustomDialogListener {
        void confirm(String btn);

        void back(String btn);
    }

    public static XNGeneralDialog getInstance(Context context, int themeId, String message, String okText,
                                              String cancelText, OnCustomDialogListener listener) {
        return new XNGeneralDialog(context, themeId, message, okText, cancelText, listener);
    }

    private XNGeneralDialog(Context context, int themeId, String message, final String okText,
                            final String cancelText, final OnCustomDialogListener listener) {
        super(context, themeId);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(message);
        root.addView(text);
        Button ok = new Button(context);
        ok.setText(okText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confirm(okText);
                dismiss();
            }
        });
        root.addView(ok);
        Button cancel = new Button(context);
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.back(cancelText);
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }
}
