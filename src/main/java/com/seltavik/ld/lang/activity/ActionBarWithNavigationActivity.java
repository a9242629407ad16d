package com.seltavik.ld.lang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ld.lang.macedonian.R;
import com.seltavik.ld.lang.utils.FavouriteSyncTask;

import java.util.HashMap;

/**
 * Base of the screens with a toolbar and the navigation drawer: home, favourites, games, more
 * packages, get in touch and the sign-in button.
 */
public class ActionBarWithNavigationActivity extends ActionBarHomeActivity {

    /**
     * The drawer's sign-in button; the word list's sign-in prompt clicks it.
     */
    public static View signInButton;

    /**
     * This screen itself, set in onCreate.
     */
    public Context currentContext;
    /**
     * setupNavigation does nothing unless this is set before it runs. HomeActivity sets it right
     * after setupToolbar.
     */
    public boolean navigationEnabled;
    /**
     * The toolbar gets a menu button that opens the drawer.
     */
    public boolean toolbarMenuEnabled;
    public boolean optionsMenuEnabled = true;

    /**
     * The toolbar's navigation button goes back.
     */
    private final boolean backEnabled;
    private Toolbar toolbar;
    private LinearLayout navigationView;

    /**
     * Subclasses choose here whether the toolbar gets a back button. HomeActivity passes false.
     */
    public ActionBarWithNavigationActivity(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentContext = this;
    }

    // The ad stand-ins serve no banner, so the banner space stays empty
    public void setupBannerAd() {
    }

    // A new interstitial, loading as it is made
    public InterstitialAd getInterstitialAd() {
        return new InterstitialAd(this);
    }

    /**
     * Must run before setupNavigation, because the drawer's menu button is only added to a toolbar
     * stored here.
     */
    public void setupToolbar(String title, Toolbar toolbar) {
        this.toolbar = toolbar;
        toolbar.setTitle(title);
        if (backEnabled) {
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_revert);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    // Fills the drawer (R.id.navigation_view, hidden until opened) with its entries
    public void setupNavigation() {
        if (!navigationEnabled) {
            return;
        }
        HashMap<String, String> labels = getLanguageNames();
        navigationView = findViewById(R.id.navigation_view);
        // CLEAR_TOP closes the screens above an open home screen instead of stacking another one.
        // The games entry relies on the same flag and adds its showGames extra.
        addEntry(labels.get("lblHome"), new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        addEntry(labels.get("lblFavourites"), new Intent(this, FavouriteActivity.class));
        addEntry(labels.get("lblGames"), new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("showGames", true));
        addEntry(labels.get("lblMorePackages"), new Intent(this, MorePackagesActivity.class));
        // A null intent marks the get-in-touch entry; addEntry opens the social media sheet for
        // it.
        addEntry(labels.get("lblSettingGetInTouch"), null);
        Button button = new Button(this);
        button.setText(labels.get("lblSignIn"));
        button.setOnClickListener(v -> {
            showDrawer(false);
            // The sign-in gets the device's ANDROID_ID, and the favourite sync starts after it on
            // the same tap.
            FirebaseAuth.getInstance().signIn(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            new FavouriteSyncTask(this).execute();
        });
        navigationView.addView(button);
        // Each setupNavigation call replaces it with the newest drawer's button.
        signInButton = button;
        // The menu button is skipped when no toolbar was passed to setupToolbar or the subclass
        // has not enabled it.
        if (toolbarMenuEnabled && toolbar != null) {
            toolbar.getMenu().add(labels.get("lblMenu")).setIcon(android.R.drawable.ic_menu_sort_by_size)
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    .setOnMenuItemClickListener(item -> {
                        // Toggles the drawer: a hidden drawer opens, an open one hides.
                        showDrawer(navigationView.getVisibility() != View.VISIBLE);
                        return true;
                    });
        }
    }

    // An entry opens its screen; with no screen it opens the get-in-touch sheet
    private void addEntry(String label, final Intent intent) {
        TextView entry = new TextView(this);
        entry.setText(label);
        // Padding is in pixels, not dp.
        entry.setPadding(32, 32, 32, 32);
        entry.setOnClickListener(v -> {
            showDrawer(false);
            if (intent != null) {
                startActivity(intent);
            } else {
                new SocialMediaSheet().show(getFragmentManager(), "socialMedia");
            }
        });
        navigationView.addView(entry);
    }

    /**
     * GONE also frees the drawer's space in the layout.
     */
    private void showDrawer(boolean show) {
        navigationView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
