/*
 * Empty activity that the profile item opens with the slide animation.
 */
package ir.filmbam.india;

import android.app.Activity;

public class ProfileActivity extends Activity {
}
