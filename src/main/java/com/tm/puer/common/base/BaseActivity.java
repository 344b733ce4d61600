/*
 * Template activity whose onCreate sets the layout id returned by addContentView, binds
 * ButterKnife views, then calls initData, so subclasses can use bound fields inside initData.
 */
package com.tm.puer.common.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(addContentView());
        // Binding must follow setContentView, or the views it looks up are not yet inflated.
        ButterKnife.bind(this);
        initData();
    }

    public abstract int addContentView();

    public abstract void initData();

    /**
     * 透明状态栏，深色状态栏图标
     */
    protected void darkImmerseFontColor() {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content draw under the transparent status bar; LIGHT_STATUS_BAR
        // switches its icons to dark.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
