package cn.xiaoneng.uiview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Stand-in for the Xiaoneng (Ntalker) chat SDK's keyboard workaround: with a translucent status
 * bar the window no longer resizes for the soft keyboard, so the content is cut to the part of the
 * window the keyboard leaves visible.
 */
public class AdjustResizeWorkaround {

    public static void assistActivity(Activity activity, final int statusBarHeight) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                child.getWindowVisibleDisplayFrame(visible);
                int fullHeight = child.getRootView().getHeight();
                // The keyboard covers more than a quarter of the window: keep the content above it.
                int height = fullHeight - visible.bottom > fullHeight / 4
                        ? visible.bottom - visible.top + statusBarHeight : ViewGroup.LayoutParams.MATCH_PARENT;
                if (child.getLayoutParams().height != height) {
                    child.getLayoutParams().height = height;
                    child.requestLayout();
                }
            }
        });
    }
}
