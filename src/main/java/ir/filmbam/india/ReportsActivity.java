/*
 * Empty activity that the reports item opens with the slide animation.
 */
package ir.filmbam.india;

import android.app.Activity;

public class ReportsActivity extends Activity {
}
