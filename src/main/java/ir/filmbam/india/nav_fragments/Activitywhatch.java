/*
 * Empty activity that the conwhch item opens with the slide animation.
 */
package ir.filmbam.india.nav_fragments;

import android.app.Activity;

public class Activitywhatch extends Activity {
}
