/*
 * Robolectric tests of signing in from the app's login screen. They cover a successful login that
 * saves the uin, the input checks, a wrong password, a remembered login in a new process, the
 * verify-code screen, the welcome check, logout and the timeout. Users 10001 and 10002 sign in
 * with passwords disk10001 and disk10002, and 20001 with verify20001 is asked for a code, as the
 * server started by JobHarness answers them. restart keeps preferences and files but rebuilds the
 * app's objects, and the remembered-login tests depend on that.
 */
package com.qq.vip.qqdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import com.qq.vip.qqdisk.api.DownloadManager;
import com.qq.vip.qqdisk.api.FileTaskInfo;
import com.tencent.qphone.base.util.BaseServiceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.AppHost;

/**
 * Sign-in from the app's start against the stand-in (issue 5).
 */
public class LoginJobsTest extends JobHarness {

    /**
     * The cast throws ClassCastException if the configured application is another class.
     */
    private QQDiskApplication app() {
        return (QQDiskApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Valid only while MainTabGroup is the top activity.
     */
    private Activity child() {
        return ((MainTabGroup) AppHost.top()).getLocalActivityManager().getCurrentActivity();
    }

    /** Fills the login screen; autoLogin ticks both boxes (auto login ticks remember too). */
    private void fill(String uin, String password, boolean autoLogin) {
        AppHost.type("login_uin", uin);
        AppHost.type("login_password", password);
        if (autoLogin) {
            // The box is found by its label; ticking it also ticks remember, which the
            // wrong-password test checks through the views' tags.
            AppHost.tap("自动登录");
        }
    }

    /**
     * A finished login shows RemoteActivity inside the tab group, and the app holds the given uin.
     */
    private void assertRemoteLoggedIn(long uin) {
        assertTrue(AppHost.top() instanceof MainTabGroup);
        assertTrue(child() instanceof RemoteActivity);
        assertTrue(app().isLogin());
        assertEquals(uin, app().getLoginUin());
    }

    @Test
    public void loginShowsProgressThenRemoteScreenAndSavesUin() {
        start();
        fill("10001", "disk10001", false);
        AppHost.tap("登录");
        // The progress dialog must be up at once after the tap, before any reply is handled.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The disk folder's name appearing marks the remote screen; the wait is up to 5000 ms, and
        // three times that on a busy machine.
        assertTrue(AppHost.waitFor("我的网盘", 5000));
        assertRemoteLoggedIn(10001);
        assertEquals(10001, app().getQQDiskLoginHelper().getLastLogin().getUin());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginScreenRejectsBadUinEmptyAndWrongPassword() {
        start();
        // 10000 and a non-number are both refused by the screen itself, so the toast is checked at
        // once, with no wait.
        fill("10000", "x", false);
        AppHost.tap("登录");
        assertEquals("无效的QQ帐号", AppHost.toast());
        fill("abc", "x", false);
        AppHost.tap("登录");
        assertEquals("无效的QQ帐号", AppHost.toast());
        fill("10001", "", false);
        AppHost.tap("登录");
        assertEquals("无效的QQ密码", AppHost.toast());
        fill("10001", "wrong", true);
        // Each check box's tag holds its ticked state as a Boolean.
        assertEquals(Boolean.TRUE, AppHost.view("login_isremember").getTag());
        AppHost.tap("登录");
        // The server answers the wrong password, so this waits. After the refusal the password is
        // cleared and both boxes are unticked.
        assertTrue(waitToast("输入密码有误，请重新输入", 5000));
        assertTrue(child() instanceof QQDiskLoginActivity);
        assertEquals("", ((EditText) AppHost.view("login_password")).getText().toString());
        assertEquals(Boolean.FALSE, AppHost.view("login_isremember").getTag());
        assertEquals(Boolean.FALSE, AppHost.view("login_isautologin").getTag());
        assertFalse(app().isLogin());
    }

    @Test
    public void uinListOffersEarlierUinsAndRememberedLoginRunsByItselfOnNextStart() {
        start();
        fill("10002", "disk10002", false);
        AppHost.tap("登录");
        assertTrue(AppHost.waitFor("我的网盘", 5000));
        restart();
        start();
        // not remembered: the last uin and the list, no password, no login
        assertTrue(child() instanceof QQDiskLoginActivity);
        // 526 is the id under which the uin field holds its AutoCompleteTextView; the adapter's
        // first item is the uin that logged in before the restart.
        AutoCompleteTextView uins = (AutoCompleteTextView) AppHost.view("login_uin").findViewById(526);
        assertEquals("10002", uins.getText().toString());
        // The adapter holds uins as Long, so the expected value is written as 10002L.
        assertEquals(10002L, uins.getAdapter().getItem(0));
        assertEquals("", ((EditText) AppHost.view("login_password")).getText().toString());
        fill("10001", "disk10001", true);
        AppHost.tap("登录");
        assertTrue(AppHost.waitFor("我的网盘", 5000));
        restart();
        // remembered: the screen fills both fields and logs in, nothing typed
        start();
        assertTrue(AppHost.waitFor("我的网盘", 5000));
        assertRemoteLoggedIn(10001);
    }

    @Test
    public void verifyCodeRefreshesCancelsAndThenLetsTheLoginFinish() {
        start();
        fill("20001", "verify20001", false);
        AppHost.tap("登录");
        // For 20001 the server asks for a verify code instead of finishing; one second lets the
        // request and the picture arrive.
        AppHost.settle(1000);
        assertTrue(AppHost.top() instanceof QQDiskLoginVerifyActivity);
        ImageView image = (ImageView) AppHost.view("image");
        Object picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(picture);
        // Tapping the picture fetches a new one; the bitmap must be a different object, and no
        // progress dialog may be left showing.
        image.performClick();
        AppHost.settle(1000);
        assertNotSame(picture, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Back from the verify screen cancels the login and returns to the login screen with a
        // failure toast.
        AppHost.back();
        assertTrue(child() instanceof QQDiskLoginActivity);
        assertEquals("验证码验证失败", AppHost.toast());
        assertFalse(app().isLogin());

        // The typed uin and password stay in place, so a second tap signs in again and brings up a
        // new verify screen.
        AppHost.tap("登录");
        AppHost.settle(1000);
        assertTrue(AppHost.top() instanceof QQDiskLoginVerifyActivity);
        // a wrong code brings a new picture and clears the box
        AppHost.type("edit", "zz99");
        AppHost.view("button").performClick();
        AppHost.settle(1000);
        assertTrue(AppHost.top() instanceof QQDiskLoginVerifyActivity);
        assertEquals("", ((EditText) AppHost.view("edit")).getText().toString());
        // The server accepts ab12 here and refuses zz99.
        AppHost.type("edit", "ab12");
        AppHost.view("button").performClick();
        assertTrue(AppHost.waitFor("我的网盘", 5000));
        assertRemoteLoggedIn(20001);
    }

    @Test
    public void welcomeFindsTheRememberedLoginAfterARestart() {
        start();
        fill("10001", "disk10001", true);
        AppHost.tap("登录");
        assertTrue(AppHost.waitFor("我的网盘", 5000));
        restart();
        // the check is the SDK's saved state alone: no login can reach a server now
        server.stop();
        Activity welcome = AppHost.open(new Intent(app(), QQDiskWelcomeActivity.class));
        AppHost.settle(1500);
        assertTrue(welcome.isFinishing());
        assertRemoteLoggedIn(10001);
    }

    @Test
    public void logoutConfirmedShowsLoginScreenWithTheTaskListEmptied() {
        // A download record is saved for 10001 before start, so the task list has one entry after
        // login and must lose it at logout.
        FileTaskInfo task = new FileTaskInfo("a.txt", "/sdcard/a.txt", 10, 0, "dlkey", "k", null);
        task.setUin(10001).setFileId("61");
        app().getTaskManager().saveRecord(task);
        start();
        fill("10001", "disk10001", false);
        AppHost.tap("登录");
        assertTrue(AppHost.waitFor("我的网盘", 5000));
        assertEquals(1, DownloadManager.getInstance(app()).getCount());
        Window window = AppHost.top().getWindow();
        // Once logged in, the logout item is enabled, so the call returns true and raises the
        // confirm dialog.
        assertTrue(window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.item_logout, 0));
        AppHost.settle(200);
        AppHost.tap("确认");
        assertTrue(child() instanceof QQDiskLoginActivity);
        assertFalse(app().isLogin());
        assertEquals(0, DownloadManager.getInstance(app()).getCount());
        // The result code 2001 for 10001 under this app id shows that the SDK itself no longer
        // holds the session, not only the app.
        assertEquals(2001, BaseServiceHelper.getBaseServiceHelper(537032135, null)
                .isUserLogined("10001").getResultCode());
    }

    @Test
    public void loginWithoutAnswerEndsInTheTimeoutToast() {
        // With no server the login request gets no answer, and only the client's wait can end it.
        server.stop();
        start();
        // the SDK's 30 s wait, shortened
        ReflectionHelpers.setField(ReflectionHelpers.getField(child(), "mBaseServiceHelper"), "timeout", 3000L);
        fill("10001", "disk10001", false);
        AppHost.tap("登录");
        assertTrue(waitToast("服务请求超时，请稍后再试", 6000));
        // The progress dialog must close on a timeout too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(child() instanceof QQDiskLoginActivity);
        assertFalse(app().isLogin());
    }
}
