/*
 * Static changNum: AppTest expects 2 after a push click, 0 after a logged-in launch.
 */
package com.tm.puer.logic.main.aActivity;

import android.app.Activity;

/**
 * 主界面，changNum 为打开时显示的页
 */
public class MainActivity extends Activity {
    public static int changNum;
}
