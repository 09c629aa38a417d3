/*
 * Robolectric tests of the remote screen after 10001 logs in, covering browsing, refresh, new
 * folders, delete, the settings screen, an expired session and a lost network. Each test writes
 * files straight into the account's folder under disk, checks what the screen lists, and reads the
 * same folder back to check the result. Helpers drive the options menu by item id, fill the name
 * dialog through ConfirmDialog.getLastEdit and delete through the long-press menu. gone and
 * AppHost.waitFor poll the screen for text.
 */
package com.qq.vip.qqdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Window;

import com.qq.vip.qqdisk.api.RemoteFile;
import com.qq.vip.qqdisk.proto.QQDiskJsonProto;
import com.qq.vip.qqdisk.util.ConfirmDialog;
import com.tencent.qphone.base.kernel.NetStateCenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import standin.AppHost;

/**
 * The remote screen against the disk stand-in, from the app's start and a login (issue 6).
 */
public class RemoteJobsTest extends JobHarness {

    /**
     * The account's disk folder, set by login.
     */
    private File home;

    private QQDiskApplication app() {
        return (QQDiskApplication) RuntimeEnvironment.getApplication();
    }

    /** Logs 10001 in by the login screen and waits for the disk's one folder to open. */
    private void login() {
        home = new File(disk, "10001/我的网盘");
        start();
        AppHost.type("login_uin", "10001");
        AppHost.type("login_password", "disk10001");
        AppHost.tap(app().getString(R.string.login_button));
        // The folder path shows once the app has opened the disk's only folder; 15000 ms leaves
        // time for the first visit, which makes the disk.
        assertTrue(AppHost.waitFor("/我的网盘/", 15000));
        AppHost.settle(300);
    }

    /**
     * Writes size zero bytes straight into the server's copy of the account folder, making any
     * parent folders; path is relative to that folder.
     */
    private File write(String path, int size) throws Exception {
        File f = new File(disk, "10001/我的网盘/" + path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    /**
     * Returns whether the options item was enabled and handled, after letting whatever it started
     * settle.
     */
    private boolean menu(int id) {
        boolean enabled = AppHost.top().getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
        AppHost.settle(200);
        return enabled;
    }

    /** Settles until text is no longer shown. */
    private boolean gone(String text) {
        // At most 50 settles of 100 ms each.
        for (int i = 0; i < 50 && AppHost.find(text) != null; i++) {
            AppHost.settle(100);
        }
        return AppHost.find(text) == null;
    }

    private void newFolder(String name) {
        assertTrue(menu(R.id.item_new));
        // The name dialog's edit box is reached as ConfirmDialog's last edit, then the dialog is
        // confirmed.
        ConfirmDialog.getLastEdit().setText(name);
        AppHost.tap("确定");
    }

    /** The list row showing name. */
    private static int row(RemoteFile remote, String name) {
        // Scans RemoteFile's current list, which can include the .. row, by exact name.
        for (int i = 0; i < remote.getCount(); i++) {
            if (remote.getFileInfo(i).name.equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private void delete(String name) {
        // The long-press menu leads to delete and then to a confirm, after which the row must
        // leave the list.
        AppHost.longTap(name);
        AppHost.tap("删除");
        AppHost.tap("确定");
        assertTrue(gone(name));
    }

    @Test
    public void browseOpensTheOnlyFolderListsItAndGoesUpAndDown() throws Exception {
        write("docs/inner.txt", 10);
        File photo = write("photo.jpg", 2048);
        login();
        // The first text on screen is the folder title.
        assertEquals("我的网盘", AppHost.texts().get(0));
        assertNotNull(AppHost.find("docs"));
        assertNotNull(AppHost.find("photo.jpg"));
        // 2048 bytes is shown as 2K. The upload date is the file's last-modified day, formatted in
        // local time.
        assertNotNull(AppHost.find("2K"));
        assertNotNull(AppHost.find("上传时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(photo.lastModified()))));
        AppHost.tap("docs");
        assertTrue(AppHost.waitFor("/我的网盘/docs/", 5000));
        assertNotNull(AppHost.find("inner.txt"));
        // .. goes up a level. Back inside a subfolder also goes up, and only back at the top
        // folder raises the exit question.
        AppHost.tap("..");
        assertNotNull(AppHost.find("/我的网盘/"));
        AppHost.tap("docs");
        assertNotNull(AppHost.find("inner.txt"));
        AppHost.back();
        assertNotNull(AppHost.find("/我的网盘/"));
        assertNull(AppHost.find("您确定退出QQ硬盘吗？"));
        AppHost.back();
        assertNotNull(AppHost.find("您确定退出QQ硬盘吗？"));
    }

    @Test
    public void refreshShowsWhatWasAddedAndRemovedMeanwhile() throws Exception {
        File photo = write("photo.jpg", 2048);
        login();
        write("later/notes.txt", 5);
        assertTrue(photo.delete());
        // Refresh must show the folder added and drop the file removed while the list sat cached.
        assertTrue(menu(R.id.item_refresh));
        assertTrue(AppHost.waitFor("later", 5000));
        assertNull(AppHost.find("photo.jpg"));
    }

    @Test
    public void newFolderIsMadeByTheNameDialogAndMistakesMakeNothing() throws Exception {
        login();
        assertTrue(home.isDirectory()); // the first visit made the disk
        newFolder("made");
        assertTrue(AppHost.waitFor("made", 5000));
        assertTrue(new File(home, "made").isDirectory());

        // Each name must be refused with its own toast and leave the disk holding only made:
        // empty, already taken, containing a bracket, and 64 characters long.
        String[][] mistakes = {
                {"", "抱歉，不可以创建空文件夹"},
                {"made", "“made”文件夹名称有冲突，请重新输入"},
                {"a(b", "文件夹名称非法，不能包含\\、/、*、?、(、)等符号"},
                {new String(new char[64]).replace('\0', 'n'), "抱歉，文件夹名称太长"}};
        for (String[] mistake : mistakes) {
            newFolder(mistake[0]);
            AppHost.settle(500);
            assertEquals(mistake[1], AppHost.toast());
            assertEquals(Arrays.asList("made"), Arrays.asList(home.list()));
        }
    }

    @Test
    public void deleteRemovesAFileAndAFolderWithFilesAndFreesTheirSpace() throws Exception {
        write("photo.jpg", 2048);
        write("docs/a.txt", 3000);
        write("docs/sub/b.txt", 1000);
        login();
        // 6048 = 2048 + 3000 + 1000, every byte written under the disk, as the server reports
        // after login.
        assertEquals(6048, app().getUserInfo().getUsed_space());
        delete("photo.jpg");
        // Deleting photo.jpg frees its 2048 bytes: 6048 - 2048 = 4000.
        assertEquals(4000, app().getUserInfo().getUsed_space());
        AppHost.tap("docs");
        assertTrue(AppHost.waitFor("/我的网盘/docs/", 5000));
        RemoteFile remote = RemoteFile.getInstance(app(), null);
        assertFalse(remote.delete(row(remote, ".."))); // the row up is the folder itself
        AppHost.settle(500);
        // The refused delete leaves the folder's files in place.
        assertTrue(new File(home, "docs/a.txt").isFile());
        AppHost.tap("..");
        delete("docs");
        assertEquals(0, app().getUserInfo().getUsed_space());
        assertEquals(0, home.list().length);
    }

    @Test
    public void aDeleteAndANewFolderSentTogetherEachTakeTheirOwnReply() throws Exception {
        write("photo.jpg", 2048);
        login();
        RemoteFile remote = RemoteFile.getInstance(app(), null);
        // Both requests go out before either reply arrives; each must update its own part of the
        // screen, and the used space must end at 0.
        assertTrue(remote.delete(row(remote, "photo.jpg")));
        assertTrue(remote.mkDir("made"));
        assertTrue(gone("photo.jpg"));
        assertTrue(AppHost.waitFor("made", 5000));
        assertEquals(0, app().getUserInfo().getUsed_space());
    }

    @Test
    public void aUserTheDiskDoesNotAuthorizeIsToldSoOnRefresh() throws Exception {
        login();
        app().updateUserInfo(new QQDiskJsonProto.QueryUserRspMessage.QueryUserRspBody()); // user_authed 0
        assertTrue(menu(R.id.item_refresh));
        assertTrue(AppHost.waitFor("您不是手机QQ硬盘用户，请到http://disk.qq.com查询相关信息", 3000));
    }

    @Test
    public void settingsShowUinAndFreeSpaceAndKeepTheLargeFileNotice() throws Exception {
        // 3 << 20 gives 3 MiB of quota, and the 1 MiB file leaves 2.0M free, which the settings
        // summary shows.
        server.setQuota(3 << 20);
        write("big.bin", 1 << 20);
        login();
        MainTabGroup main = (MainTabGroup) AppHost.top();
        assertFalse(main.isRestrain());
        assertTrue(menu(R.id.item_config));
        assertTrue(AppHost.top() instanceof QDiskPrefActivity);
        assertNotNull(AppHost.find("帐号：10001\n剩余空间：2.0M"));
        // Tapping the preference title flips the large-file notice; back returns to the same
        // MainTabGroup instance, which then reports the notice as on.
        AppHost.tap(app().getString(R.string.prefTitle));
        AppHost.back();
        assertEquals(main, AppHost.top());
        assertTrue(main.isRestrain());
        assertTrue(app().getSizeNotify());
    }

    @Test
    public void anExpiredLoginBringsBackTheLoginScreen() throws Exception {
        login();
        // The server drops its sessions, so the next refresh is refused as expired.
        server.forgetLogins();
        assertTrue(menu(R.id.item_refresh));
        assertTrue(AppHost.waitFor(app().getString(R.string.login_button), 5000));
        assertEquals("您的登陆已经过期，请重新登陆后再试", AppHost.toast());
        assertFalse(app().isLogin());
        assertTrue(((MainTabGroup) AppHost.top()).getLocalActivityManager().getCurrentActivity() instanceof QQDiskLoginActivity);
    }

    @Test
    public void aFolderRemovedMeanwhileCanBeMadeAgainAfterRefresh() throws Exception {
        write("old/x.txt", 1);
        login();
        // write is called only to get the File, which is then deleted along with its folder, so
        // the screen's list is out of date until the refresh.
        write("old/x.txt", 1).delete();
        new File(home, "old").delete();
        assertTrue(menu(R.id.item_refresh));
        assertTrue(gone("old"));
        // After the refresh the name no longer clashes, so the folder can be made again.
        newFolder("old");
        assertTrue(AppHost.waitFor("old", 5000));
        assertTrue(new File(home, "old").isDirectory());
    }

    @Test
    public void withoutANetworkTheSdkSeesTheLossAndRefreshSaysSoUntilWifiComes() throws Exception {
        write("a.txt", 1);
        login();
        // AppHost.network changes the SDK's network state. With no network the refresh is refused
        // at once with a toast, and the listed a.txt stays.
        AppHost.network("none");
        assertFalse(NetStateCenter.isConnected());
        new File(home, "a.txt").delete();
        assertTrue(menu(R.id.item_refresh));
        assertEquals("网络未连接，请检查网络后再试", AppHost.toast());
        assertNotNull(AppHost.find("a.txt"));
        AppHost.network("wifi");
        assertTrue(NetStateCenter.isConnected() && NetStateCenter.isWifi());
        // Once wifi is back, the same refresh reaches the server and drops the deleted file.
        assertTrue(menu(R.id.item_refresh));
        assertTrue(gone("a.txt"));
    }
}
