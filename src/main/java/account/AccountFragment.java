/*
 * Builds the account screen. onViewCreated reads the login flag and subscription data from
 * SessionPrefs, shows or hides rows to match, and wires each row to a private handler. Most
 * handlers start another activity with the slide animation bundle built once in onViewCreated. The
 * shareapp row instead opens a bottom-anchored form that posts a movie request and restores its
 * views when the reply arrives. Sign-out goes through showSignOutDialog, which hands the confirmed
 * choice to SignOutListener, and the MainActivity captured in onCreateView is the shared host that
 * both the form and SignOutListener rely on.
 */
package account;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.orhanobut.hawk.Hawk;

import f1.j_2;

import i4.b_2;

import ir.filmbam.india.InviteActivity;
import ir.filmbam.india.LoginActivity;
import ir.filmbam.india.MainActivity;
import ir.filmbam.india.PaymentsActivity;
import ir.filmbam.india.ProfileActivity;
import ir.filmbam.india.R;
import ir.filmbam.india.ReportsActivity;
import ir.filmbam.india.SettingsActivity;
import ir.filmbam.india.SubscriptionActivity;
import ir.filmbam.india.WebViewActivity;
import ir.filmbam.india.nav_fragments.Activitywhatch;
import ir.filmbam.india.nav_fragments.FavoriteFragment;
import ir.filmbam.india.network.RetrofitClient;
import ir.filmbam.india.network.apis.MovieRequestApi;
import ir.filmbam.india.utils.AppUtils;
import ir.filmbam.india.utils.SessionPrefs;
import ir.filmbam.india.utils.Toaster;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import w6.c0_2;
import w6.d_2;

public class AccountFragment extends Fragment {

    /**
     * Host stored by onCreateView; read by shareApp and showMovieRequestDialog, and by
     * SignOutListener, which calls finishAffinity on it.
     */
    MainActivity activity;

    /**
     * Returns true when at least one activity accepting default-category intents can handle
     * intent. openInstagram uses it before starting a package-bound intent, since startActivity
     * throws ActivityNotFoundException when nothing resolves.
     */
    private boolean isIntentAvailable(Context ctx, Intent intent) {

        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The cast requires this fragment to be hosted by a MainActivity; any other host fails
        // here with ClassCastException.
        activity=(MainActivity) k();
        return inflater.inflate(R.layout.account_fragment,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One animation bundle is built per view and shared by every navigation handler below, so
        // all of them slide in from the left.
        Bundle animation = ActivityOptions.makeCustomAnimation(s(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();


        SessionPrefs sessionPrefs = new SessionPrefs(s());
        // The login flag is read once here. The sign-out button's handler receives this captured
        // value, while openSubscription reads LOGGED again at click time.
        boolean logged = sessionPrefs.getBoolean("LOGGED");
        LinearLayout layoutnams = view.findViewById(R.id.layoutnams);
        // The name block starts hidden and is shown only for a logged-in user, so a logged-out
        // screen shows no name or photo.
        layoutnams.setVisibility(View.GONE);
        if (logged) {
            layoutnams.setVisibility(View.VISIBLE);
            TextView title = view.findViewById(R.id.title);
            title.setText(sessionPrefs.getString("USER_COLUMN_NAME"));
            ImageView userIv = view.findViewById(R.id.user_iv);
            // Loads the stored profile image URL into user_iv with Glide, passing the same
            // account-circle drawable to two of the chained options.
            Glide.with(s())
                    .load(sessionPrefs.getString("USER_COLUMN_PROFILE_IMAGE_URL")).g(j_2.b).e0(true)
                    .V(R.drawable.ic_account_circle_black)
                    .j(R.drawable.ic_account_circle_black)
                    .into(userIv);

        } else {
            // Logged-out users lose the member-only rows, and the sign-out button gets a new label
            // because showSignOutDialog turns the same button into a login entry.
            view.findViewById(R.id.profile).setVisibility(View.GONE);
            view.findViewById(R.id.invite).setVisibility(View.GONE);
            view.findViewById(R.id.reports).setVisibility(View.GONE);
            view.findViewById(R.id.fav).setVisibility(View.GONE);
            view.findViewById(R.id.subscr).setVisibility(View.GONE);
            view.findViewById(R.id.payments).setVisibility(View.GONE);
            Button signOut = view.findViewById(R.id.sign_out);
            signOut.setText("ورود / ثبت نام");
        }
        // These two rows are hidden again after the branch, so they stay hidden whether or not the
        // user is logged in.
        view.findViewById(R.id.subscr).setVisibility(View.GONE);
        view.findViewById(R.id.payments).setVisibility(View.GONE);
        // Navigation handlers receive the shared animation bundle and the clicked view; handlers
        // that hand off to other apps take only the view.
        view.findViewById(R.id.profile).setOnClickListener(v -> openProfile(animation, v));
        view.findViewById(R.id.payments).setOnClickListener(v -> openPayments(animation, v));
        view.findViewById(R.id.invite).setOnClickListener(v -> openInvite(animation, v));
        view.findViewById(R.id.reports).setOnClickListener(v -> openReports(animation, v));
        view.findViewById(R.id.shareapp).setOnClickListener(v -> shareApp(v));
        view.findViewById(R.id.conwhch).setOnClickListener(v -> openChannel(animation, v));
        view.findViewById(R.id.support).setOnClickListener(v -> openSupport(animation, v));
        view.findViewById(R.id.rate).setOnClickListener(v -> rateApp(v));
        view.findViewById(R.id.dls).setOnClickListener(v -> ignoreClick(v));
        view.findViewById(R.id.settings).setOnClickListener(v -> openSettings(animation, v));
        view.findViewById(R.id.fav).setOnClickListener(v -> openFavorites(animation, v));
        view.findViewById(R.id.insta).setOnClickListener(v -> openInstagram(v));

        TextView text = view.findViewById(R.id.code_team);
        text.setText(Hawk.get("COPYRIGHT"));
        TextView sub = view.findViewById(R.id.subscr);
        TextView subdate = view.findViewById(R.id.subscribe_date);
        ImageView subscriberBadge = view.findViewById(R.id.subscriber);
        // With an active subscription the subscr label changes and the remaining days are derived
        // from SUBS_COLUMN_EXPIRE_DATE; otherwise the badge and the date line are hidden.
        if (AppUtils.hasActiveSubscription((Activity) s())) {
            sub.setText("تمدید اشتراک");
            String expiresAt = sessionPrefs.getString("SUBS_COLUMN_EXPIRE_DATE");

            // The stored date must be day, month and year separated by hyphens; the parsed Date is
            // midnight of that day in the device time zone.
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            Date expiresAtDate = null;
            try {
                expiresAtDate = format.parse(expiresAt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // An unparsable expiry date leaves the remaining-days text unset
            if (expiresAtDate != null) {
                Calendar calendar = Calendar.getInstance();
                Date currentDate = calendar.getTime();
                // Example: at noon, an expiry ten days after today gives a diff of 9.5 days;
                // convert truncates that to 9, and the increment makes 10. Because of Math.abs, an
                // expiry three days past counts the same way: 3.5 becomes 3, then 4.
                long diff = expiresAtDate.getTime() - currentDate.getTime();
                long diffD = TimeUnit.DAYS.convert(Math.abs(diff), TimeUnit.MILLISECONDS);
                diffD += 1;


                // diffD is 1 whenever the expiry is less than a whole day away in either
                // direction. For example, tomorrow's midnight seen at noon is 12 hours away, which
                // truncates to 0, plus 1. Any count above 1200, e.g. 1201, gets the unlimited text
                // instead of a number.
                if (diffD == 1) {
                    subdate.setText("روز پایان اشتراک");
                } else if (diffD > 1200) {
                    subdate.setText("اشتراک نامحدود");
                } else {
                    subdate.setText("اشتراک باقی مانده : " + diffD + " روز");
                }
            }
            subscriberBadge.setVisibility(View.VISIBLE);
        } else {
            // Without an active subscription both the badge and the remaining-days line are
            // hidden.
            subscriberBadge.setVisibility(View.GONE);
            subdate.setVisibility(View.GONE);
        }


        // The subscr label opens SubscriptionActivity only for a logged-in user, checked when it
        // is tapped.
        sub.setOnClickListener(v -> openSubscription(sessionPrefs, animation, v));
        Button signOut = view.findViewById(R.id.sign_out);
        // Passes the logged flag captured above, so the button's action matches the label the
        // branch chose for it.
        signOut.setOnClickListener(v -> showSignOutDialog(logged, sessionPrefs, animation, v));
        // Final visibility pass: payments and invite end hidden for every user, overriding the
        // logged-in branch.
        view.findViewById(R.id.payments).setVisibility(View.GONE);
        view.findViewById(R.id.invite).setVisibility(View.GONE);
    }

    /**
     * Each open handler builds an explicit intent for its target with FLAG_ACTIVITY_MULTIPLE_TASK
     * and starts it with the shared slide animation.
     */
    private void openProfile(Bundle animation, View view) {
        Intent intent = new Intent(k(), ProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, animation);
    }

    private void openPayments(Bundle animation, View view) {
        Intent intent = new Intent(k(), PaymentsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, animation);
    }

    private void openFavorites(Bundle animation, View view) {
        Intent intentfav = new Intent(k(), FavoriteFragment.class);
        intentfav.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intentfav, animation);
    }

    /**
     * Prefers the Instagram app by binding the intent to its package. When isIntentAvailable finds
     * no handler, the same URL is sent without a package so any browser can take it.
     */
    private void openInstagram(View view) {

        Uri uri = Uri.parse("https://www.instagram.com/");
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

        instagramIntent.setPackage("com.instagram.android");

        if (isIntentAvailable(s(), instagramIntent)) {
            startActivity(instagramIntent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.instagram.com/")));
        }

    }

    /**
     * LOGGED is re-read here, so a sign-in after the view was built is honoured. A logged-out user
     * is sent to LoginActivity and shown the login_first error; that intent carries neither the
     * flag nor the animation.
     */
    private void openSubscription(SessionPrefs sessionPrefs, Bundle animation, View view) {
        if (!sessionPrefs.getBoolean("LOGGED")) {

            Intent intentLogin = new Intent(k(), LoginActivity.class);
            startActivity(intentLogin);
            new Toaster(k()).showError(T(R.string.login_first));
        } else {
            Intent intent = new Intent(k(), SubscriptionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent, animation);
        }
    }

    /**
     * Handler for the dialog's other choice: cancel closes the dialog and fires any cancel
     * listener, and id is not consulted.
     */
    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * With logged true, a confirmation dialog in the AlertDialogTheme style is built, with
     * SignOutListener attached beside one label and cancelDialog beside the other. Nothing is
     * cleared until SignOutListener runs. With logged false, the button opens LoginActivity with
     * the slide animation.
     */
    private void showSignOutDialog(boolean logged, SessionPrefs sessionPrefs, Bundle animation, View view) {
        if (logged) {
            b_2 builder = new b_2(k(), R.style.AlertDialogTheme)
                    .h("آیا می خواهید از حسابتان خارج شوید؟")
                    .k("بله", new SignOutListener(this, sessionPrefs))
                    .i("لغو", (dialogInterface, i) -> cancelDialog(dialogInterface, i));

            builder.a()
                    .show();
        } else {
            Intent intent = new Intent(k(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent, animation);

        }
    }

    private void openInvite(Bundle animation, View view) {
        Intent intentinvite = new Intent(k(), InviteActivity.class);
        intentinvite.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intentinvite, animation);

    }

    private void openReports(Bundle animation, View view) {
        Intent intreport = new Intent(k(), ReportsActivity.class);
        intreport.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intreport, animation);

    }

    private void shareApp(View view) {
        // Dereferences the activity field stored in onCreateView and passes its logged value to
        // the form.
        showMovieRequestDialog(activity.logged);
    }

    private void openChannel(Bundle animation, View view) {

        Intent intch = new Intent(k(), Activitywhatch.class);
        intch.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intch, animation);

    }

    private void openSupport(Bundle animation, View view) {

        // A SUPPORT_TYPE of inapp keeps the support page inside the app through WebViewActivity's
        // url extra. Any other value hands SUPPORT_LINK to whichever app handles ACTION_VIEW for
        // it.
        if (Hawk.get("SUPPORT_TYPE").equals("inapp")) {
            Intent intent = new Intent(s(), WebViewActivity.class);
            intent.putExtra("url", (String) Hawk.get("SUPPORT_LINK"));
            // setFlags replaces any earlier flags. With CLEAR_TOP, activities above an existing
            // WebViewActivity in its task are closed instead of stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent, animation);
        } else {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Hawk.get("SUPPORT_LINK")));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            s().startActivity(intent, animation);

        }

    }

    /**
     * Tries the market: scheme first. If no store app resolves it, startActivity throws
     * ActivityNotFoundException and the web store page opens instead; both URLs end in details?id=
     * followed by getPackageName().
     */
    private void rateApp(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + s().getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + s().getPackageName())));
        }
    }

    /**
     * Gives the dls row a listener that does nothing, so taps on it are consumed without effect.
     */
    private static void ignoreClick(View view) {
    }

    private void openSettings(Bundle animation, View view) {


        Intent intentsetting = new Intent(k(), SettingsActivity.class);
        intentsetting.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intentsetting, animation);


    }

    /**
     * Shows a full-screen, title-less dialog with a transparent background, anchored to the
     * bottom. The touch area and closeButton dismiss it, and sendButton submits the four fields
     * through MovieRequestApi.
     */
    private void showMovieRequestDialog(boolean logged) {

        final Dialog dialog = new Dialog(activity, R.style.dialogman);
        // requestWindowFeature must come before setContentView; the framework throws if content is
        // already set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog window fills the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Bottom gravity anchors the content to the lower edge, and setAttributes is needed for
        // the changed gravity to take effect.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.movie_request_dialog);

        TextInputEditText name = dialog.findViewById(R.id.nameEditText);
        TextInputEditText email = dialog.findViewById(R.id.emailEditText);
        TextInputEditText movieName = dialog.findViewById(R.id.movieNameEditText);
        TextInputEditText message = dialog.findViewById(R.id.messageEditText);
        Button sendButton = dialog.findViewById(R.id.sendButton);
        Button closeButton = dialog.findViewById(R.id.closeButton);
        RelativeLayout layout = dialog.findViewById(R.id.buttns);
        ProgressBar progressBar = dialog.findViewById(R.id.sendreport);


        // touch is a region of the dialog layout whose tap closes the form, like closeButton.
        RelativeLayout touch = dialog.findViewById(R.id.touch);
        touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = name.getText().toString().trim();
                String userEmail = email.getText().toString().trim();
                String movieNameText = movieName.getText().toString().trim();
                String messageText = message.getText().toString().trim();

                // All four trimmed fields must be non-empty. If any is blank, e.g. a message of
                // only spaces, the tap does nothing and shows no message.
                if (!userName.isEmpty() && !userEmail.isEmpty() && !movieNameText.isEmpty() && !messageText.isEmpty()) {
                    // Swapping the button row for the progress bar keeps sendButton out of reach
                    // while the request is pending, so one tap sends one request.
                    progressBar.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.GONE);

                    MovieRequestApi apiService = RetrofitClient.getRetrofitInstance().b(MovieRequestApi.class);
                    w6.b_2 call = apiService.submitRequest("YOUR_API_KEY", userName, userEmail, movieNameText, messageText);

                    // The anonymous d_2 handed to call.W reports the outcome, restores the button
                    // row and dismisses the dialog in both of its overrides.
                    call.W(new d_2() {
                        @Override
                        public void b(w6.b_2 call, c0_2 response) {
                            // A reply after the user has left the screen is dropped.
                            if (s() == null) {
                                return;
                            }
                            // Only response.b() equal to 200 counts as success; any other value,
                            // e.g. 500, shows the generic something_went_text error.
                            if (response.b() == 200) {
                                new Toaster(s()).showSuccess("درخواست ارسال شد.");
                            } else {
                                new Toaster(s()).showError(N().getString(R.string.something_went_text));
                            }
                            // The views are restored and the dialog closed whichever toast was
                            // shown.
                            progressBar.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                            dialog.dismiss();

                        }

                        @Override
                        public void a(w6.b_2 call, Throwable t) {
                            // The Throwable path keeps the same early return, then reports the
                            // generic error and restores the views like the other override.
                            if (s() == null) {
                                return;
                            }
                            new Toaster(s()).showError(N().getString(R.string.something_went_text));
                            progressBar.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


}
