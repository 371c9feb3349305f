package ir.filmbam.india;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.ApiServer;
import com.orhanobut.hawk.Hawk;
import com.sun.net.httpserver.HttpServer;
import ir.filmbam.india.nav_fragments.Activitywhatch;
import ir.filmbam.india.nav_fragments.FavoriteFragment;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {
    static HttpServer api;
    MainActivity main;

    /** The API stand-in on a free port of this machine, with the base-URL setting pointed at it. */
    @Before
    public void serve() throws Exception {
        if (api == null) {
            api = ApiServer.start(0);
            System.setProperty("api.url", "http://localhost:" + api.getAddress().getPort() + "/");
        }
    }

    /** Starts the app as its launcher does and follows it to MainActivity. */
    MainActivity start() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Stores LOGGED and the given key and value pairs as the session. */
    static SharedPreferences session(boolean logged, String... pairs) {
        SharedPreferences prefs = app().getSharedPreferences("session", 0);
        SharedPreferences.Editor editor = prefs.edit().putBoolean("LOGGED", logged);
        for (int i = 0; i < pairs.length; i += 2) {
            editor.putString(pairs[i], pairs[i + 1]);
        }
        editor.commit();
        return prefs;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(10_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void pause() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    Intent click(int id) {
        main.findViewById(id).performClick();
        return shadowOf(app()).getNextStartedActivity();
    }

    String opened(int id) {
        return click(id).getComponent().getClassName();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void startShowsTheAccountScreen() {
        start();
        assertEquals(main.getString(R.string.copyright), text(R.id.code_team));
        assertEquals(View.VISIBLE, visibility(R.id.sign_out));
    }
}
