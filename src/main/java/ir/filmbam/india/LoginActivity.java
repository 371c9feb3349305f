/*
 * Empty activity that guests reach through the sign-in and subscription items.
 */
package ir.filmbam.india;

import android.app.Activity;

public class LoginActivity extends Activity {
}
