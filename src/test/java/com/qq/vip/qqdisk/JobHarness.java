package com.qq.vip.qqdisk;

import com.qq.vip.qqdisk.api.DownloadManager;
import com.qq.vip.qqdisk.api.LocalFile;
import com.qq.vip.qqdisk.api.RemoteFile;
import com.qq.vip.qqdisk.api.UploadManager;
import com.qq.vip.qqdisk.helper.QQDiskErrorHelper;
import com.qq.vip.qqdisk.util.StorageUtil;
import com.tencent.qphone.base.kernel.GlobalManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.AppHost;
import standin.StandInServer;

/**
 * Jobs run from the app's own start (AppHost) against the sign-in and disk stand-in on the loopback
 * address that stubs/msfboot/settings.properties gives the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobHarness {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected StandInServer server;
    protected File disk;

    @Before
    public void startStandIn() throws Exception {
        disk = tmp.newFolder("disk");
        server = StandInServer.start(AppHost.standInPort(), 0, disk, new File("stubs/server/accounts.txt"));
    }

    @After
    public void stopStandIn() {
        server.stop();
        endProcess();
    }

    /** A test is one process of the app: its connection and singletons end with it. */
    private void endProcess() {
        ReflectionHelpers.callInstanceMethod(GlobalManager2.getConnManager(), "disconnect");
        ReflectionHelpers.setStaticField(LocalFile.class, "sInstance", null);
        ReflectionHelpers.setStaticField(RemoteFile.class, "sSingleInstance", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "singleInstance", null);
        ReflectionHelpers.setStaticField(UploadManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(QQDiskErrorHelper.class, "mUniqDlg", null);
        ReflectionHelpers.setStaticField(StorageUtil.class, "sExternalRoot", null);
    }

    /** As a new process would: the app's objects start anew, what it saved (preferences, files) stays. */
    protected void restart() {
        endProcess();
        QQDiskApplication app = (QQDiskApplication) RuntimeEnvironment.getApplication();
        app.setLoginStatus(false);
        app.onCreate();
    }

    /** Opens the launcher screen and lets it hand over to the main tabs. */
    protected void start() {
        AppHost.launch();
        AppHost.settle(1200);
    }
}
