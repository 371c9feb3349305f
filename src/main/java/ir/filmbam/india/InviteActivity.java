/*
 * Declares no behaviour of its own; the account screen's invite item opens it.
 */
package ir.filmbam.india;

import android.app.Activity;

public class InviteActivity extends Activity {
}
