/*
 * Robolectric tests for the launcher activity AppLoading, with every OkGo request rewritten to a
 * local MockWebServer and System.exit turned into an exception. Each test queues server answers,
 * launches through the package's launch intent, drives the popups by clicking their buttons, then
 * checks started intents, stored preferences, toasts and recorded requests. Network answers arrive
 * on other threads and post back, so the helpers idle or poll the main looper. The last two tests
 * send push broadcasts to check notification and click handling.
 */
package com.tm.puer;

import static android.content.Context.MODE_PRIVATE;
import static io.rong.imlib.model.Conversation.ConversationType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.tm.puer.bean.activity.Sa_MicEvent;
import com.tm.puer.chatmessage.GiftMessage;
import com.tm.puer.chatmessage.InviteMessage;
import com.tm.puer.chatmessage.provider.GiftMessageProvider;
import com.tm.puer.chatmessage.provider.InviteMessageProvider;
import com.tm.puer.chatroom.utils.DataInterface;
import com.tm.puer.logic.main.aActivity.MainActivity;
import com.tm.puer.utils.Tools;
import com.tm.puer.view.activity.home.AppLoading;
import com.tm.puer.view.activity.home.Sausage_WebViewActivity;
import com.tm.puer.view.activity.login.Sausage_Login_Activity;
import com.tm.puer.view.conversationprovider.PrivateConversationProvider;
import com.tm.puer.view.conversationprovider.SaCustomerServiceConversationProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.push.notification.PushMessageReceiver;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The launched splash (OkGo sent to a local server) and push broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Volatile so a count made on another thread is seen by waitFor polling on the test thread.
     */
    private static volatile int exits;
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private Sa_MicEvent micEvent;

    @Before
    public void setUp() {
        // Each request keeps its path and body but takes the local server's scheme, host and port,
        // so whatever domain the app uses, answers come from the enqueued MockResponses in order.
        HttpUrl local = server.url("/");
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().newBuilder().scheme("http").host(local.host()).port(local.port()).build()).build())).build());
    }

    @After
    public void tearDown() throws Exception {
        // Restores normal exit behaviour for the next test; the refuseExit manager allows this
        // call because its checkPermission permits everything.
        System.setSecurityManager(null);
        server.shutdown();
    }

    /**
     * Installs a manager that lets every permission through but turns System.exit into a counted
     * SecurityException, so the test JVM survives code that exits the app.
     */
    private static void refuseExit() {
        exits = 0;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits++;
                throw new SecurityException("exit");
            }
        });
    }

    /**
     * Receives Sa_MicEvent only while this test object is registered, in
     * backTwiceExitsWithOutroomEvent.
     */
    @Subscribe
    public void onEvent(Sa_MicEvent event) {
        micEvent = event;
    }

    /**
     * Answers are served one per request in enqueue order, and a request beyond them gets no
     * answer. setup() runs create, start and resume; the final idle runs tasks posted during
     * startup before the test inspects the screen.
     */
    private AppLoading launch(String... answers) {
        for (String answer : answers) {
            server.enqueue(new MockResponse().setBody(answer));
        }
        AppLoading activity = Robolectric.buildActivity(AppLoading.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs only tasks already due on the paused main looper; delayed ones need idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times, each time sleeping 20 ms of real time for background threads and
     * advancing the looper clock by 20 ms, about 10 seconds in all before failing with "timed
     * out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * The array cell lets the lambda hand out the intent it found; getNextStartedActivity removes
     * each intent it returns, so successive calls see successive starts.
     */
    private Intent nextStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private String nextScreen() throws InterruptedException {
        return nextStarted().getComponent().getClassName();
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /**
     * Reads pop_text of the most recent popup, a view every popup built on pop_window has.
     */
    private String popupText() {
        return ((TextView) popup().getContentView().findViewById(R.id.pop_text)).getText().toString();
    }

    /**
     * Idling after the click lets posted follow-ups, such as the next popup, appear before the
     * next assertion.
     */
    private void click(int id) {
        popup().getContentView().findViewById(id).performClick();
        idle();
    }

    /**
     * Clearing the "frist" preferences makes the launch a first run, so the agreement popup
     * appears and its OK is pressed; the answers serve the requests that follow.
     */
    private void agree(String... answers) {
        app.getSharedPreferences("frist", MODE_PRIVATE).edit().clear().commit();
        launch(answers);
        click(R.id.pop_ok);
    }

    @Test
    public void firstRunAgreeStartsSdksFetchesVersionAndOpensLogin() throws Exception {
        // versionCode 1 equals the version-code header checked below, so no update window is
        // expected and the flow goes on to login.
        launch("{\"code\":1,\"data\":{\"versionCode\":1,\"force\":1}}");
        assertEquals(app.getString(R.string.xieyi_text), popupText());
        click(R.id.pop_ok);
        assertEquals(Sausage_Login_Activity.class.getName(), nextScreen());

        // The key, read-receipt types and templates are read from the fields of the RongIM
        // instance.
        RongIM im = RongIM.getInstance();
        assertEquals(DataInterface.appKey, im.appKey);
        assertArrayEquals(new ConversationType[]{PRIVATE, GROUP, DISCUSSION}, im.readReceiptTypes);
        // Concatenating the three collections' string forms lets one contains check per class look
        // through all registrations.
        String registered = im.conversationTemplates + "" + im.messageTemplates + RongIM.messageTypes;
        for (Class<?> type : new Class<?>[]{SaCustomerServiceConversationProvider.class, PrivateConversationProvider.class,
                GiftMessage.class, GiftMessageProvider.class, InviteMessage.class, InviteMessageProvider.class}) {
            assertTrue(type.getName(), registered.contains(type.getName()));
        }
        // The version check is a form-encoded POST with exactly two fields.
        RecordedRequest request = server.takeRequest();
        assertEquals("/index/version", request.getPath());
        assertEquals("getSensitive=1&class=26", request.getBody().readUtf8());
        // Non-ASCII header values must reach the server escaped as Tools.getValidUA does.
        assertEquals("\\u8bed\\u97f3\\u4ea4\\u53cb", request.getHeader("register-name"));
        assertEquals("1", request.getHeader("version-code"));
        assertEquals("official\\u8bed\\u97f3\\u4ea4\\u53cbV1.0", request.getHeader("version"));
        // After agreeing, "frist" holds "is" false and "ok" true, the same state the
        // returning-user test presets.
        assertFalse(app.getSharedPreferences("frist", MODE_PRIVATE).getBoolean("is", true));
        assertTrue(app.getSharedPreferences("frist", MODE_PRIVATE).getBoolean("ok", false));

        app.getSharedPreferences("frist", MODE_PRIVATE).edit().remove("is").commit(); // agreed, but no answer came
        // An empty data object leaves versionCode at 0, so nothing blocks the way to login.
        launch("{\"code\":1,\"data\":{}}");
        assertEquals(Sausage_Login_Activity.class.getName(), nextScreen());
    }

    @Test
    public void declinedAgreementAsksAgainThenExits() {
        // Turning exit into an exception lets the final refusal be observed.
        refuseExit();
        AppLoading activity = launch();
        // The first refusal swaps in the second text, and OK on it brings back the first
        // agreement.
        click(R.id.pop_no);
        assertEquals(app.getString(R.string.xieyi_two_text), popupText());
        click(R.id.pop_ok);
        assertEquals(app.getString(R.string.xieyi_text), popupText());
        click(R.id.pop_no);
        // The exit attempt throws out of the click itself, and the activity is already finishing,
        // so finish runs before the exit call.
        assertThrows(SecurityException.class, () -> click(R.id.pop_no));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningUserCountsDownThenOpensLoginOrMain() throws Exception {
        // Presetting "is" false and "ok" true skips the agreement popup entirely.
        app.getSharedPreferences("frist", MODE_PRIVATE).edit().putBoolean("is", false).putBoolean("ok", true).commit();
        AppLoading activity = launch("{\"code\":1,\"data\":{}}");
        assertEquals(Sausage_Login_Activity.class.getName(), nextScreen());
        // Without a token, login opens while the splash itself stays alive.
        assertFalse(activity.isFinishing());

        // A stored token makes isLogin true, so the target becomes MainActivity.
        Tools.setSharedPreferencesValues(app, "token", "t1");
        MainActivity.changNum = -1;
        // The first request fails with 500 and the second answers only after 5 seconds; the launch
        // must still reach MainActivity, with a toast asking to retry.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"data\":{}}").setHeadersDelay(5, TimeUnit.SECONDS));
        activity = launch();
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(ShadowToast.showedToast("数据初始化中，请稍后重试"));
        // The launch overwrote the -1 set above with 0.
        assertEquals(0, MainActivity.changNum);
        assertTrue(activity.isFinishing());
        // Two more seconds of looper time start nothing further, so the late answer does not open
        // a second screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void versionAnswerIsStored() throws Exception {
        // The expected values show how JSON keys map to preference keys: wechat_switch true
        // becomes has_wechat 1, skill_str becomes startString, and the absent force is stored as
        // VersionForce 0. privacy and user_protocol are stored with the names in them rewritten.
        agree("{\"code\":1,\"data\":{\"join_coin\":\"10\",\"wechat_switch\":true,\"skill_str\":\"唱歌\",\"versionCode\":0,"
                + "\"fanHidden\":\"f\",\"eggHidden\":\"e\",\"privacy\":\"ExampleApp 与 Example Company A\",\"user_protocol\":\"ExampleApp\"}}");
        nextStarted();
        String stored = "reg_jump_type=1;reg_show=0;join_coin=10;has_wechat=1;startString=唱歌;VersionCode=0;VersionForce=0;is_mkf=1;"
                + "fanHidden=f;eggHidden=e;privacy=potato 与 Example Company B;user_protocol=potato";
        for (String pair : stored.split(";")) {
            // Each pair splits at "=" into a preference key and its expected string value.
            assertEquals(pair, pair.split("=")[1], Tools.getSharedPreferencesValues(app, pair.split("=")[0]));
        }
        // sensitiveRows keeps the data as JSON text, checked here through one of its members.
        assertTrue(Tools.getSharedPreferencesValues(app, "sensitiveRows").contains("\"eggHidden\":\"e\""));

        // The second answer has empty skill_str and fanHidden, no wechat_switch and a new
        // eggHidden: has_wechat drops to 0, the empty strings leave startString unchanged, and
        // eggHidden is expected to stay "e" although "x" is given.
        agree("{\"code\":1,\"data\":{\"skill_str\":\"\",\"fanHidden\":\"\",\"eggHidden\":\"x\",\"versionCode\":-3}}");
        nextStarted();
        assertEquals("0", Tools.getSharedPreferencesValues(app, "has_wechat"));
        assertEquals("唱歌", Tools.getSharedPreferencesValues(app, "startString"));
        assertEquals("e", Tools.getSharedPreferencesValues(app, "eggHidden"));

        // code 0 is not success, so VersionCode must keep the -3 from the previous answer and no
        // screen may start.
        agree("{\"code\":0,\"data\":{\"versionCode\":-4}}");
        // Waiting until OkHttp's dispatcher has no running calls, then idling, makes sure the
        // answer was handled before checking that nothing changed.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
        assertEquals("-3", Tools.getSharedPreferencesValues(app, "VersionCode"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateAsksPermissionDownloadsAndInstalls() throws Exception {
        // 20,000 bytes with one marked byte span more than two 8192-byte reads in MyDownloadApk,
        // so a truncated or shifted copy fails the comparison.
        byte[] apk = new byte[20000];
        apk[12345] = 7;
        // versionCode 2 is above the installed 1, so with force 1 the forced update window follows
        // the agreement; its url points at the local server.
        AppLoading activity = launch("{\"code\":1,\"data\":{\"versionCode\":2,\"force\":1,\"detail\":\"修复\",\"url\":\"" + server.url("/a.apk") + "\"}}");
        // Enqueued after the version answer, so it serves the APK download.
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        click(R.id.pop_ok);
        waitFor(() -> popupText().equals("修复"));
        // During a forced update, back only shows a toast asking the user to update.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("亲,请更新版本", ShadowToast.getTextOfLatestToast());

        // Pressing update first requests storage permission with request code 1; a denial only
        // toasts, while a grant starts the download with the progress dialog showing.
        click(R.id.pop_ok);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("当前无权限，请授权", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The install intent comes from MyDownloadApk's last post; reading its content URI back
        // must give exactly the bytes served.
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, new Buffer().readFrom(in).readByteArray());
        }
        // Dismissed in the same post that started the installer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notFoundClearsDomainAndSchedulesRestart() throws Exception {
        refuseExit();
        // A stored domain that the 404 must clear.
        Tools.setSharedPreferencesValues(app, "domain", "https://old.example");
        server.enqueue(new MockResponse().setResponseCode(404));
        // With no answers of its own, agree relies on the 404 enqueued above for the version
        // request.
        agree();
        // The exit may not happen on the test thread, so the counter is polled.
        waitFor(() -> exits > 0);
        assertEquals("", Tools.getSharedPreferencesValues(app, "domain"));
        assertTrue(ShadowToast.showedToast("服务器压力过大，1秒钟后重新启动切换线路"));
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The scheduled alarm's PendingIntent targets AppLoading, so the app is started again
        // after it exits.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AppLoading.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void backTwiceExitsWithOutroomEvent() {
        refuseExit();
        // Registering this test object routes the posted Sa_MicEvent to onEvent.
        EventBus.getDefault().register(this);
        AppLoading activity = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows a toast, with no event yet.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(micEvent);
        // EventBus delivers on the posting thread by default, so the event being present after the
        // exit threw shows it is posted before the exit call.
        assertThrows(SecurityException.class, () -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("-1", micEvent.getOutroom());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void linksOpenTheShippedPages() throws Exception {
        AppLoading activity = launch();
        for (int id : new int[]{R.id.user_xieyi_tv, R.id.user_sxieyi_tv}) {
            activity.findViewById(id).performClick();
            Intent page = nextStarted();
            String url = page.getStringExtra("url");
            app.getAssets().open(url.replace("file:///android_asset/", "")).close();
            // Building the web activity from the same intent checks that it loads exactly that
            // URL.
            Sausage_WebViewActivity web = Robolectric.buildActivity(Sausage_WebViewActivity.class, page).setup().get();
            // The WebView is the only child of the content frame because setContentView was given
            // it directly.
            WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(url, shadowOf(view).getLastLoadedUrl());
        }
    }

    /**
     * Sends an explicit broadcast to this package with a title extra, idles so the receiver runs,
     * and returns the total number of notifications posted so far, not just by this broadcast.
     */
    private int notificationsAfter(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("title", "新消息"));
        idle();
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size();
    }

    @Test
    public void pushArrivalShowsTheDefaultNotificationOnlyWhenOpenNotifIsFalse() {
        assertEquals(0, notificationsAfter(PushMessageReceiver.ACTION_ARRIVED));
        Tools.setSharedPreferencesValues(app, "OpenNotif", "true");
        assertEquals(0, notificationsAfter(PushMessageReceiver.ACTION_ARRIVED));
        Tools.setSharedPreferencesValues(app, "OpenNotif", "false");
        assertEquals(1, notificationsAfter(PushMessageReceiver.ACTION_ARRIVED));
    }

    @Test
    public void pushClickOpensTheMainScreen() {
        MainActivity.changNum = -1;
        notificationsAfter(PushMessageReceiver.ACTION_CLICKED);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNotEquals(0, main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(2, MainActivity.changNum);
    }
}
