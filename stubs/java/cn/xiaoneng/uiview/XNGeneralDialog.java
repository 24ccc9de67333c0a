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

    private XNGeneralDialog(Context context, int themeId, String message, String okText, String cancelText,
                            OnCustomDialogListener listener) {
        super(context, themeId);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(message);
        root.addView(text);
        addButton(root, okText, true, listener);
        addButton(root, cancelText, false, listener);
        setContentView(root);
    }

    private void addButton(LinearLayout root, final String text, final boolean confirm,
                           final OnCustomDialogListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirm) {
                    listener.confirm(text);
                } else {
                    listener.back(text);
                }
                dismiss();
            }
        });
        root.addView(button);
    }
}
