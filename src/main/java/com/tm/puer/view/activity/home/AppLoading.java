/*
 * Drives the launch screen. Two flags kept in the "frist" preferences decide what happens first:
 * either the agreement popups, which set up the messaging and analytics SDKs once accepted, or a
 * roughly three-second countdown that runs while the server version config is fetched. On success,
 * getVersion stores that config in shared preferences and then raises a forced-update popup, opens
 * the login screen, or hands off to startMain, which opens login or the main screen once. The
 * timer, the handler and its polling runnable all read the versionBeanBaseBean field. The update
 * popup leads through a storage permission check to a download dialog.
 */
package com.tm.puer.view.activity.home;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crazysunj.cardslideview.CardViewPager;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tm.puer.R;
import com.tm.puer.bean.activity.Sa_MicEvent;
import com.tm.puer.bean.activity.VersionBean;
import com.tm.puer.chatmessage.GiftMessage;
import com.tm.puer.chatmessage.InviteMessage;
import com.tm.puer.chatmessage.provider.GiftMessageProvider;
import com.tm.puer.chatmessage.provider.InviteMessageProvider;
import com.tm.puer.chatroom.ChatroomKit;
import com.tm.puer.chatroom.utils.DataInterface;
import com.tm.puer.common.MyAppContext;
import com.tm.puer.common.base.BaseActivity;
import com.tm.puer.common.base.BaseBean;
import com.tm.puer.common.utils.GsonHelper;
import com.tm.puer.common.utils.UIhelper;
import com.tm.puer.dialogview.AppUpdateProgressDialog;
import com.tm.puer.logic.main.aActivity.MainActivity;
import com.tm.puer.service.MyDownloadApk;
import com.tm.puer.utils.PulicVoid;
import com.tm.puer.utils.RoundProgressBar;
import com.tm.puer.utils.Tools;
import com.tm.puer.view.activity.login.Sausage_Login_Activity;
import com.tm.puer.view.conversationprovider.PrivateConversationProvider;
import com.tm.puer.view.conversationprovider.SaCustomerServiceConversationProvider;
import com.tm.puer.view.popwindows.MainPopWindows;
import com.tm.puer.view.popwindows.Main_Ohter_Login_PopWindows;
import com.tm.puer.view.popwindows.XiYiPopWindows;
import com.tm.puer.view.popwindows.XiYiPopWindowsTwo;
import com.umeng.commonsdk.UMConfigure;

import butterknife.BindView;
import butterknife.OnClick;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class AppLoading extends BaseActivity implements View.OnClickListener, MainPopWindows.MainListerner {
    /**
     * One-shot latch for startMain, so the countdown handler and the version callback cannot both
     * launch the next screen.
     */
    private boolean isLoad = true;
    /**
     * Drives the countdown in load(), firing every 100 ms on its own thread; it is cancelled both
     * inside the task and again in the handler.
     */
    private Timer timer = new Timer();
    /**
     * Countdown progress in steps of 3; it stops at 99, the first multiple of 3 not below 97.5.
     */
    private int roundProgress = 0;
    @BindView(R.id.load_pager)
    CardViewPager load_pager;
    @BindView(R.id.msg_gg)
    ImageView imgGg;
    @BindView(R.id.f_load_gg)
    RelativeLayout f_load_gg;
    @BindView(R.id.load_text)
    TextView next_tv;
    @BindView(R.id.load_text_two)
    RoundProgressBar loadGotoGg;
    /**
     * Mirrors the "ok" flag in the "frist" preferences, read in load(). startMain does nothing
     * while it is false.
     */
    boolean isChecked = false;
    /**
     * Update popup created only for a forced update. Its showing state blocks startMain and the
     * back key, and the agreement listener skips its work while it shows.
     */
    MainPopWindows mainPopWindows;
    Main_Ohter_Login_PopWindows popWindows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clears the window's decor background drawable before the base class runs its own
        // onCreate.
        this.getWindow().getDecorView().setBackground(null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // Sets the status bar font style through the base class, then starts the launch decision
        // in load().
        darkImmerseFontColor();
        load();
    }

    /**
     * Both links open pages bundled in the APK's assets in the in-app web view, so they work
     * without network.
     */
    @OnClick({R.id.user_xieyi_tv, R.id.user_sxieyi_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_xieyi_tv:
                startActivity(new Intent(this, Sausage_WebViewActivity.class).putExtra("url", "file:///android_asset/user_protocol.html"));
                break;
            case R.id.user_sxieyi_tv:
                startActivity(new Intent(this, Sausage_WebViewActivity.class).putExtra("url", "file:///android_asset/比心隐私政策.html"));
                break;
            default:
                break;
        }
    }

    /**
     * Last parsed version response. It is assigned before the success check, so even a failed
     * response makes it non-null. The handler and startMain test this field to know whether the
     * call has finished.
     */
    BaseBean<VersionBean> versionBeanBaseBean;

    /**
     * isShow picks the follow-up when no forced update is needed: 1 opens the login screen and
     * marks the first launch as done, 0 goes through startMain.
     */
    private void getVersion(int isShow) {
        HttpHeaders headers = new HttpHeaders();
        if (!Tools.isEmpty(Tools.getSharedPreferencesValues(this, "token"))) {
            headers.put("token", Tools.getSharedPreferencesValues(AppLoading.this, "token"));
        }
        headers.put("register-name", Tools.getValidUA(Tools.getAppName(AppLoading.this)));
        headers.put("version-code", Tools.getValidUA(Tools.getAppVersionCode(AppLoading.this) + ""));
        headers.put("version", Tools.getValidUA(Tools.getChannelName(AppLoading.this) + Tools.getAppName(AppLoading.this) + "V" + Tools.getAppVersionName(AppLoading.this)));
        // Headers go onto the OkGo singleton, so every later request in the app carries the token,
        // app name, version code and channel string, not just this one.
        OkGo.getInstance().addCommonHeaders(headers);
        HttpParams params = new HttpParams();
        // Fixed form fields sent with the version query.
        params.put("getSensitive", 1);
        params.put("class", 26);
        OkGo.<String>post("https://api.example/index/version")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Type type = new TypeToken<BaseBean<VersionBean>>() {
                        }.getType();
                        // The body is parsed as BaseBean<VersionBean> through a TypeToken, because
                        // the generic type would otherwise be erased.
                        versionBeanBaseBean = GsonHelper.gson.fromJson(response.body(), type);
                        // When the server reports failure nothing is stored and nothing navigates
                        // from here. The countdown path then moves on through the handler, since
                        // the field is already non-null.
                        if (versionBeanBaseBean.isSuccess()) {
                            // Re-adds the common token header, using whatever token is in
                            // preferences now.
                            HttpHeaders headers = new HttpHeaders();
                            if (!Tools.isEmpty(Tools.getSharedPreferencesValues(AppLoading.this, "token"))) {
                                headers.put("token", Tools.getSharedPreferencesValues(AppLoading.this, "token"));
                            }
                            OkGo.getInstance().addCommonHeaders(headers);
                            // The following values are written to app-wide preferences for other
                            // screens to read. Some are fixed defaults, the rest are copied from
                            // the response data.
                            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "reg_jump_type", 1);
                            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "reg_show", "0");
                            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "cityUnline", "0");
                            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "join_coin_str", versionBeanBaseBean.getData().getJoin_coin_str());
                            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "join_coin", versionBeanBaseBean.getData().getJoin_coin());
                            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "task_total", versionBeanBaseBean.getData().getTask_total());
                            // The boolean switch is stored as the string "1" or "0".
                            if (versionBeanBaseBean.getData().isWechat_switch()) {
                                Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "has_wechat", "1");
                            } else {
                                Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "has_wechat", "0");
                            }
                            // Optional string values are only written when present, so a missing
                            // value keeps the previously stored one.
                            if (!Tools.isEmpty(versionBeanBaseBean.getData().getSkill_str())) {
                                Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "startString", versionBeanBaseBean.getData().getSkill_str());
                            }
                            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "VersionCode", versionBeanBaseBean.getData().getVersionCode());
                            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "VersionDetail", versionBeanBaseBean.getData().getDetail());
                            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "VersionForce", versionBeanBaseBean.getData().getForce());
                            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "VersionUrl", versionBeanBaseBean.getData().getUrl());
                            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "show", versionBeanBaseBean.getData().getShow());
                            // The whole raw response body is cached under this key, not just the
                            // parsed data.
                            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "sensitiveRows", response.body());
                            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "is_mkf", 1);
                            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "game_mask", "0");
                            if (!Tools.isEmpty(versionBeanBaseBean.getData().getFanHidden())) {
                                Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "fanHidden", versionBeanBaseBean.getData().getFanHidden());
                                Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "eggHidden", versionBeanBaseBean.getData().getEggHidden());
                            }
                            if (!Tools.isEmpty(versionBeanBaseBean.getData().getPrivacy())) {
                                // Both agreement texts get the same two fixed text substitutions
                                // before they are stored.
                                Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "privacy", versionBeanBaseBean.getData().getPrivacy().replaceAll("ExampleApp", "potato").replaceAll("Example Company A", "Example Company B"));
                            }
                            if (!Tools.isEmpty(versionBeanBaseBean.getData().getUser_protocol())) {
                                Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "user_protocol", versionBeanBaseBean.getData().getUser_protocol().replaceAll("ExampleApp", "potato").replaceAll("Example Company A", "Example Company B"));
                            }
                            // Posting to a view runs the decision on the UI thread after layout,
                            // where popups and activity starts are allowed.
                            f_load_gg.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A popup appears only when both conditions hold. Example:
                                    // server code 12 against local 11 with force 1 shows the
                                    // blocking update popup; with force 0 the newer version is
                                    // ignored and launch continues.
                                    if ((versionBeanBaseBean != null && versionBeanBaseBean.getData().getVersionCode() > getLocalVersion(AppLoading.this)) && versionBeanBaseBean.getData().getForce() == 1) {
                                        mainPopWindows = new MainPopWindows(AppLoading.this, f_load_gg, versionBeanBaseBean.getData().getDetail(), versionBeanBaseBean.getData().getForce());
                                        // The popup's click calls back into Onclick below, which
                                        // starts the permission and download flow.
                                        mainPopWindows.setMainListerner(AppLoading.this);
                                    } else {
                                        if (isShow == 1) {
                                            // commit writes synchronously, so the first-launch and
                                            // agreed flags are saved before the login screen
                                            // opens. This activity is not finished here.
                                            getSharedPreferences("frist", MODE_PRIVATE).edit().putBoolean("ok", true).commit();
                                            getSharedPreferences("frist", MODE_PRIVATE).edit().putBoolean("is", false).commit();
                                            startActivity(new Intent(AppLoading.this, Sausage_Login_Activity.class));
                                        } else {
                                            startMain();
                                        }
                                    }
                                }
                            });

                        }


                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        UIhelper.stopLoadingDialog();
                        // Only an HTTP 404 clears the saved domain and restarts the app. Every
                        // other failure, including one with no raw response such as no network,
                        // retries after one second with the same isShow, with no limit.
                        if (response != null && response.getRawResponse() != null && response.getRawResponse().code() == 404) {
                            Log.v("this", response.getRawResponse().code() + "domain");
                            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "domain", "");
                            Toast.makeText(AppLoading.this, "服务器压力过大，1秒钟后重新启动切换线路", Toast.LENGTH_SHORT).show();
                            // The sleep runs on a background thread so the toast stays visible for
                            // a second before the process is killed.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //重启应用
                                    try {
                                        Thread.sleep(1000);
                                        restarAPP();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();


                        } else {
                            f_load_gg.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getVersion(isShow);
                                }
                            }, 1000);
                        }
                    }
                });

    }

    /**
     * Returns the installed package's versionCode, or 0 if the package lookup fails. A 0 makes any
     * positive server code count as newer.
     */
    public static int getLocalVersion(Context ctx) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Depending on which popup is showing, it logs out and exits,
        // refuses with a hint to update, or needs a second press within 2 seconds to exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popWindows != null && popWindows.isShowing()) {
                RongIM.getInstance().logout();
                Sa_MicEvent micEvent = new Sa_MicEvent();
                // Before exiting, an event with outroom "-1" goes out on EventBus and the RongIM
                // session is logged out.
                micEvent.setOutroom("-1");
                EventBus.getDefault().post(micEvent);
                System.exit(0);
            } else {
                if (mainPopWindows != null && mainPopWindows.isShowing()) {
                    Toast.makeText(AppLoading.this, "亲,请更新版本", Toast.LENGTH_SHORT).show();
                } else {
                    // The first press only records the time. Example: presses at t=0 and t=1500 ms
                    // exit, while t=0 and t=2500 ms just show the hint again.
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        Toast.makeText(AppLoading.this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
                        mExitTime = System.currentTimeMillis();
                    } else {
                        Sa_MicEvent micEvent = new Sa_MicEvent();
                        micEvent.setOutroom("-1");
                        EventBus.getDefault().post(micEvent);
                        RongIM.getInstance().logout();
                        System.exit(0);
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Schedules the app's launch intent one second ahead through AlarmManager, then kills the
     * process, so the app starts fresh and re-reads its preferences.
     */
    void restarAPP() {
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        // FLAG_ONE_SHOT means the pending intent can be sent only once.
        PendingIntent mPendingIntent = PendingIntent.getActivity(AppLoading.this.getApplicationContext(), 0, mStartActivity,
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        System.exit(0);
    }

    void showPop() {
        // Posted to the root view so the popup is created only after the layout is attached and
        // has a window to anchor to.
        f_load_gg.post(new Runnable() {
            @Override
            public void run() {
                new XiYiPopWindows(AppLoading.this, f_load_gg).setXieYiListener(new XiYiPopWindows.XieYiListener() {
                    @Override
                    public void isOK(boolean isok) {
                        // Accepting does nothing while the update popup is showing. Otherwise SDK
                        // setup is deferred to this point, so nothing is initialised before the
                        // user agrees.
                        if (isok) {
                            if (mainPopWindows != null && mainPopWindows.isShowing()) {
                            } else {
                                // Clears the stored fanHidden value and sets isFrist before the
                                // SDKs start.
                                Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "fanHidden", "");
                                Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "isFrist", 1);
                                UMConfigure.init(MyAppContext.applicationContext, UMConfigure.DEVICE_TYPE_PHONE, "");
                                UMConfigure.setLogEnabled(true);
                                //初始化融云
                                RongIM.init(MyAppContext.applicationContext);
                                // The chat room kit is started with the app key from
                                // DataInterface, right after RongIM.
                                ChatroomKit.init(MyAppContext.applicationContext, DataInterface.appKey);
                                //友盟初始化
                                UMConfigure.init(MyAppContext.applicationContext, UMConfigure.DEVICE_TYPE_PHONE, "");
                                /***
                                 * 设置只发送指定类型的已读回执消息
                                 */
                                Conversation.ConversationType[] types = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.DISCUSSION};
                                // Only private, group and discussion conversations get read
                                // receipts.
                                RongIM.getInstance().setReadReceiptConversationTypeList(types);
                                //自定义会话消息
                                RongIM.getInstance().registerConversationTemplate(new SaCustomerServiceConversationProvider());
                                RongIM.getInstance().registerConversationTemplate(new PrivateConversationProvider());
                                //礼物列表
                                RongIM.registerMessageType(GiftMessage.class);
                                RongIM.getInstance().registerMessageTemplate(new GiftMessageProvider());
                                //聊天室邀请
                                RongIM.registerMessageType(InviteMessage.class);
                                RongIM.getInstance().registerMessageTemplate(new InviteMessageProvider());
                                // Stores acceptance asynchronously with apply. The isChecked field
                                // stays as load() read it.
                                getSharedPreferences("frist", MODE_PRIVATE).edit().putBoolean("ok", true).apply();
                                // The common headers are rebuilt here in the same way as in
                                // getVersion before the version request.
                                HttpHeaders headers = new HttpHeaders();
                                if (!Tools.isEmpty(Tools.getSharedPreferencesValues(MyAppContext.applicationContext, "token"))) {
                                    headers.put("token", Tools.getSharedPreferencesValues(MyAppContext.applicationContext, "token"));
                                }
                                headers.put("register-name", Tools.getValidUA(Tools.getAppName(MyAppContext.applicationContext)));
                                headers.put("version-code", Tools.getValidUA(Tools.getAppVersionCode(MyAppContext.applicationContext) + ""));
                                headers.put("version", Tools.getValidUA(Tools.getChannelName(MyAppContext.applicationContext) + Tools.getAppName(MyAppContext.applicationContext) + "V" + Tools.getAppVersionName(MyAppContext.applicationContext)));
                                OkGo.getInstance().addCommonHeaders(headers);
                                // Passing 1 makes a successful non-forced result open the login
                                // screen instead of startMain.
                                getVersion(1);
                            }
                        } else {
                            // Declining shows a second popup. Accepting there starts the whole
                            // agreement flow again through showPop; declining again finishes the
                            // activity and exits the process.
                            new XiYiPopWindowsTwo(AppLoading.this, f_load_gg).setXieYiListener(new XiYiPopWindows.XieYiListener() {
                                @Override
                                public void isOK(boolean isok) {
                                    if (isok) {
                                        showPop();
                                    } else {
                                        finish();
                                        System.exit(0);
                                    }
                                }
                            });

                        }
                    }
                });
            }
        });

    }

    /**
     * Four cases from the "is" flag (default true) and the "ok" flag (default false). Not first
     * and agreed: countdown plus getVersion(0). Not first and not agreed: agreement popups. First
     * and not agreed: agreement popups. First and agreed: getVersion(1).
     */
    private void load() {
        PulicVoid.isFrist = getSharedPreferences("frist", MODE_PRIVATE).getBoolean("is", true);
        isChecked = getSharedPreferences("frist", MODE_PRIVATE).getBoolean("ok", false);
        if (!PulicVoid.isFrist) {
            // Flags the preferences as not first launch when "is" has already been cleared.
            Tools.setSharedPreferencesValues(MyAppContext.applicationContext, "isFrist", 1);
            if (isChecked) {
                // With a period of 100 ms and steps of 3, it takes 33 steps to reach 99, so the
                // handoff happens after about 3.4 seconds.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (roundProgress >= 97.5) {
                            if (timer != null)
                                timer.cancel();
                            loadGotoGg.setProgress(100);
                            // Message 32113 moves the finish onto the main thread through the
                            // handler.
                            mHander.obtainMessage(32113).sendToTarget();
                        } else {
                            // The progress field and the progress bar are updated on the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    roundProgress = roundProgress + 3;
                                    loadGotoGg.setProgress(roundProgress);
                                    // Integer division turns progress into a countdown digit: 0 to
                                    // 27 shows 3, 30 to 57 shows 2, 60 to 87 shows 1, and 90 to 99
                                    // shows 0.
                                    loadGotoGg.setText("" + (3 - roundProgress / 30));
                                }
                            });

                        }

                    }
                }, 0, 100);
                // The version request runs in parallel with the countdown. Whichever finishes
                // later effectively decides, because startMain only runs once.
                getVersion(0);
            } else {
                showPop();
            }
        } else {
            if (!isChecked) {
                showPop();
            } else {
                getVersion(1);
            }
        }
    }


    /**
     * Polling step: sends a what-0 message that carries the current duration field as "count".
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putInt("count", duration);
            message.setData(bundle);
            mHander.sendMessage(message);
        }
    };
    /**
     * Starts at 1 so polling continues. It is set to 0 once startMain has been called from a poll,
     * and a count of 0 stops further handling.
     */
    private int duration = 1;
    private final Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 12314 only shows a toast asking the user to accept the personal information
            // statement.
            if (msg.what == 12314) {
                Toast.makeText(AppLoading.this, "请同意个人信息保护声明", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 32113) {
                // Cancels the timer again; the try block keeps a failure here from stopping the
                // handoff.
                try {
                    timer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the user is logged in but the version response has not arrived yet, it waits
                // and polls every second through runnable. A logged-out user goes straight on.
                if (versionBeanBaseBean == null && Sausage_Login_Activity.isLogin(AppLoading.this)) {
                    Toast.makeText(AppLoading.this, "数据初始化中，请稍后重试", Toast.LENGTH_SHORT).show();
                    mHander.postDelayed(runnable, 1000);
                } else {
                    startMain();
                }
            } else {
                // This local shadows the field. A message without a bundle, such as the one sent
                // by onClick, reads count 0 and is ignored.
                int duration = msg.getData().getInt("count");
                if (duration == 0 || duration <= 0) {
                } else {
                    if (versionBeanBaseBean == null && Sausage_Login_Activity.isLogin(AppLoading.this)) {
                        mHander.postDelayed(runnable, 1000);
                    } else {
                        // Zeroing the field means any poll that is still pending has no effect.
                        AppLoading.this.duration = 0;
                        startMain();
                    }
                }
            }

        }
    };

    /**
     * Any caller returns early while the forced update popup or the download dialog is on screen.
     * Because of the latch, only the first call that passes the checks navigates.
     */
    void startMain() {
        if (mainPopWindows != null && mainPopWindows.isShowing()) {
            return;
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            }
        }
        if (isChecked && isLoad) {
            isLoad = false;
            // A logged-out user goes to login and this activity stays in the back stack. A
            // logged-in user goes to the main screen and this activity is finished.
            if (!Sausage_Login_Activity.isLogin(AppLoading.this)) {
                startActivity(new Intent(AppLoading.this, Sausage_Login_Activity.class));
            } else {
                if (versionBeanBaseBean != null) {
                    // changNum is reset to 0 before MainActivity starts.
                    MainActivity.changNum = 0;
                    startActivity(new Intent(AppLoading.this, MainActivity.class));
                } else {
                    MainActivity.changNum = 0;
                    startActivity(new Intent(AppLoading.this, MainActivity.class));
                }
                finish();
            }
        }

    }

    @Override
    public int addContentView() {
        // Layout resource inflated by the base activity; the views bound above come from it.
        return R.layout.app_loading;
    }


    @Override
    public void onClick(View v) {
        // Sends an empty message with what 0, which the handler treats as a poll with count 0.
        mHander.obtainMessage().sendToTarget();
    }

    @Override
    public void Onclick() {
        // Callback from the update popup: the download starts only after the storage permission
        // check.
        checkPermission();
    }

    /**
     * 1 means a download is running and 2 means permission was refused. The value selects the
     * dialog's back-key hint and whether a download thread starts.
     */
    int type = 1;
    AppUpdateProgressDialog dialog;
    private void showDialog() {
        dialog = new AppUpdateProgressDialog(this);
        // The back key is swallowed on its first press and shows a hint, so the dialog cannot be
        // dismissed with back. Other keys pass through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                {
                    if (type == 1) {
                        Toast.makeText(AppLoading.this, "正在下载请稍后", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AppLoading.this, "当前无权限，请授权", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
                return false;
            }
        });
        dialog.show();
        if (type == 1) {
            // Only type 1 starts the download, on a new thread with the URL from the version
            // response. This needs versionBeanBaseBean, which is always set here because the
            // update popup exists only after a response.
            new Thread(new MyDownloadApk(this, dialog, versionBeanBaseBean.getData().getUrl())).start();
        }
    }

    /**
     * Request code 1 must match the check in onRequestPermissionsResult. When the permission is
     * already granted, the download starts at once.
     */
    private void checkPermission() {
        //1、检查是否有权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //2.发请求
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            type = 1;
            showDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Three outcomes. Granted starts the download. Denied shows the dialog in type 2 with
            // no download. An empty result array asks for the permission again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //同意
                type = 1;
                //执行下载
                showDialog();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) { //拒绝

                Toast.makeText(this, "当前无权限，请授权", Toast.LENGTH_SHORT).show();
                // Type 2 leaves a blocking dialog whose back key only repeats the permission hint.
                type = 2;
                showDialog();
            } else {
                checkPermission();
            }
        }
        // The call is also passed to the base class for any fragments or helpers that listen for
        // permission results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
