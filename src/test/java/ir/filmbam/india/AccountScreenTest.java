/*
 * Drives the whole app under Robolectric: each test writes any session it needs, starts at
 * SplashScreenActivity, follows its intent to MainActivity, clicks views of the account screen and
 * checks the views, toasts, started intents and preferences that result. Network calls go to
 * ApiServer on a loopback port, which is reached through the api.url system property. Replies
 * arrive asynchronously on the main looper, so tests wait for them with await, which keeps idling
 * that looper while it polls.
 */
package ir.filmbam.india;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {
    /**
     * Static, so serve starts a server only while this field is still empty.
     */
    static HttpServer api;
    MainActivity main;
    ActivityController<MainActivity> screen;

    /** The API stand-in on a free port of this machine, with the base-URL setting pointed at it. */
    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port. The property must be set before RetrofitClient
        // first builds its instance, because that is the only time it reads it.
        if (api == null) {
            api = ApiServer.start(0);
            System.setProperty("api.url", "http://localhost:" + api.getAddress().getPort() + "/");
        }
    }

    /** Starts the app as its launcher does and follows it to MainActivity. */
    MainActivity start() {
        // setup runs create, start and resume, so the splash has stored its values and asked for
        // MainActivity before this returns.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Robolectric only records a started intent, so MainActivity is built from that intent in
        // the next steps.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept so a test can destroy the activity later.
        screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        return main = screen.get();
    }

    /** Stores LOGGED and the given key and value pairs as the session. */
    static SharedPreferences session(boolean logged, String... pairs) {
        // Same file name as SessionPrefs, so AppUtils reads what is written here.
        SharedPreferences prefs = app().getSharedPreferences("session", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit().putBoolean("LOGGED", logged);
        // pairs alternate key and value: ("A", "1", "B", "2") stores A=1 and B=2, and an odd count
        // throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            editor.putString(pairs[i], pairs[i + 1]);
        }
        // commit writes synchronously, so the values are in place before start() builds the
        // screen.
        editor.commit();
        return prefs;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void await(BooleanSupplier done) {
        // Ten-second deadline. Each pass sleeps 10 ms, then runs every task queued on the main
        // looper, where the Retrofit callbacks and the image loader post their results.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // Fails the test once the deadline has passed and the condition is still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(10_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void pause() {
        // Waits half a second while still idling the main looper, for checks that something did
        // not happen or for late callbacks that must not throw.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    Intent click(int id) {
        main.findViewById(id).performClick();
        // Null when the click started nothing, which the dls check relies on.
        return shadowOf(app()).getNextStartedActivity();
    }

    String opened(int id) {
        // Throws NullPointerException when the click started nothing.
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

    @Test
    public void signedInShowsNameAndLoadsTheProfileImage() {
        // A file URI to a drawable in the source tree, so the image loader reads it from disk
        // without any network.
        String image = new File("src/main/res/drawable/ic_account_circle_black.png").toURI().toString();
        session(true, "USER_COLUMN_NAME", "Sara", "USER_COLUMN_PROFILE_IMAGE_URL", image);
        ImageView userIv = start().findViewById(R.id.user_iv);
        assertEquals(View.VISIBLE, visibility(R.id.layoutnams));
        assertEquals("Sara", text(R.id.title));
        // getCreatedFromResId is -1 for a drawable not made from a resource, meaning the decoded
        // bitmap has replaced the placeholder.
        await(() -> shadowOf(userIv.getDrawable()).getCreatedFromResId() == -1);

        // With an empty address, after the pause the view shows ic_account_circle_black, whether
        // as placeholder or as error image.
        session(true, "USER_COLUMN_PROFILE_IMAGE_URL", "");
        ImageView noImage = start().findViewById(R.id.user_iv);
        pause();
        assertEquals(R.drawable.ic_account_circle_black, shadowOf(noImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void guestSeesNoMemberItemsAndSignsIn() {
        start();
        // With no session stored, LOGGED reads false, and each member-only item must be hidden.
        for (int id : new int[] {R.id.layoutnams, R.id.profile, R.id.invite, R.id.reports, R.id.fav, R.id.subscr, R.id.payments}) {
            assertEquals(View.GONE, visibility(id));
        }
        assertEquals("ورود / ثبت نام", text(R.id.sign_out));
        assertEquals(LoginActivity.class.getName(), opened(R.id.sign_out));
    }

    void subscribed(boolean logged, long expiresInMillis, String expireDate) {
        // The expiry is stored as a string of epoch milliseconds, the form hasActiveSubscription
        // parses. The expireDate goes under the separate date key that the screen counts days
        // from.
        session(logged, "SUBS_COLUMN_EXPIRE_TIME_ST", "" + (System.currentTimeMillis() + expiresInMillis),
                "SUBS_COLUMN_EXPIRE_DATE", expireDate);
        start();
    }

    static String inDays(int days) {
        // Builds the dd-MM-yyyy form the screen's day count expects.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    @Test
    public void subscriptionStatus() {
        // Active for another minute with the date 10 days ahead, so the count shows 10 days.
        subscribed(true, 60_000, inDays(10));
        assertEquals(View.VISIBLE, visibility(R.id.subscriber));
        assertEquals("اشتراک باقی مانده : 10 روز", text(R.id.subscribe_date));
        // A date 2000 days ahead is shown as unlimited instead of as a count.
        subscribed(true, 60_000, inDays(2000));
        assertEquals("اشتراک نامحدود", text(R.id.subscribe_date));
        // A date with slashes does not match dd-MM-yyyy, so the text is left empty.
        subscribed(true, 60_000, "2030/01/01");
        assertEquals("", text(R.id.subscribe_date));

        for (boolean logged : new boolean[] {true, false}) {
            // Covers both ways of having no subscription: signed in but expired a minute ago, and
            // an unexpired time without sign-in. These match the two false returns of
            // hasActiveSubscription.
            subscribed(logged, logged ? -60_000 : 60_000, inDays(10));
            assertEquals(View.GONE, visibility(R.id.subscriber));
            assertEquals(View.GONE, visibility(R.id.subscribe_date));
        }
    }

    @Test
    public void itemsOpenTheirActivitiesWithTheSlide() {
        start();
        // ids and opened are parallel arrays: the item at each index must open the class at the
        // same index.
        int[] ids = {R.id.profile, R.id.reports, R.id.fav, R.id.payments, R.id.invite, R.id.conwhch, R.id.settings};
        Class<?>[] opened = {ProfileActivity.class, ReportsActivity.class, FavoriteFragment.class, PaymentsActivity.class,
                InviteActivity.class, Activitywhatch.class, SettingsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // These are started from main with an options bundle, which this shadow call returns
            // along with the intent.
            IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(opened[i].getName(), started.intent.getComponent().getClassName());
            // The enter animation is read from the options bundle, and each item must use
            // slide_in_left.
            assertEquals(R.anim.slide_in_left, started.options.getInt("android:activity.animEnterRes"));
        }
        // Empties the recorded intents so the dls click is judged on its own: it starts nothing.
        shadowOf(app()).clearNextStartedActivities();
        assertNull(click(R.id.dls));
    }

    @Test
    public void subscriptionItemAsksGuestsToSignIn() {
        start();
        // A guest who taps the item is sent to LoginActivity and also gets the login_first toast.
        assertEquals(LoginActivity.class.getName(), opened(R.id.subscr));
        assertEquals(app().getString(R.string.login_first), ShadowToast.getTextOfLatestToast());

        // Signing in with no other session fields is enough for the item to open
        // SubscriptionActivity.
        session(true);
        start();
        assertEquals(SubscriptionActivity.class.getName(), opened(R.id.subscr));
    }

    @Test
    public void supportOpensTheLinkInAppOrOutside() {
        start();
        String link = app().getString(R.string.support_link);
        // With the support type the splash stored, the link opens inside the app. The test builds
        // WebViewActivity from the started intent and checks which URL its WebView loaded.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, click(R.id.support)).setup().get();
        assertEquals(link, shadowOf((WebView) shadowOf(web).getContentView()).getLastLoadedUrl());

        // The change is made after start and still takes effect on the next click, so the screen
        // reads the type when the item is clicked.
        Hawk.put("SUPPORT_TYPE", "telegram");
        Intent outside = click(R.id.support);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(link, outside.getDataString());
    }

    static void installHandler(String address, String packageName) {
        // Registers a resolver for exactly this address and package (or none), so the package
        // manager reports a handler for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address)).setPackage(packageName);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, new ResolveInfo());
    }

    @Test
    public void rateOpensTheStoreOrTheWebPage() {
        // With checkActivities on, starting an intent that nothing resolves throws, so only
        // registered addresses can be opened.
        shadowOf(app()).checkActivities(true);
        start();
        String web = "https://play.google.com/store/apps/details?id=ir.filmbam.india";
        installHandler(web, null);
        assertEquals(web, click(R.id.rate).getDataString());

        // Once a market handler is present as well, the store address is used instead of the web
        // page.
        installHandler("market://details?id=ir.filmbam.india", null);
        assertEquals("market://details?id=ir.filmbam.india", click(R.id.rate).getDataString());
    }

    @Test
    public void instagramOpensTheAppOrTheWeb() {
        start();
        // No Instagram app is registered, so the link goes out with no package and any browser can
        // take it.
        Intent web = click(R.id.insta);
        assertNull(web.getPackage());
        assertEquals("https://www.instagram.com/", web.getDataString());

        // Once that package can handle the link, the intent is pinned to it.
        installHandler("https://www.instagram.com/", "com.instagram.android");
        assertEquals("com.instagram.android", click(R.id.insta).getPackage());
    }

    /** Opens the movie request dialog, fills its four fields and sends it. */
    Dialog request(String... fields) {
        // shareapp opens the request dialog, and ShadowDialog returns the latest dialog shown.
        main.findViewById(R.id.shareapp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The field order matches the arguments: name, email, movie name, message.
        int[] ids = {R.id.nameEditText, R.id.emailEditText, R.id.movieNameEditText, R.id.messageEditText};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) dialog.findViewById(ids[i])).setText(fields[i]);
        }
        dialog.findViewById(R.id.sendButton).performClick();
        return dialog;
    }

    @Test
    public void movieRequestReachesTheServer() {
        start();
        Dialog sent = request("Sara", "sara@example.com", "Film", "Please");
        // Waits for the dialog to close once the reply is handled, then checks the success toast
        // and the last form the server recorded.
        await(() -> !sent.isShowing());
        assertEquals("درخواست ارسال شد.", ShadowToast.getTextOfLatestToast());
        Map<String, String> form = ApiServer.received.get(ApiServer.received.size() - 1);
        // YOUR_API_KEY is the key the app sends, joined with the typed fields in that order.
        assertEquals("YOUR_API_KEY Sara sara@example.com Film Please", String.join(" ", form.get("api_key"),
                form.get("name"), form.get("email"), form.get("movie_name"), form.get("message")));

        int calls = ApiServer.received.size();
        // An email of a single space stops the request before it is sent: the server's count does
        // not change and the dialog's buttons stay shown.
        Dialog incomplete = request("Sara", " ", "Film", "Please");
        pause();
        assertEquals(calls, ApiServer.received.size());
        assertEquals(View.VISIBLE, incomplete.findViewById(R.id.buttns).getVisibility());
        // closeButton and, below, touch both dismiss the dialog without sending anything.
        incomplete.findViewById(R.id.closeButton).performClick();
        assertFalse(incomplete.isShowing());

        main.findViewById(R.id.shareapp).performClick();
        Dialog touched = ShadowDialog.getLatestDialog();
        touched.findViewById(R.id.touch).performClick();
        assertFalse(touched.isShowing());

        // The reply comes after the user has left the screen.
        request("Sara", "sara@example.com", "Film", "Please");
        // The pause lets the late callback run against the destroyed activity; the test passes if
        // nothing throws.
        screen.destroy();
        pause();
    }

    @Test
    public void movieRequestErrorsShowTheErrorText() throws Exception {
        start();
        InetSocketAddress address = api.getAddress();
        api.stop(0);
        // The failing server takes over the same port, so the client, already built with that base
        // URL, reaches it.
        HttpServer failing = HttpServer.create(address, 0);
        // A length of -1 sends the 500 status with no body.
        failing.createContext("/", exchange -> exchange.sendResponseHeaders(500, -1));
        failing.start();
        // First a server that answers 500, then none at all.
        for (int toasts = 1; toasts <= 2; toasts++) {
            request("Sara", "sara@example.com", "Film", "Please");
            int shown = toasts;
            // shown copies the loop count for the lambda. The first toast comes from the 500
            // reply, the second from the connection that nothing answers.
            await(() -> ShadowToast.shownToastCount() == shown);
            assertEquals(app().getString(R.string.something_went_text), ShadowToast.getTextOfLatestToast());
            failing.stop(0);
        }
        // Puts a working server back on the old port for later tests.
        api = ApiServer.start(address.getPort());
    }

    void answerSignOut(int button) {
        // Opens the confirm dialog and presses the given button, then runs the work it queued on
        // the main thread.
        main.findViewById(R.id.sign_out).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signOutClearsTheSessionAndRestarts() {
        SharedPreferences login = app().getSharedPreferences("login_status", Context.MODE_PRIVATE);
        // Set so sign-out has a true login_status to clear; MainActivity reads this flag when it
        // is created.
        login.edit().putBoolean("login_status", true).commit();
        // The device_id sent with logout comes from ANDROID_ID, set here so the server's form can
        // be matched against it.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        SharedPreferences prefs = session(true, "USER_COLUMN_USER_ID", "42", "USER_COLUMN_NAME", "Sara",
                "SUBS_COLUMN_EXPIRE_DATE", inDays(10));
        start();
        // Cancelling leaves the session as it was.
        answerSignOut(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("LOGGED", false));

        answerSignOut(AlertDialog.BUTTON_POSITIVE);
        assertEquals("خروج از حساب با موفقیت انجام شد.", ShadowToast.getTextOfLatestToast());
        // Confirming sets both flags to false and removes every other session key, leaving only
        // LOGGED.
        assertFalse(login.getBoolean("login_status", true) || prefs.getBoolean("LOGGED", true));
        assertEquals("[LOGGED]", prefs.getAll().keySet().toString());
        // The app restarts from the splash and finishes the account screen.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The logout call is asynchronous, so the test waits until the server has recorded one
        // with this user id and device id.
        await(() -> ApiServer.received.stream().anyMatch(form -> "/logout".equals(form.get("path"))
                && "42".equals(form.get("user_id")) && "device-1".equals(form.get("device_id"))));
        start();
        // Started again after sign-out, the screen shows the guest view.
        assertEquals(View.GONE, visibility(R.id.profile));

        // The server refuses the logout of a user with no id.
        session(true);
        start();
        // The pause lets the error reply's callback run; the test only checks that nothing throws.
        answerSignOut(AlertDialog.BUTTON_POSITIVE);
        pause();
    }
}
