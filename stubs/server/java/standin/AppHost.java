// Stand-in for the device: Robolectric hosts the app here (see the class comment).
package standin;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.qq.vip.qqdisk.QQDiskApplication;
import com.qq.vip.qqdisk.api.DownloadManager;
import com.qq.vip.qqdisk.api.LocalFile;
import com.qq.vip.qqdisk.api.RemoteFile;
import com.qq.vip.qqdisk.api.UploadManager;
import com.qq.vip.qqdisk.helper.QQDiskErrorHelper;
import com.qq.vip.qqdisk.util.StorageUtil;
import com.tencent.qphone.base.kernel.GlobalManager2;
import com.tencent.qphone.base.kernel.NetStateCenter;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the device: Robolectric is the app's host here. This class starts the app the way the
 * launcher does (the manifest's MAIN/LAUNCHER activity), follows the activities it starts, and lets a
 * person (or a test) look at the screen on top, tap texts, type into fields and press Back.
 *
 * As a program (README): starts the sign-in and disk stand-in, opens the launcher screen, runs the steps
 * given as arguments, then prints the screen on top with its visible texts and saves a picture of it.
 * Steps, separated by |: wait=MS, tap=TEXT, tapid=ID_NAME, longtap=TEXT, type=ID_NAME=TEXT, input=TEXT (the dialog's
 * field), back, menu=ID_NAME, dialog=BUTTON_INDEX (-1 positive, -2 negative), answer=FILE, restart, open=SCREEN,
 * network=wifi|mobile|none, shot=FILE.
 */
public class AppHost {
    /**
     * Host setup: on SDK 35 LocalActivityManager needs this framework flag off (README); the device has
     * a mounted SD card with 1 GiB free and has told of its network.
     */
    public static void prepareHost() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        broadcastNetwork();
        try {
            FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
            flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
            Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
            field.setAccessible(true);
            field.set(null, flags);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's activities, the one on top last; each with the request code and child id it was started from. */
    static List<Object[]> stack = new ArrayList<Object[]>();

    /** Opens the launcher activity that the manifest names. */
    public static Activity launch() {
        prepareHost();
        stack.clear();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(pkg, info.activityInfo.name);
        start(intent, -1, null);
        return top();
    }

    /** A test or a run is one process of the app: its connection and singletons end with it. */
    public static void endProcess() {
        ReflectionHelpers.callInstanceMethod(GlobalManager2.getConnManager(), "disconnect");
        ReflectionHelpers.setStaticField(LocalFile.class, "sInstance", null);
        ReflectionHelpers.setStaticField(RemoteFile.class, "sSingleInstance", null);
        ReflectionHelpers.setStaticField(DownloadManager.class, "singleInstance", null);
        ReflectionHelpers.setStaticField(UploadManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(QQDiskErrorHelper.class, "mUniqDlg", null);
        ReflectionHelpers.setStaticField(StorageUtil.class, "sExternalRoot", null);
    }

    /** As a new process would: the app's objects start anew, what it saved (preferences, database, files) stays. */
    public static void restart() {
        endProcess();
        ShadowDialog.setLatestDialog(null);
        QQDiskApplication app = (QQDiskApplication) RuntimeEnvironment.getApplication();
        app.setLoginStatus(false);
        app.onCreate();
    }

    /** Switches the device's network (wifi, mobile or none) and sends the connectivity broadcast. */
    public static void network(String kind) {
        NetworkInfo info = kind.equals("none") ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                kind.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        broadcastNetwork();
        settle(200);
        System.out.println("  (the SDK's network state: " + NetStateCenter.getNetStatus()
                + (NetStateCenter.isConnected() ? ", connected)" : ", not connected)"));
    }

    /** The device's connectivity broadcast of the active network; sticky, so a receiver registered later gets it too. */
    @SuppressWarnings("deprecation")
    static void broadcastNetwork() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        NetworkInfo info = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, info == null));
    }

    /** Opens one activity of the app by an explicit intent, as another app or the system would. */
    public static Activity open(Intent intent) {
        prepareHost();
        start(intent, -1, null);
        return top();
    }

    @SuppressWarnings("unchecked")
    static void start(Intent intent, int requestCode, String who) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            stack.add(new Object[] {activity, requestCode, who});
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top, after following every start that is pending and dropping finished ones. */
    public static Activity top() {
        while (true) {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                Activity from = (Activity) stack.get(stack.size() - 1)[0];
                ShadowActivity.IntentForResult forResult = Shadows.shadowOf(from).getNextStartedActivityForResult();
                int requestCode = forResult != null ? forResult.requestCode : -1;
                String who = from instanceof ActivityGroup ? ((ActivityGroup) from).getLocalActivityManager().getCurrentId() : null;
                if (next.getComponent() == null
                        || !next.getComponent().getPackageName().equals(from.getPackageName())) {
                    lastForeignIntent = next;
                    foreignRequest = new Object[] {from, requestCode, who};
                } else {
                    start(next, requestCode, who);
                }
                continue;
            }
            boolean dropped = false;
            for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
                Object[] entry = stack.get(i);
                Activity activity = (Activity) entry[0];
                if (activity.isFinishing()) {
                    stack.remove(i);
                    dropped = true;
                    int requestCode = (Integer) entry[1];
                    ShadowActivity shadow = Shadows.shadowOf(activity);
                    if (requestCode >= 0 && i > 0) {
                        deliver((Activity) stack.get(i - 1)[0], (String) entry[2], requestCode,
                                shadow.getResultCode(), shadow.getResultIntent());
                    } else {
                        System.out.println("  (" + activity.getClass().getSimpleName() + " finished: result code "
                                + shadow.getResultCode() + ", data " + shadow.getResultIntent() + ")");
                    }
                    break;
                }
            }
            if (!dropped) {
                return (Activity) stack.get(stack.size() - 1)[0];
            }
        }
    }

    /** Answers the last intent that left the app (a picker or the camera) as that app would. */
    public static void answerForeign(int resultCode, Intent data) {
        Object[] entry = foreignRequest;
        deliver((Activity) entry[0], (String) entry[2], (Integer) entry[1], resultCode, data);
        settle(200);
    }

    /** Answers the last intent that left the app with this file: a pick gets its uri, a capture a copy at EXTRA_OUTPUT. */
    public static void answer(File file) throws IOException {
        Intent asked = lastForeignIntent;
        if (Intent.ACTION_CHOOSER.equals(asked.getAction())) {
            asked = asked.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            Files.copy(file.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            answerForeign(Activity.RESULT_OK, null);
        } else {
            answerForeign(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file.getAbsoluteFile())));
        }
    }

    /** Delivers a result as the system does: the form with a caller, which ActivityGroup hands to child who. */
    static void deliver(Activity to, String who, int requestCode, int resultCode, Intent data) {
        ReflectionHelpers.callInstanceMethod(Activity.class, to, "dispatchActivityResult",
                ClassParameter.from(String.class, who), ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data),
                ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "result"));
    }

    static Object[] foreignRequest;

    /** The last started intent that leaves the app (view, pick, camera ...). */
    public static Intent lastForeignIntent;

    /** Runs the main looper for ms of real time, letting network threads answer. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            top();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Settles until a visible text appears; true when it appeared. A busy machine gets three times
     * timeout ms, and the wait ends as soon as the text shows.
     */
    public static boolean waitFor(String text, long timeout) {
        long end = System.currentTimeMillis() + 3 * timeout;
        while (System.currentTimeMillis() < end) {
            settle(100);
            if (find(text) != null) {
                return true;
            }
        }
        return false;
    }

    static List<View> roots() {
        List<View> roots = new ArrayList<View>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    static void collect(View view, List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Visible texts, the dialog on top first. */
    public static List<String> texts() {
        List<TextView> views = new ArrayList<TextView>();
        for (View root : roots()) {
            collect(root, views);
        }
        List<String> texts = new ArrayList<String>();
        for (TextView view : views) {
            if (view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** The visible view that shows this text; a step fails when there is none. */
    static View shown(String text) {
        View view = find(text);
        if (view == null) {
            throw new IllegalStateException("no visible \"" + text + "\" in " + texts());
        }
        return view;
    }

    /** The visible view that shows this text, or null. */
    public static TextView find(String text) {
        List<TextView> views = new ArrayList<TextView>();
        for (View root : roots()) {
            collect(root, views);
        }
        for (TextView view : views) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** Taps the visible view showing text (or its nearest clickable parent). */
    public static void tap(String text) {
        View view = shown(text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) { // a row of a list: the list's item click
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle(200);
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        settle(200);
    }

    /** Long-presses the visible view showing text (a list row gets the list's long click or context menu). */
    public static void longTap(String text) {
        shown(text).performLongClick();
        settle(200);
    }

    /** Types into the text field of the dialog on top. */
    public static void input(String text) {
        List<TextView> views = new ArrayList<TextView>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        for (TextView view : views) {
            if (view instanceof EditText) {
                view.setText(text);
                return;
            }
        }
        throw new IllegalStateException("no text field in the dialog on top");
    }

    /** Types into the view with this id name (in the package's R.id). */
    public static void type(String idName, String text) {
        View view = view(idName);
        while (!(view instanceof EditText)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        ((EditText) view).setText(text);
    }

    /** The number of R.id.NAME in the app's R class. */
    static int id(String idName) {
        try {
            return Class.forName(top().getPackageName() + ".R$id").getField(idName).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no id " + idName, e);
        }
    }

    /** The visible view with R.id.NAME; unlike findViewById it looks into embedded screens (ActivityGroup). */
    public static View view(String idName) {
        int id = id(idName);
        for (View root : roots()) {
            View view = find(root, id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalStateException("no view " + idName);
    }

    static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void back() {
        Activity activity = top();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
            activity.onBackPressed();
        } else {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle(200);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Saves a picture of the screen on top (and of the dialog over it). */
    public static void shot(File file) throws Exception {
        View root = top().getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View decor = dialog.getWindow().getDecorView();
            canvas.translate((width - decor.getWidth()) / 2f, (height - decor.getHeight()) / 2f);
            decor.draw(canvas);
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    static void run(String step) throws Exception {
        String[] parts = step.split("=", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        if (parts[0].equals("wait")) {
            settle(Long.parseLong(arg));
        } else if (parts[0].equals("tap")) {
            tap(arg);
        } else if (parts[0].equals("tapid")) {
            view(arg).performClick();
            settle(200);
        } else if (parts[0].equals("input")) {
            input(arg);
        } else if (parts[0].equals("answer")) {
            answer(new File(arg));
        } else if (parts[0].equals("restart")) {
            restart();
            launch();
            settle(1500);
        } else if (parts[0].equals("open")) {
            String pkg = top().getPackageName();
            Intent intent = new Intent().setClassName(pkg, pkg + "." + arg);
            if (top().getPackageManager().resolveActivity(intent, 0) == null) {
                throw new IllegalStateException("no declared screen " + arg);
            }
            open(intent);
            settle(200);
        } else if (parts[0].equals("network")) {
            network(arg);
        } else if (parts[0].equals("longtap")) {
            longTap(arg);
        } else if (parts[0].equals("type")) {
            String[] field = arg.split("=", 2);
            type(field[0], field[1]);
        } else if (parts[0].equals("back")) {
            back();
        } else if (parts[0].equals("menu")) {
            // as the menu key and a choice would: the app builds its menu, a disabled item does nothing
            if (!top().getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id(arg), 0)) {
                System.out.println("  (menu item " + arg + " is disabled)");
            }
            settle(200);
        } else if (parts[0].equals("dialog")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((android.app.AlertDialog) dialog).getButton(Integer.parseInt(arg)).performClick();
            settle(200);
        } else if (parts[0].equals("shot")) {
            shot(new File(arg));
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            // the start command's SD card: a folder that stays between runs
            File sdcard = new File("target/sdcard").getAbsoluteFile();
            sdcard.mkdirs();
            ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
            launch();
            settle(1500);
            // main() runs outside Robolectric's sandbox, which loads this class anew: steps come as a property
            for (String step : System.getProperty("apphost.steps", "").split("\\|")) {
                if (step.length() == 0) {
                    continue;
                }
                System.out.println("> " + step);
                AppHost.run(step);
            }
            settle(500);
            System.out.println("Screen on top: " + top().getClass().getName()
                    + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    ? " (with a dialog)" : ""));
            for (String text : texts()) {
                System.out.println("  | " + text);
            }
            if (toast() != null) {
                System.out.println("Last toast: " + toast());
            }
            File picture = new File(System.getProperty("apphost.shot", "target/screen.png"));
            shot(picture);
            System.out.println("Picture: " + picture.getAbsolutePath());
        }
    }

    /** The socket port of the stand-in that the SDK's settings file (property msfboot.settings) names. */
    public static int standInPort() throws IOException {
        Properties settings = new Properties();
        FileInputStream in = new FileInputStream(System.getProperty("msfboot.settings"));
        settings.load(in);
        in.close();
        String list = settings.getProperty("__loginSdk_ssolist");
        return Integer.parseInt(list.replaceAll(".*:(\\d+).*", "$1"));
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("apphost.steps", String.join("|", args));
        StandInServer server = null;
        try {
            server = StandInServer.start(standInPort(), 14080, new File("target/standin-data"), new File("stubs/server/accounts.txt"));
        } catch (java.net.BindException e) {
            System.out.println("The stand-in already runs on port " + standInPort() + "; the app uses that one.");
        }
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        if (server != null) {
            server.stop();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
