// Stand-in for the support-library fragment base (androidx is not served by the registries reached
// here). Built on android.app.Fragment; its lifecycle calls the overrides the app's fragments write.
package androidx.f.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class d_2 extends Fragment {
    /** The fragment's view, as returned by a(LayoutInflater, ViewGroup). */
    public View S;
    /** The fragment's arguments. */
    public Bundle q;

    /** Called on attach. */
    public void a(Context context) {
    }

    /** Builds the fragment's view. */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** Called once the view and the activity exist. */
    public void c(Bundle savedInstanceState) {
    }

    public final Activity l() {
        return getActivity();
    }

    public final void a(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        q = getArguments();
        S = a(inflater, container);
        return S;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        c(savedInstanceState);
    }
}
