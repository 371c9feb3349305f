/*
 * Empty activity that the subscription item opens for signed-in users.
 */
package ir.filmbam.india;

import android.app.Activity;

public class SubscriptionActivity extends Activity {
}
