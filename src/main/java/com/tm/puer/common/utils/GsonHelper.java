/*
 * One shared Gson instance with default settings for the whole app.
 */
package com.tm.puer.common.utils;

import com.google.gson.Gson;

public class GsonHelper {
    public static final Gson gson = new Gson();
}
