package com.qq.vip.qqdisk;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        AppHost.endProcess();
    }

    /** As a new process would: the app's objects start anew, what it saved (preferences, files) stays. */
    protected void restart() {
        AppHost.restart();
    }

    /** Settles until the last toast shows text; like AppHost.waitFor, a busy machine gets three times timeout ms. */
    protected static boolean waitToast(String text, long timeout) {
        long end = System.currentTimeMillis() + 3 * timeout;
        while (!text.equals(AppHost.toast()) && System.currentTimeMillis() < end) {
            AppHost.settle(100);
        }
        return text.equals(AppHost.toast());
    }

    /** Opens the launcher screen and lets it hand over to the main tabs. */
    protected void start() {
        AppHost.launch();
        AppHost.settle(1200);
    }
}
