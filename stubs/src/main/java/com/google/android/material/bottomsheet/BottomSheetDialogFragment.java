// Stand-in for the material bottom sheet fragment (material is not served by the registries reached
// here): a plain android.app.DialogFragment, whose onCreateView gives the sheet's view.
package com.google.android.material.bottomsheet;

import android.app.DialogFragment;

public class BottomSheetDialogFragment extends DialogFragment {
}
