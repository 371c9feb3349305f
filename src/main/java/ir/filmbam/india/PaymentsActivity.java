/*
 * Empty activity that the payments item opens with the slide animation.
 */
package ir.filmbam.india;

import android.app.Activity;

public class PaymentsActivity extends Activity {
}
