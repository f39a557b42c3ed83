package calrivo.products.dananh.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import calrivo.products.dananh.R;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.database.TinyDB;
import calrivo.products.dananh.utils.Cache;
import standin.WebServiceStandIn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh web-service stand-in, reached through the
 * WEBSERVICE_URL setting, and steps through its screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    protected WebServiceStandIn service;
    protected Application app;
    private final ArrayList<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = WebServiceStandIn.start(Paths.get("stubs/service-data.txt"));
        new TinyDB(app).putString("WEBSERVICE_URL", service.url);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The process ends between tests on a device; here the statics of one test would reach the next.
     */
    @After
    public void stopService() throws Exception {
        service.stop();
        Field instance = Database.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Cache.POSITION = Cache.POSITION_NVGH = Cache.ROUTERNAME = Cache.CLIENTNAME = Cache.CLIENTID = Cache.THONG_KE = "";
    }

    /**
     * Lets the main thread run what the background tasks, broadcasts and frames hand it, until
     * condition holds with no background task left to hand it more.
     */
    protected static void waitFor(BooleanSupplier condition) {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            boolean tasksDone = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (tasksDone && condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Opens the screen that the app asked for last, once it has asked, and ends the screens that
     * have finished, as Android would.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next() {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        for (ActivityController<?> screen : screens) {
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through MH01 and returns the main menu it opens. */
    protected MH02_MainActivity login(String user, String pass) {
        MH01_DangNhapActivity login = launch(MH01_DangNhapActivity.class, new Intent());
        login.edUsername.setText(user);
        login.edPassword.setText(pass);
        login.btnDangNhap.performClick();
        return next();
    }

    /** Logs in, taps the menu card, then the route and the client of the given rows. */
    protected <T extends Activity> T openClient(String user, String pass, int card, int route, int client) {
        login(user, pass).findViewById(card).performClick();
        MH03_Danh_Sach_Tuyen routes = next();
        clickRow(routes, R.id.recycler_view, route);
        MH04_DS_Khach_Hang_Tuyen clients = next();
        clickRow(clients, R.id.recycler_view, client);
        return next();
    }

    /** A row of a list, scrolled to, once the list shows it. */
    protected static View row(Activity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        waitFor(() -> {
            recycler.scrollToPosition(position);
            return recycler.findViewHolderForAdapterPosition(position) != null;
        });
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row where a user does: on its first view that takes taps. */
    protected static void clickRow(Activity activity, int list, int position) {
        View row = row(activity, list, position);
        while (!row.hasOnClickListeners()) {
            row = ((ViewGroup) row).getChildAt(0);
        }
        row.performClick();
    }

    /** The texts of each row of a list, a row's texts joined by " | ". */
    protected static ArrayList<String> rows(Activity activity, int list) {
        RecyclerView recycler = activity.findViewById(list);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; recycler.getAdapter() != null && i < recycler.getAdapter().getItemCount(); i++) {
            rows.add(texts(row(activity, list, i)));
        }
        return rows;
    }

    protected static String texts(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint.
            CharSequence shown = text.getText().length() > 0 || text.getHint() == null ? text.getText() : text.getHint();
            return view.getVisibility() == View.VISIBLE ? shown.toString() : "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    texts.append(texts.length() > 0 ? " | " : "").append(text);
                }
            }
        }
        return texts.toString();
    }

    /** The back arrow of a screen's toolbar. */
    protected static View navigationButton(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; ; i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
    }

    /** Taps view and returns the dialog that opens, once it has. */
    protected static Dialog dialogAfter(View view) {
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return latestDialog();
    }

    /** Taps view and returns the message of the alert that follows, once it shows; a progress dialog is passed over. */
    protected static String alertAfter(View view) {
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        return message(latestDialog());
    }

    /** The message of an alert. */
    protected static String message(Dialog alert) {
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }
}
