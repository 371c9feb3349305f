/*
 * The setters return this so calls chain; a() creates the dialog without showing it.
 */
package i4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Stand-in for the shrunk alert dialog builder: hands on to the framework's AlertDialog.Builder. */
public class b_2 extends AlertDialog.Builder {

    public b_2(Context context, int theme) {
        super(context, theme);
    }

    public b_2 h(CharSequence message) {
        setMessage(message);
        return this;
    }

    public b_2 k(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
        return this;
    }

    public b_2 i(CharSequence text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog a() {
        return create();
    }
}
