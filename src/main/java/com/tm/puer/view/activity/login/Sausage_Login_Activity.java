/*
 * isLogin counts any non-empty stored "token" as logged in; a missing key reads back as empty,
 * meaning logged out.
 */
package com.tm.puer.view.activity.login;

import android.app.Activity;
import android.content.Context;

import com.tm.puer.utils.Tools;

public class Sausage_Login_Activity extends Activity {
    public static boolean isLogin(Context context) {
        return !Tools.isEmpty(Tools.getSharedPreferencesValues(context, "token"));
    }
}
