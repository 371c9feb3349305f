/*
 * Empty activity that the settings item opens with the slide animation.
 */
package ir.filmbam.india;

import android.app.Activity;

public class SettingsActivity extends Activity {
}
