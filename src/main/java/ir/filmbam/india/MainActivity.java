package ir.filmbam.india;

import android.app.Activity;
import android.os.Bundle;

import account.AccountFragment;

/** Hosts the account screen. */
public class MainActivity extends Activity {

    /** The login_status flag, as sign-in and sign-out write it. */
    public boolean logged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logged = getSharedPreferences("login_status", MODE_PRIVATE).getBoolean("login_status", false);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new AccountFragment()).commit();
        }
    }
}
