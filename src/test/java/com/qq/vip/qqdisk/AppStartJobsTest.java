/*
 * Robolectric tests that drive the app from its launcher through the splash, the tab group, the
 * welcome check, the options menu and the SDK's connectivity handling. Each test starts the app
 * through AppHost. It reads the screen by text, by view name or by the current child activity of
 * MainTabGroup. The server that JobHarness starts before each test answers any network call. The
 * SDK's net state is static, so the last test leaves it connected for the tests that run after it.
 */
package com.qq.vip.qqdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.qq.vip.qqdisk.api.LocalFile;
import com.qq.vip.qqdisk.common.QQDiskConstants;
import com.qq.vip.qqdisk.common.QQDiskLoginInfo;
import com.tencent.qphone.base.kernel.GlobalManager2;
import com.tencent.qphone.base.kernel.NetStateCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

import standin.AppHost;

/**
 * The app's start and its screens, as a user opens them (issue 4).
 */
public class AppStartJobsTest extends JobHarness {

    /**
     * The cast throws ClassCastException if Robolectric was configured with another application
     * class.
     */
    private QQDiskApplication app() {
        return (QQDiskApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The cast fails while the top activity is not MainTabGroup, so call this only after the
     * launch screen has handed over.
     */
    private Activity child() {
        return ((MainTabGroup) AppHost.top()).getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void launchShowsSplashThenLoginInsideRemoteTabAndBackAsksToExit() {
        // launch returns the first activity shown, and that screen must show the app name before
        // its delay ends.
        assertTrue(AppHost.launch() instanceof LaunchActivity);
        assertNotNull(AppHost.find(app().getString(R.string.app_name)));
        // 1200 ms lets the launch screen hand over to MainTabGroup; start in JobHarness waits the
        // same time.
        AppHost.settle(1200);
        MainTabGroup main = (MainTabGroup) AppHost.top();
        assertTrue(child() instanceof QQDiskLoginActivity);
        assertEquals(MainTabGroup.Tab.LOGIN, main.getCurrentTab());
        assertTrue(AppHost.view("imgRemote").isEnabled());
        assertFalse(AppHost.view("imgLocal").isEnabled());
        assertNotNull(AppHost.view("login_button"));
        assertEquals(View.GONE, AppHost.view("groupbutton").getVisibility());
        // Back on the top-level login screen must raise the exit question rather than close the
        // app.
        AppHost.back();
        assertNotNull(AppHost.find("您确定退出QQ硬盘吗？"));
    }

    @Test
    public void tabsSwitchBetweenLocalFilesTasksAndLogin() throws Exception {
        // The file goes into the local list's current folder before start, so the local tab lists
        // it on its first open.
        File folder = new File(LocalFile.getInstance(app()).getCurrentPath());
        new FileOutputStream(new File(folder, "notes.txt")).close();
        start();
        AppHost.tap(app().getString(R.string.btnLblLocal));
        assertTrue(child() instanceof LocalGroup);
        assertNotNull(AppHost.find("notes.txt"));
        LocalGroup local = (LocalGroup) child();
        assertTrue(local.getLocalActivityManager().getCurrentActivity() instanceof LocalFileActivity);
        // The task tab swaps the activity inside LocalGroup, while the tab group's own child stays
        // LocalGroup.
        AppHost.tap(app().getString(R.string.LblTask));
        assertTrue(local.getLocalActivityManager().getCurrentActivity() instanceof TaskListActivity);
        assertNotNull(AppHost.view("list_download_task"));
        AppHost.tap(app().getString(R.string.btnLblRemote));
        assertTrue(child() instanceof QQDiskLoginActivity);
    }

    @Test
    public void welcomeWaitsChecksSavedLoginAndOpensMainTabs() {
        // Only the app's saved preference is set; no login has run, so the welcome check is
        // expected to find no session and end logged out.
        QQDiskLoginInfo saved = new QQDiskLoginInfo();
        saved.setUin(10001);
        saved.setRemember(true);
        saved.setAutoLogin(true);
        app().getQQDiskLoginHelper().saveLoginUin(saved);
        // the host's first screen loads its resources for seconds; the wait is timed after that
        Robolectric.buildActivity(QQDiskHelpActivity.class).setup();
        Activity welcome = AppHost.open(new Intent(app(), QQDiskWelcomeActivity.class));
        assertTrue(AppHost.top() instanceof QQDiskWelcomeActivity);
        // At most 50 settles of 100 ms each, stopping as soon as the welcome screen finishes
        // itself.
        for (int i = 0; i < 50 && !welcome.isFinishing(); i++) {
            AppHost.settle(100);
        }
        assertTrue(welcome.isFinishing());
        assertTrue(AppHost.top() instanceof MainTabGroup);
        assertFalse(app().isLogin());
        assertTrue(child() instanceof QQDiskLoginActivity);
    }

    @Test
    public void optionsMenuOpensHelpAndKeepsLoggedOutItemsDisabled() {
        start();
        Window window = AppHost.top().getWindow();
        // While logged out, each of these four items must report not handled, so
        // performPanelIdentifierAction returns false.
        for (int id : new int[] {R.id.item_config, R.id.item_logout, R.id.item_new, R.id.item_refresh}) {
            assertFalse(window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0));
        }
        // The settle lets any activity start go through, so the check below proves that none was
        // opened.
        AppHost.settle(200);
        assertTrue(AppHost.top() instanceof MainTabGroup);
        assertTrue(window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.item_help, 0));
        AppHost.settle(200);
        assertTrue(AppHost.top() instanceof QQDiskHelpActivity);
        WebView page = (WebView) AppHost.view("webview_help");
        // The help page is loaded from the app's assets, and the WebView shadow records the last
        // URL loaded.
        assertEquals("file:///android_asset/help.html", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aSessionTheSdkNoLongerHoldsLogsOutToTheLoginScreen() {
        // This marks the app logged in without any SDK login, so the first server check finds no
        // session and the app must fall back to the login screen with the expiry toast.
        app().setLoginStatus(true);
        start();
        assertTrue(AppHost.waitFor(app().getString(R.string.login_button), 3000));
        assertEquals("您的登陆已经过期，请重新登陆后再试", AppHost.toast());
        assertFalse(app().isLogin());
        assertTrue(child() instanceof QQDiskLoginActivity);
    }

    /**
     * Sets info as the active network in the shadow ConnectivityManager, then broadcasts the
     * change so that the registered receiver reads it; null means no network.
     */
    private void connectivity(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(info);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle(100);
    }

    /**
     * Matches the whole message against ShadowLog's entries for the HelperCallbacker tag; the
     * caller clears the log first so that earlier entries do not count.
     */
    private boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HelperCallbacker")) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sdkStartsOnceAndConnectivityReachesTheAppCallbacker() {
        start();
        assertEquals(app(), GlobalManager2.getApplication());
        assertEquals(QQDiskConstants.MSF_APPID, GlobalManager2.getAppId());
        assertTrue(GlobalManager2.getHelperCallbacker() instanceof QQDiskApplication.QQDiskHelperCallbacker);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Exactly one receiver for connectivity changes shows that the SDK registered once, even
        // though start went through both the launch screen and the tabs.
        assertEquals(1, Shadows.shadowOf(app()).getReceiversForIntent(change).size());

        ShadowLog.clear();
        // wifi is seen connecting first; its connected broadcast is then the change
        connectivity(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        connectivity(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetStateCenter.isWifi());
        assertTrue(logged("onWifiNetOpened"));
        connectivity(null);
        assertFalse(NetStateCenter.isConnected());
        // With no active network the SDK reports a net status of -1.
        assertEquals(-1, NetStateCenter.getNetStatus());
        assertTrue(logged("onNetClosed"));
        // Only wifi and no-network were broadcast, so the mobile callback must not have fired.
        assertFalse(logged("onMobileNetOpened"));
        // the SDK's net state is static: leave it connected for the tests after this one
        connectivity(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetStateCenter.isConnected());
    }
}
