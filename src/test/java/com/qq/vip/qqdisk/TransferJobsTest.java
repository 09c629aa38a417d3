/*
 * Robolectric tests of file transfers against the server's disk for 10001. They cover downloads
 * through the task list with pause, resume from an offset and cancel, and uploads with their
 * progress dialog. They also cover overwrite questions, root and quota refusals, the upload
 * button's picture and camera intents, the local list and FileBrowser. The system property
 * standin.rate slows the server's transfer side so a transfer can be seen running or paused, and
 * fullSpeed clears it after each test. Remote files are written into the server's folder and local
 * ones into LocalFile's current path, and checks compare the bytes on both sides.
 */
package com.qq.vip.qqdisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.qq.vip.qqdisk.api.LocalFile;
import com.qq.vip.qqdisk.api.RemoteFile;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.AppHost;

/**
 * Downloads with their task list, uploads with their progress, local files and the file browser
 * (issue 7), from the app's start against the stand-in's file transfer side.
 */
public class TransferJobsTest extends JobHarness {

    /**
     * Large enough that a slowed transfer is still running when the screen is checked.
     */
    private static final int SIZE = 300000;

    /**
     * The property is process-wide, so it is cleared for the tests that follow.
     */
    @After
    public void fullSpeed() {
        System.clearProperty("standin.rate");
    }

    private QQDiskApplication app() {
        return (QQDiskApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Byte i is i*31+seed cut to a byte, so two seeds differ at every index. For example, at i = 0
     * seeds 1 and 2 give 1 and 2, and the gap stays 1 modulo 256 for every i.
     */
    private static byte[] bytes(int size, int seed) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 31 + seed);
        }
        return b;
    }

    /** A file on the account's disk, in the folder the app opens after login. */
    private File remote(String name) {
        // Creates the account folder if needed, because a test may write here before any login.
        File dir = new File(disk, "10001/我的网盘");
        dir.mkdirs();
        return new File(dir, name);
    }

    private File local(String name) {
        return new File(LocalFile.getInstance(app()).getCurrentPath(), name);
    }

    /**
     * Makes any parent folders, then writes data in place of the file's content.
     */
    private static File write(File f, byte[] data) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return f;
    }

    /** Lets the stand-in's file transfer side run as fast as a slow line, so a transfer can be seen running. */
    private static void slowLine() {
        System.setProperty("standin.rate", "100000");
    }

    /** Slower still, so that a pause comes before the end on a busy machine too. */
    private static void pausableLine() {
        // A fifth of slowLine's rate.
        System.setProperty("standin.rate", "20000");
    }

    /**
     * Taps login without waiting for a folder path, for the test that stays at the root, where no
     * path shows.
     */
    private void signIn() {
        start();
        AppHost.type("login_uin", "10001");
        AppHost.type("login_password", "disk10001");
        AppHost.tap("登录");
    }

    private void login() {
        signIn();
        assertTrue(AppHost.waitFor("/我的网盘/", 5000));
    }

    /** The options menu's refresh on the remote screen. */
    private static void refreshRemote() {
        // Asserts that the refresh item is enabled, then gives the listing a second.
        assertTrue(AppHost.top().getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.item_refresh, 0));
        AppHost.settle(1000);
    }

    private static void menu(String row, String item) {
        AppHost.longTap(row);
        AppHost.tap(item);
    }

    /**
     * Adds name to the task list through the long-press menu and waits for the success toast.
     */
    private static void download(String name) {
        menu(name, "下载");
        assertTrue(waitToast("添加“" + name + "”到任务列表成功", 3000));
    }

    @Test
    public void downloadRunsInTheTaskListAndLandsInTheLocalFolder() throws Exception {
        byte[] data = bytes(SIZE, 1);
        write(remote("a.bin"), data);
        slowLine();
        login();
        AppHost.longTap("a.bin");
        RemoteFile.getInstance(app(), null).refreshCache(); // the list redrawn while the download is added
        AppHost.tap("下载");
        assertTrue(waitToast("添加“a.bin”到任务列表成功", 3000));
        // A second add of the same file is refused at once with a toast.
        menu("a.bin", "下载");
        assertEquals("“a.bin”已经在任务列表中", AppHost.toast());
        AppHost.tap("本地");
        // At the slow rate, the local tab still shows the task downloading.
        assertTrue(AppHost.texts().contains("正在下载"));
        assertTrue(AppHost.waitFor("下载完成", 8000));
        assertArrayEquals(data, Files.readAllBytes(local("a.bin").toPath()));
        // The finished file must match the server's bytes, and no a.bin.tdl file may be left
        // beside it.
        assertFalse(local("a.bin.tdl").exists());

        AppHost.tap("网络");
        // Once the file exists locally, a new download asks before it overwrites.
        menu("a.bin", "下载");
        assertNotNull(AppHost.find("文件“a.bin”已经存在，是否覆盖该文件？"));
        AppHost.tap("确定");
        assertTrue(waitToast("添加“a.bin”到任务列表成功", 3000));
    }

    private void pause(String name) {
        // Pauses only once the row shows it downloading; the toast and the paused label follow.
        assertTrue(AppHost.waitFor("正在下载", 3000));
        menu(name, "暂停下载");
        assertEquals("暂停下载“" + name + "“", AppHost.toast());
        AppHost.settle(500);
        assertTrue(AppHost.texts().contains("下载暂停"));
    }

    /** The stand-in's copy changes while the task waits: a resume from its offset keeps the bytes it has. */
    private void continueFromOffset(String name, byte[] before) throws Exception {
        // Seed 2 differs from seed 1 at every index, so the first byte of the result that differs
        // from before marks where the resume started.
        byte[] after = bytes(SIZE, 2);
        write(remote(name), after);
        slowLine();
        menu(name, "继续下载");
        assertEquals("恢复下载“" + name + "“", AppHost.toast());
        assertTrue(AppHost.waitFor("下载完成", 8000));
        byte[] got = Files.readAllBytes(local(name).toPath());
        // Counts the leading bytes kept from before. For example, a pause after 60000 bytes gives
        // offset 60000, and bytes 60000 to 299999 must then equal after's.
        int offset = 0;
        while (got[offset] == before[offset]) {
            offset++;
        }
        // offset > 0 proves the first part was kept rather than downloaded again.
        assertTrue(offset > 0);
        assertArrayEquals(Arrays.copyOfRange(after, offset, SIZE), Arrays.copyOfRange(got, offset, SIZE));
    }

    @Test
    public void taskListPausesContinuesFromTheOffsetAndCancels() throws Exception {
        byte[] data = bytes(SIZE, 1);
        write(remote("a.bin"), data);
        write(remote("b.bin"), data);
        pausableLine();
        login();
        download("a.bin");
        download("b.bin");
        AppHost.tap("本地");
        pause("a.bin");
        // A running task asks before it is cancelled; a paused one does not, as a later test
        // shows.
        menu("b.bin", "取消下载");
        assertNotNull(AppHost.find("“b.bin”正在下载中，您是否确定取消下载？"));
        AppHost.tap("是");
        assertNull(AppHost.find("b.bin"));
        continueFromOffset("a.bin", data);
        // The cancelled task leaves no local file.
        assertFalse(local("b.bin").exists());
    }

    @Test
    public void anUnfinishedDownloadIsListedPausedAfterARestartAndContinues() throws Exception {
        byte[] data = bytes(SIZE, 1);
        write(remote("a.bin"), data);
        pausableLine();
        login();
        download("a.bin");
        AppHost.tap("本地");
        pause("a.bin");

        // restart rebuilds the app's objects but keeps its saved records, so the task comes back
        // listed as paused.
        restart();
        login();
        AppHost.tap("本地");
        AppHost.tap("任务列表");
        assertTrue(AppHost.texts().contains("下载暂停"));
        continueFromOffset("a.bin", data);
    }

    @Test
    public void aPausedDownloadCancelsWithoutConfirmAndLeavesNoRecordForTheNextStart() throws Exception {
        write(remote("a.bin"), bytes(SIZE, 1));
        pausableLine();
        login();
        download("a.bin");
        AppHost.tap("本地");
        pause("a.bin");
        menu("a.bin", "取消下载");
        // A paused task cancels at once with a toast, and its record goes too, so the next start
        // lists nothing.
        assertEquals("取消下载“a.bin“", AppHost.toast());
        assertNull(AppHost.find("a.bin"));

        restart();
        login();
        AppHost.tap("本地");
        AppHost.tap("任务列表");
        assertNull(AppHost.find("a.bin"));
    }

    @Test
    public void uploadFromTheLocalListFollowsChunksAndAsksBeforeOverwriting() throws Exception {
        slowLine();
        login();
        byte[] data = bytes(SIZE, 3);
        write(local("up.bin"), data);
        AppHost.tap("本地");
        menu("up.bin", "上传");
        // The upload shows a ProgressDialog with a note on where the file goes; after one second
        // at the slow rate, its progress must lie strictly between 0 and SIZE.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertNotNull(AppHost.find("文件将被上传至当前目录"));
        AppHost.settle(1000);
        assertTrue(progress.getProgress() > 0 && progress.getProgress() < SIZE);
        assertTrue(waitToast("文件“up.bin”已经上传完成", 8000));
        assertArrayEquals(data, Files.readAllBytes(remote("up.bin").toPath()));
        AppHost.tap("网络");
        refreshRemote();
        assertNotNull(AppHost.find("up.bin"));
        // 300000 bytes is shown as 292K, since 300000 / 1024 = 292.97, cut down.
        assertNotNull(AppHost.find("292K"));

        AppHost.tap("本地");
        menu("up.bin", "上传");
        // Uploading the same name again asks before overwriting.
        assertNotNull(AppHost.find("该文件已经存在，是否覆盖该文件？"));
        AppHost.tap("是");
        AppHost.settle(1000);
        // Cancelling mid-upload must stop the server's copy growing; its length is read twice, one
        // second apart, and must not change.
        AppHost.tap("取消上传");
        assertEquals("任务已取消", AppHost.toast());
        AppHost.settle(500);
        long sent = remote("up.bin").length();
        AppHost.settle(1000);
        assertTrue(sent < SIZE);
        assertEquals(sent, remote("up.bin").length());
    }

    @Test
    public void anUploadRepliedToAfterTheUserMovedOnIsListedWhereItWent() throws Exception {
        write(remote("docs/inner.txt"), bytes(10, 6));
        login();
        AppHost.tap("docs");
        assertTrue(AppHost.waitFor("/我的网盘/docs/", 5000));
        AppHost.tap("..");
        RemoteFile rf = RemoteFile.getInstance(app(), null);
        // Starts an upload from the root folder; the reply must list the file in the folder it was
        // sent to, not in the one on screen.
        rf.upload(write(local("up.bin"), bytes(1000, 3)).getPath(), new Handler());
        assertTrue(rf.changDir("docs")); // listed before, so at once: before the upload's reply
        assertTrue(AppHost.waitFor("/我的网盘/docs/", 3000));
        AppHost.settle(1500);
        // The upload's reply came while docs was shown, and docs must not list the file.
        assertNull(AppHost.find("up.bin"));
        AppHost.tap("..");
        assertNotNull(AppHost.find("up.bin"));
        assertTrue(remote("up.bin").isFile());
    }

    @Test
    public void uploadIsRefusedAtTheRootAndBeyondTheFreeSpace() throws Exception {
        File shared = new File(disk, "10001/共享");
        shared.mkdirs();
        // Only makes the default folder through mkdirs; no file named x is written.
        remote("x");
        // The quota equals SIZE, and the SIZE-byte upload below is refused for lack of space.
        server.setQuota(SIZE);
        // two folders keep the app at the root
        signIn();
        // signIn does not wait for a folder path, since the root shows none; three seconds lets
        // the login finish.
        AppHost.settle(3000);
        write(local("up.bin"), bytes(SIZE, 3));
        AppHost.tap("本地");
        menu("up.bin", "上传");
        assertEquals("不能上传到根目录", AppHost.toast());
        AppHost.tap("网络");
        // With that folder removed only one folder is left, so the refresh opens it.
        shared.delete();
        refreshRemote();
        assertTrue(AppHost.waitFor("/我的网盘/", 3000));
        AppHost.tap("本地");
        menu("up.bin", "上传");
        assertEquals("很抱歉，您的QQ硬盘剩余空间不足，请删除部分文件后再试", AppHost.toast());
        assertFalse(remote("up.bin").exists());
    }

    @Test
    public void uploadButtonUploadsThePickedPictureAndTheTakenPhoto() throws Exception {
        login();
        byte[] picture = bytes(50000, 4);
        File picked = write(new File(Environment.getExternalStorageDirectory(), "DCIM/cat.jpg"), picture);
        AppHost.tap("上传");
        AppHost.tap("上传图片");
        // AppHost records intents meant for other apps and answers them through answerForeign;
        // here the picker is wrapped in a chooser.
        Intent chooser = AppHost.lastForeignIntent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Returns the picked file's uri, and the app uploads it under the file's own name.
        AppHost.answerForeign(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(waitToast("文件“cat.jpg”已经上传完成", 5000));
        assertArrayEquals(picture, Files.readAllBytes(remote("cat.jpg").toPath()));

        AppHost.tap("上传");
        AppHost.tap("拍照上传");
        Intent camera = AppHost.lastForeignIntent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent carries the output file's uri, and the test writes the photo there
        // itself before answering.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        write(photo, picture);
        AppHost.answerForeign(Activity.RESULT_OK, null);
        assertTrue(waitToast("文件“" + photo.getName() + "”已经上传完成", 5000));
        assertArrayEquals(picture, Files.readAllBytes(remote(photo.getName()).toPath()));
    }

    @Test
    public void localListOpensFilesWithAViewIntentAndDeletesAfterConfirm() throws Exception {
        login();
        File notes = write(local("notes.txt"), "hello".getBytes());
        File old = write(local("old.bin"), bytes(1000, 5));
        AppHost.tap("本地");
        AppHost.tap("notes.txt");
        Intent view = AppHost.lastForeignIntent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Tapping a local file sends a view intent with its file uri and a type taken from its
        // extension, so notes.txt gives text/plain.
        assertEquals(Uri.fromFile(notes), view.getData());
        assertEquals("text/plain", view.getType());
        menu("old.bin", "删除");
        assertNotNull(AppHost.find("您确定删除“old.bin”吗?"));
        AppHost.tap("确定");
        assertFalse(old.exists());
        assertNull(AppHost.find("old.bin"));
        assertNotNull(AppHost.find("notes.txt"));
    }

    @Test
    public void fileBrowserGoesDownUpAndBackToTheRootAndReturnsThePickedPath() throws Exception {
        AppHost.prepareHost();
        File root = Environment.getExternalStorageDirectory();
        File picked = write(new File(root, "docs/report.txt"), "report".getBytes());
        write(new File(root, "top.txt"), "top".getBytes());
        Activity browser = AppHost.open(new Intent(app(), FileBrowser.class));
        assertNotNull(AppHost.find("top.txt"));
        // The row holding the docs label must show a file icon.
        View item = (View) AppHost.find("docs").getParent();
        assertNotNull(((ImageView) item.findViewById(R.id.i_file_image)).getDrawable());
        AppHost.tap("docs");
        assertNotNull(AppHost.find("report.txt"));
        assertNull(AppHost.find("top.txt"));
        // This label goes up one level, while the other, tapped inside docs, must bring back the
        // root, where top.txt shows again.
        AppHost.tap("上一级目录");
        assertNotNull(AppHost.find("top.txt"));
        AppHost.tap("docs");
        AppHost.tap("当前目录");
        assertNotNull(AppHost.find("top.txt"));
        AppHost.tap("docs");
        AppHost.tap("report.txt");
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(browser).getResultCode());
        // The picked path comes back as the result intent's action, not as data or an extra.
        assertEquals(picked.getAbsolutePath(), Shadows.shadowOf(browser).getResultIntent().getAction());
    }
}
