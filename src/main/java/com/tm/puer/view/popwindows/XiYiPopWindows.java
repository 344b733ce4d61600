/*
 * Centered popup inflated from pop_window, showing a text with OK and cancel buttons. The
 * constructor both builds and shows the window, so the parent view must already be attached to a
 * window. A click on either button dismisses the popup first, then tells XieYiListener whether OK
 * was the button pressed.
 */
package com.tm.puer.view.popwindows;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tm.puer.R;

/**
 * 个人信息保护声明：同意 / 不同意
 */
public class XiYiPopWindows extends PopupWindow implements View.OnClickListener {
    private XieYiListener xieYiListener;

    public XiYiPopWindows(Activity context, View parent) {
        this(context, parent, context.getString(R.string.xieyi_text));
    }

    /**
     * Package-private so only this package's subclasses, XiYiPopWindowsTwo and MainPopWindows,
     * choose their own text.
     */
    XiYiPopWindows(Activity context, View parent, CharSequence text) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_window, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) getContentView().findViewById(R.id.pop_text)).setText(text);
        getContentView().findViewById(R.id.pop_ok).setOnClickListener(this);
        getContentView().findViewById(R.id.pop_no).setOnClickListener(this);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setXieYiListener(XieYiListener xieYiListener) {
        this.xieYiListener = xieYiListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback lets the listener open the next popup right away.
        dismiss();
        if (xieYiListener != null) {
            xieYiListener.isOK(v.getId() == R.id.pop_ok);
        }
    }

    public interface XieYiListener {
        void isOK(boolean isok);
    }
}
