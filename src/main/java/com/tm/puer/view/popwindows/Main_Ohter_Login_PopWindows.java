/*
 * Plain PopupWindow subclass that adds no members of its own.
 */
package com.tm.puer.view.popwindows;

import android.widget.PopupWindow;

public class Main_Ohter_Login_PopWindows extends PopupWindow {
}
