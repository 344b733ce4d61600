/*
 * Read-only holder for the data part of the version answer. It has no setters or constructor, so
 * its private fields can only be filled by reflection, and each field name must match its JSON key
 * exactly (AppTest sends join_coin, wechat_switch, skill_str, versionCode and so on).
 */
package com.tm.puer.bean.activity;

public class VersionBean {
    private String join_coin_str;
    private String join_coin;
    private String task_total;
    private boolean wechat_switch;
    private String skill_str;
    /**
     * A key missing from the JSON leaves versionCode and force at 0 and the string fields null.
     */
    private int versionCode;
    private String detail;
    /**
     * MainPopWindows blocks outside-touch dismissal only when this is exactly 1.
     */
    private int force;
    private String url;
    private String show;
    private String fanHidden;
    private String eggHidden;
    private String privacy;
    private String user_protocol;

    public String getJoin_coin_str() { return join_coin_str; }

    public String getJoin_coin() { return join_coin; }

    public String getTask_total() { return task_total; }

    public boolean isWechat_switch() { return wechat_switch; }

    public String getSkill_str() { return skill_str; }

    public int getVersionCode() { return versionCode; }

    public String getDetail() { return detail; }

    public int getForce() { return force; }

    public String getUrl() { return url; }

    public String getShow() { return show; }

    public String getFanHidden() { return fanHidden; }

    public String getEggHidden() { return eggHidden; }

    public String getPrivacy() { return privacy; }

    public String getUser_protocol() { return user_protocol; }
}
