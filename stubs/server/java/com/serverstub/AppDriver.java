/*
 * Runs the app against the stand-ins for its servers (StubServer, MinaStubServer) inside a
 * Robolectric test: starts the launcher, follows the activities it starts, logs in, shows the
 * screens reached. Shared by AppRun (mvn test -Prun) and the app's tests.
 */
package com.serverstub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.risenstapp.MyApplication;
import com.example.risenstapp.R;
import com.example.risenstapp.activity.IndexActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the app from its launcher under Robolectric against the server stand-ins.
 * Create it (servers start) before the Application is created, e.g. in @BeforeClass.
 */
public class AppDriver implements Closeable {

    public final StubServer server;
    public final MinaStubServer mina;
    private final File shots;
    private int shotCount;
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final List<String> serviceClasses = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private String lastToast;
    private android.widget.Toast lastToastShown;

    /**
     * @param dataDir  the stand-in's data folder (stubs/server/data)
     * @param workDir  where the stand-in writes what the app sends
     * @param withMina also run the single-login long-connection stand-in
     * @param shots    folder for screen pictures, null for none
     */
    public AppDriver(File dataDir, File workDir, boolean withMina, File shots) throws IOException {
        mina = withMina ? new MinaStubServer(0).start() : null;
        server = new StubServer(dataDir, 0, workDir);
        if (mina != null) {
            server.setSingleLogin("127.0.0.1", mina.getPort());
        }
        server.start();
        this.shots = shots;
        if (shots != null) {
            shots.mkdirs();
        }
        // read by MyApplication when it is created, and set again here for an Application that already exists
        System.setProperty(MyApplication.SERVER_PROPERTY, server.getBaseUrl());
        MyApplication.setServerUrl(server.getBaseUrl());
        log("server stand-in at " + server.getBaseUrl() + (mina != null ? ", long connection at 127.0.0.1:" + mina.getPort() : ""));
    }

    /** Services started by the app that are created and run (by class name), e.g. the MINA service */
    public AppDriver runServices(String... classNames) {
        for (String c : classNames) {
            serviceClasses.add(c);
        }
        return this;
    }

    /** The launcher (IndexActivity) with the permissions it asks for granted, optional userName/passWord extras */
    public Activity launch(String userName, String passWord) {
        MyApplication.setServerUrl(server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(app, IndexActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (userName != null && !userName.isEmpty()) {
            intent.putExtra("userName", userName);
            intent.putExtra("passWord", passWord);
        }
        ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class, intent).setup();
        controllers.put(c.get(), c);
        return c.get();
    }

    /**
     * Waits (bounded) for the activity that current starts, builds it and brings it to the front;
     * current is paused, stopped, and destroyed if it finished. Null when none was started in time.
     */
    public Activity next(Activity current, long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (started == null && System.currentTimeMillis() < deadline) {
            step();
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (started != null) {
                    log("  (also started " + started.getComponent() + ")");
                }
                started = i;
            }
        }
        if (started == null) {
            return null;
        }
        // give the rest of the current screen's work a moment (requests it sent while leaving)
        settle(300);
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("started activity not found: " + started.getComponent(), e);
        }
        ActivityController<? extends Activity> old = controllers.get(current);
        if (old != null && !current.isDestroyed()) {
            old.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, started).setup();
        controllers.put(c.get(), c);
        if (old != null && !current.isDestroyed()) {
            old.stop();
            if (current.isFinishing()) {
                old.destroy();
                controllers.remove(current);
            }
        }
        return c.get();
    }

    /** Fills the login form (edtUserName, edtPassword) and presses btnLogin */
    public void submitLogin(Activity login, String userName, String passWord) {
        ((EditText) login.findViewById(R.id.edtUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(passWord);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Launcher → login form → the home screen (null when a step did not come), settled for settleMs */
    public Activity loginToHome(String userName, String passWord, long settleMs) {
        Activity login = next(launch(null, null), 20000);
        if (login == null) {
            return null;
        }
        submitLogin(login, userName, passWord);
        Activity home = next(login, 20000);
        settle(settleMs);
        return home;
    }

    /** Launcher → login screen → logs in → the screen that follows (home), settled; null if none */
    public Activity loginToHome(String userName, String passWord) {
        Activity login = next(launch(null, null), 20000);
        if (login == null) {
            return null;
        }
        submitLogin(login, userName, passWord);
        Activity home = next(login, 20000);
        settle(2000);
        return home;
    }

    /** The user leaves the app: the screen is paused and stopped, and stays alive */
    public void toBackground(Activity a) {
        ActivityController<? extends Activity> c = controllers.get(a);
        if (c != null && !a.isDestroyed()) {
            c.pause().stop();
        }
    }

    /** Waits (bounded) for the next intent the app starts an activity with, without building it (e.g. another app's screen) */
    public Intent nextStartedIntent(long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        do {
            step();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null) {
                return i;
            }
        } while (System.currentTimeMillis() < deadline);
        return null;
    }

    /** Taps the shown text in any window, topmost first (popup windows and dialogs too): its nearest clickable view */
    public boolean tapTextInWindows(String text) {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            List<?> roots = new ArrayList<>((List<?>) f.get(global));
            for (int i = roots.size() - 1; i >= 0; i--) {
                for (View v = viewWithText((View) roots.get(i), text); v != null;
                     v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.hasOnClickListeners()) {
                        v.performClick();
                        step();
                        return true;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    /** A screen that finished itself is closed (paused, stopped, destroyed) and under comes back to the front */
    public void back(Activity finished, Activity under) {
        ActivityController<? extends Activity> c = controllers.remove(finished);
        if (c != null && !finished.isDestroyed()) {
            c.pause().stop().destroy();
        }
        ActivityController<? extends Activity> u = controllers.get(under);
        if (u != null && !under.isDestroyed()) {
            u.restart().resume();
        }
        step();
    }

    /** Like back, and under (which started finished for a result) first receives its result in onActivityResult */
    public void backWithResult(Activity finished, Activity under) {
        int code = shadowOf(finished).getResultCode();
        Intent data = shadowOf(finished).getResultIntent();
        ActivityController<? extends Activity> c = controllers.remove(finished);
        if (c != null && !finished.isDestroyed()) {
            c.pause().stop().destroy();
        }
        shadowOf(under).receiveResult(finished.getIntent(), code, data);
        ActivityController<? extends Activity> u = controllers.get(under);
        if (u != null && !under.isDestroyed() && !under.isFinishing()) {
            u.restart().resume();
        }
        step();
    }

    /** The app goes to the background (its process no longer in the foreground) while a is shown, then comes back */
    public void toBackgroundAndBack(Activity a) {
        android.app.ActivityManager am = (android.app.ActivityManager) a.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningAppProcessInfo p = new android.app.ActivityManager.RunningAppProcessInfo(
                a.getPackageName(), android.os.Process.myPid(), null);
        p.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(java.util.Collections.singletonList(p));
        ActivityController<? extends Activity> c = controllers.get(a);
        c.pause().stop();
        step();
        p.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        c.restart().resume();
        step();
    }

    /** The screen is turned: the system destroys a and builds it again from its saved state */
    public Activity rotate(Activity a) {
        ActivityController<? extends Activity> c = controllers.remove(a);
        c.recreate();
        controllers.put(c.get(), c);
        step();
        return c.get();
    }

    /** Opens a screen directly (not via the launcher), with the app status the launcher leaves */
    public Activity start(Intent intent) {
        MyApplication.setServerUrl(server.getBaseUrl());
        com.example.basiclibery.appstatus.AppStatusManager.getInstance()
                .setAppStatus(com.example.basiclibery.appstatus.AppStatusManager.STATUS_NORMAL);
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(c.get(), c);
        step();
        return c.get();
    }

    /** Lets the main looper and the request threads run for about ms milliseconds */
    public void settle(long ms) {
        long deadline = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < deadline);
    }

    /** Waits (bounded) until a toast is shown; returns its text or null */
    public String waitToast(long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            step();
            String t = ShadowToast.getTextOfLatestToast();
            // a new toast (also one with the same text as the last)
            android.widget.Toast shown = ShadowToast.getLatestToast();
            if (t != null && (!t.equals(lastToast) || shown != lastToastShown)) {
                lastToast = t;
                lastToastShown = shown;
                return t;
            }
        }
        return null;
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        runStartedServices();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Creates (once) and starts the started services named in runServices; the others are not run */
    private void runStartedServices() {
        if (serviceClasses.isEmpty()) {
            return;
        }
        Intent i;
        Application app = RuntimeEnvironment.getApplication();
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            String name = i.getComponent() == null ? "" : i.getComponent().getClassName();
            if (!serviceClasses.contains(name)) {
                continue;
            }
            try {
                ServiceController<? extends Service> c = services.get(name);
                if (c == null) {
                    c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
                    services.put(name, c);
                    log("  service " + name.substring(name.lastIndexOf('.') + 1) + " created");
                }
                c.withIntent(i).startCommand(0, ++startId);
            } catch (Throwable e) {
                log("  service " + name + " failed: " + e);
            }
        }
    }

    /** Fragments added and not hidden, nested ones after "/" */
    public List<String> fragmentsShown(Activity a) {
        List<String> out = new ArrayList<>();
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                collect(f, "", out);
            }
        }
        for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                out.add(f.getClass().getSimpleName());
            }
        }
        return out;
    }

    private static void collect(Fragment f, String prefix, List<String> out) {
        if (f == null || !f.isAdded() || f.isHidden()) {
            return;
        }
        String name = prefix + f.getClass().getSimpleName();
        out.add(name);
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            collect(child, name + "/", out);
        }
    }

    /** Visible texts on the screen, in layout order */
    public List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collectTexts(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0 && !(v instanceof EditText && ((EditText) v).getInputType() > 128)) {
                out.add(t.toString().trim().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }

    /** The first shown TextView whose text (trimmed) equals text, or null */
    public static TextView viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = viewWithText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Taps the shown text as a user does: the nearest clickable view holding it, or the list/grid
     * item holding it (AdapterView.performItemClick). False when the text is not shown.
     */
    public boolean tapText(Activity a, String text) {
        View v = viewWithText(a.getWindow().getDecorView(), text);
        if (v == null) {
            return false;
        }
        View child = v;
        while (child != null) {
            if (child.hasOnClickListeners()) {
                child.performClick();
                step();
                return true;
            }
            if (!(child.getParent() instanceof View)) {
                break;
            }
            View parent = (View) child.getParent();
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                step();
                return true;
            }
            child = parent;
        }
        return false;
    }

    /** Prints the screen (activity, fragments, texts, dialog, toast) and saves its picture */
    public void show(Activity a, String label) {
        step();
        log("SCREEN " + label + ": " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
        log("  fragments: " + fragmentsShown(a));
        List<String> texts = texts(a);
        log("  texts: " + (texts.size() > 20 ? texts.subList(0, 20) + "…" : texts));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            log("  dialog showing: " + d.getClass().getSimpleName() + " " + texts(d));
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            log("  latest toast: " + toast);
        }
        if (shots != null) {
            File f = new File(shots, String.format("%02d-%s.png", ++shotCount, a.getClass().getSimpleName()));
            try {
                snapshot(a, f);
                log("  picture: " + f.getPath());
            } catch (Throwable e) {
                log("  picture failed: " + e);
            }
        }
    }

    private static List<String> texts(Dialog d) {
        List<String> out = new ArrayList<>();
        if (d.getWindow() != null) {
            collectTexts(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    /** Draws the decor view into a PNG */
    public static void snapshot(Activity a, File png) throws IOException {
        View root = a.getWindow().getDecorView();
        int w = root.getWidth();
        int h = root.getHeight();
        if (w == 0 || h == 0) {
            DisplayMetrics dm = a.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Logs the same user in from a second device on the long connection (a raw socket sending the
     * client's singleLogin line), so that the stand-in tells the app's session to go offline.
     */
    public void loginFromSecondDevice(String userId) throws IOException {
        if (mina == null) {
            return;
        }
        String line = "{\"head\":{\"cmd\":\"singleLogin\"},\"body\":{\"singleLogin\":{\"user\":{\"id\":\""
                + userId + "\"},\"deviceid\":\"second-device\",\"os\":\"android\"}}}\n";
        try (Socket s = new Socket("127.0.0.1", mina.getPort())) {
            s.getOutputStream().write(line.getBytes(StandardCharsets.UTF_8));
            s.getOutputStream().flush();
            s.setSoTimeout(3000);
            s.getInputStream().read(new byte[256]);
        }
    }

    @Override
    public void close() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(controllers.values())) {
            try {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            } catch (Throwable ignored) {
            }
        }
        controllers.clear();
        for (ServiceController<? extends Service> c : services.values()) {
            try {
                c.destroy();
            } catch (Throwable ignored) {
            }
        }
        services.clear();
        server.stop();
        if (mina != null) {
            mina.stop();
        }
    }

    public static void log(String s) {
        System.out.println("[app-run] " + s);
    }
}
