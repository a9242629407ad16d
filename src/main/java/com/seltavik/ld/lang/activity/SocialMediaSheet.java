/*
 * Bottom sheet that shows a heading and four tappable rows, each opening a social media page
 * through an ACTION_VIEW intent. onCreateView inflates the layout, binds the views into fields,
 * sets the heading from the shared localized label map and wires each row to its own handler.
 * Every handler checks connectivity first. When offline, it shows a long, vertically centred toast
 * with the internet error message instead of starting the intent.
 */
package com.seltavik.ld.lang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.macedonian.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;

/**
 * Bottom sheet with links to the social media pages.
 */
public final class SocialMediaSheet extends BottomSheetDialogFragment {

    /**
     * Localized strings taken from ActionBarHomeActivity in onCreateView. The click handlers read
     * the internet error message from here, which works because they are only attached in that
     * same method after this map is set.
     */
    private HashMap<String, String> labels;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater.inflate(R.layout.bottom_sheet_layout, container, false);
        labels = ActionBarHomeActivity.getLanguageNames();
        // The view inflated here is the one searched for the rows below and returned as the
        // sheet's content.
        final View view = inflater.inflate(R.layout.bottom_sheet_layout, container, false);

        facebookButton = view.findViewById(R.id.fbBtn);
        twitterButton = view.findViewById(R.id.twiterBtn);
        instagramButton = view.findViewById(R.id.instaBtn);
        tumblrButton = view.findViewById(R.id.tumblrBtn);
        contactUsText = view.findViewById(R.id.tv_contact_us);
        facebookText = view.findViewById(R.id.tv_fac);
        tumblrText = view.findViewById(R.id.tv_tumblr);
        instagramText = view.findViewById(R.id.tv_insta);
        twitterText = view.findViewById(R.id.tv_twiter);

        // The heading takes the localized get-in-touch text from the shared label map.
        contactUsText.setText(labels.get("lblSettingGetInTouch"));

        // Each method reference fits View.OnClickListener because the handler takes the clicked
        // View, which it does not use.
        facebookButton.setOnClickListener(this::openFacebook);
        twitterButton.setOnClickListener(this::openTwitter);
        instagramButton.setOnClickListener(this::openInstagram);
        tumblrButton.setOnClickListener(this::openTumblr);

        return view;

    }

    /**
     * View fields are bound in onCreateView and stay null until it has run.
     */
    private LinearLayout facebookButton;
    private LinearLayout twitterButton;
    private LinearLayout instagramButton;
    private LinearLayout tumblrButton;
    private TextView facebookText;
    private TextView twitterText;
    private TextView instagramText;
    private TextView tumblrText;
    private TextView contactUsText;




    /**
     * ACTION_VIEW lets the system choose the app or browser that handles the page. When offline,
     * only the toast is shown and nothing is started.
     */
    private void openTumblr(View view) {
        if (AppUtils.isNetworkAvailable(getContext())) {
            Intent tumblrIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sampleapps.tumblr.example/"));
            this.startActivity(tumblrIntent);
        } else {
            Toast toast = Toast.makeText(getContext(), labels.get("msgInternetErrorAlert"), Toast.LENGTH_LONG);
            // Centres the toast vertically with no offset.
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    /**
     * Same connectivity check and offline toast as openTumblr, with a different target page.
     */
    private void openInstagram(View view) {
        if(AppUtils.isNetworkAvailable(getContext()))
        {
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sample_apps/?hl=en"));
            this.startActivity(instagramIntent);
        }
        else{
            Toast toast = Toast.makeText(  getContext(), labels.get("msgInternetErrorAlert"), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    /**
     * Same connectivity check and offline toast as openTumblr, with a different target page.
     */
    private void openTwitter(View view) {
        if(AppUtils.isNetworkAvailable(getContext()))
        {        Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/Sample_Apps"));
            this.startActivity(twitterIntent);
        }
        else{
            Toast toast = Toast.makeText( getContext(), labels.get("msgInternetErrorAlert"), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    /**
     * Same connectivity check and offline toast as openTumblr, with a different target page.
     */
    private void openFacebook(View view) {
        if(AppUtils.isNetworkAvailable(getContext()))
        {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampleapps/"));
            this.startActivity(facebookIntent);
        }
        else{
            Toast toast = Toast.makeText(getContext(), labels.get("msgInternetErrorAlert"), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

}
