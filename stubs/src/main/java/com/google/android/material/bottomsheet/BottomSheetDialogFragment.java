// Stand-in for the material bottom sheet fragment (material is not served by the registries reached
// here): a plain android.app.DialogFragment whose view comes from the a(LayoutInflater, ViewGroup) override.
package com.google.android.material.bottomsheet;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BottomSheetDialogFragment extends DialogFragment {
    /** Builds the sheet's view. */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public final Context j() {
        return getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container);
    }
}
