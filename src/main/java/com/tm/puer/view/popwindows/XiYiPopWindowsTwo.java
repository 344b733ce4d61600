/*
 * Same agreement popup with the second text, xieyi_two_text, which AppTest sees after a first
 * refusal.
 */
package com.tm.puer.view.popwindows;

import android.app.Activity;
import android.view.View;

import com.tm.puer.R;

public class XiYiPopWindowsTwo extends XiYiPopWindows {
    public XiYiPopWindowsTwo(Activity context, View parent) {
        super(context, parent, context.getString(R.string.xieyi_two_text));
    }
}
