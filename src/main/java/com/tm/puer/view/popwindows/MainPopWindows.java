/*
 * Reuses the agreement popup layout to show update notes. Any click goes only to MainListerner,
 * and onClick does not call the parent's dismiss, so the window stays up while the update
 * proceeds.
 */
package com.tm.puer.view.popwindows;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.tm.puer.R;

/**
 * 版本更新窗口：只有更新按钮，强制更新（force 为 1）时不能关闭
 */
public class MainPopWindows extends XiYiPopWindows {
    private MainListerner mainListerner;

    public MainPopWindows(Activity context, View parent, String detail, int force) {
        // The parent constructor has already shown the window, so the button changes below apply
        // to a visible popup.
        super(context, parent, detail);
        ((Button) getContentView().findViewById(R.id.pop_ok)).setText(R.string.update);
        getContentView().findViewById(R.id.pop_no).setVisibility(View.GONE);
        // For example, force 1 makes outside touches do nothing, while force 0 or 2 lets them
        // dismiss the window.
        setOutsideTouchable(force != 1);
    }

    public void setMainListerner(MainListerner mainListerner) {
        this.mainListerner = mainListerner;
    }

    @Override
    public void onClick(View v) {
        if (mainListerner != null) {
            mainListerner.Onclick();
        }
    }

    public interface MainListerner {
        void Onclick();
    }
}
