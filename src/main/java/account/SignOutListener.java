/*
 * Runs when the user confirms sign-out. It sends a logout request with the stored user id and the
 * device's ANDROID_ID. Then, without waiting for the reply, it clears the local login state and
 * restarts the app at SplashScreenActivity.
 */
package account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import ir.filmbam.india.SplashScreenActivity;
import ir.filmbam.india.network.RetrofitClient;
import ir.filmbam.india.network.apis.HomeContentApi;
import ir.filmbam.india.utils.AppUtils;
import ir.filmbam.india.utils.SessionPrefs;
import ir.filmbam.india.utils.Toaster;

class SignOutListener implements DialogInterface.OnClickListener {
    final SessionPrefs sessionPrefs;
    final AccountFragment fragment;

    SignOutListener(AccountFragment accountFragment, SessionPrefs sessionPrefs) {
        fragment = accountFragment;
        this.sessionPrefs = sessionPrefs;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String androidId = Settings.Secure.getString(fragment.s().getContentResolver(), Settings.Secure.ANDROID_ID);
        HomeContentApi homeContentApi = RetrofitClient.getRetrofitInstance().b(HomeContentApi.class);
        // The user id is read before the removals below delete USER_COLUMN_USER_ID; moving this
        // after them would lose the id from the request.
        w6.b_2 call = homeContentApi.logOutUser("YOUR_API_KEY", sessionPrefs.getString("USER_COLUMN_USER_ID"),androidId);
        call.W(new SignOutCallback(this));
        // The success toast appears at once, before the logout request answers and whatever its
        // outcome.
        new Toaster(fragment.s()).showSuccess("خروج از حساب با موفقیت انجام شد.");

        // apply and commit both write the same false value.
        SharedPreferences prefs = fragment.k().getSharedPreferences("login_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("login_status", false);
        edit.apply();
        edit.commit();

        // These removals and the false LOGGED flag are what AccountFragment reads to choose the
        // logged-out layout next time.
        sessionPrefs.remove("USER_COLUMN_NAME");
        sessionPrefs.remove("USER_COLUMN_EMAIL");
        sessionPrefs.remove("USER_COLUMN_STATUS");
        sessionPrefs.remove("USER_COLUMN_PROFILE_IMAGE_URL");
        sessionPrefs.remove("USER_COLUMN_USER_ID");
        sessionPrefs.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        sessionPrefs.putBoolean("LOGGED", false);


        AppUtils.logOut(fragment.k());
        Intent intent = new Intent(fragment.k(), SplashScreenActivity.class);
        // The splash is started before finishAffinity closes this activity and those below it with
        // the same affinity, so back cannot return to the signed-in screens.
        fragment.startActivity(intent);
        fragment.activity.finishAffinity();
    }

}
