package ir.filmbam.india;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.orhanobut.hawk.Hawk;

/** The app's start: puts the app's settings into Hawk, then opens MainActivity. */
public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store has to be initialised before any put.
        Hawk.init(this);
        Hawk.put("COPYRIGHT", getString(R.string.copyright));
        Hawk.put("SUPPORT_TYPE", getString(R.string.support_type));
        Hawk.put("SUPPORT_LINK", getString(R.string.support_link));
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps the splash off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }
}
