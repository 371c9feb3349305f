/*
 * Prints, one line each, the shown and non-empty texts of the account screen. It reuses
 * AccountScreenTest's server setup and start path inside a Robolectric test.
 */
package ir.filmbam.india;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the app under Robolectric, printing what the account screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        AccountScreenTest app = new AccountScreenTest();
        app.serve();
        print(app.start().findViewById(android.R.id.content));
    }

    static void print(View view) {
        // Depth-first walk: groups recurse into their children in order, and only leaf TextViews
        // that are shown and non-empty are printed.
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        } else if (view instanceof TextView text && text.isShown() && text.length() > 0) {
            System.out.println(text.getText());
        }
    }
}
