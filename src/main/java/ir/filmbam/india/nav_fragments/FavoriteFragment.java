/*
 * An empty Activity, not a fragment, that the fav item opens.
 */
package ir.filmbam.india.nav_fragments;

import android.app.Activity;

public class FavoriteFragment extends Activity {
}
