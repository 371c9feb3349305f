package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/** Stand-in for the shrunk AndroidX Fragment: its short names hand on to the framework's Fragment. */
public class Fragment extends android.app.Fragment {

    public final Activity k() {
        return getActivity();
    }

    public final Context s() {
        return getContext();
    }

    public final String T(int resId) {
        return getString(resId);
    }

    public final Resources N() {
        return getResources();
    }
}
