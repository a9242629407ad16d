package com.seltavik.ld.lang.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.seltavik.ld.lang.macedonian.R;

import java.io.File;

/**
 * The tapped word's image in a dialog. The "image" argument holds the image name; like the word
 * list's row, the local copy in the voice folder is preferred over the remote one.
 */
public class ImageDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the first name is shown. An empty list throws here.
        String imageName = getArguments().getStringArrayList("image").get(0);
        final ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        com.squareup.picasso.e callback = new com.squareup.picasso.e() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
                imageView.setImageResource(R.drawable.default_image);
            }
        };
        // The same path the word list rows check: extractionPath + "voice/" + the image name.
        File image = new File(getActivity().getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("extractionPath", "") + "voice/" + imageName);
        if (image.exists()) {
            com.squareup.picasso.t.a().a(image).a(imageView, callback);
        } else {
            // Only spaces are escaped, e.g. "red apple.png" becomes "red%20apple.png". Other
            // characters go into the URL unchanged.
            com.squareup.picasso.t.a().a("https://storage.googleapis.com/edutainment_ventures/" + imageName.replaceAll(" ", "%20")).a(imageView, callback);
        }
        return new AlertDialog.Builder(getActivity()).setView(imageView).create();
    }
}
