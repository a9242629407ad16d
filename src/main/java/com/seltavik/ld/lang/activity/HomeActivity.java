/*
 * Builds the home screen. onCreate starts the cross-app sync, resends stored contributions while
 * online, sets up the toolbar and drawer, and then fills the category list from the content
 * database's category table. categoryIds and categoryNames are parallel lists that refresh fills
 * together, so a tapped row's position indexes both when it opens WordsActivity. homeInstance
 * points at the live screen so refresh can be called from elsewhere, and only that same instance
 * clears it when it is destroyed.
 */
package com.seltavik.ld.lang.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.fragment.GamePhoneFragment;
import com.seltavik.ld.lang.macedonian.R;
import com.seltavik.ld.lang.model.Contribution;
import com.seltavik.ld.lang.service.SyncCrossAppFirebaseService;
import com.seltavik.ld.lang.utils.AppDatabase;
import com.seltavik.ld.lang.utils.CrowdsourcingTask;
import com.seltavik.ld.lang.utils.LanguageHelper;

import java.util.ArrayList;

/**
 * The home screen: the categories of the content database; a tap opens the category's words.
 * The drawer's games entry shows GamePhoneFragment here.
 */
public class HomeActivity extends ActionBarWithNavigationActivity {

    /**
     * The open home screen, refreshed by PackageExtractionTask once a package is installed.
     */
    public static HomeActivity homeInstance;

    private ListView categoryList;
    /**
     * Parallel to categoryNames: index i in each list belongs to the same category row.
     */
    private final ArrayList<Integer> categoryIds = new ArrayList<>();
    private final ArrayList<String> categoryNames = new ArrayList<>();

    public HomeActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyncCrossAppFirebaseService.enqueueSync(this, new Intent(), () -> System.out.println("cross app sync complete"));
        // Contributions stored offline are sent again; the task deletes each one the server accepts
        if (AppUtils.isNetworkAvailable(this)) {
            // The user database is opened before its stored contributions are read.
            AppDatabase.getInstance(this);
            for (Contribution contribution : AppDatabase.getContributions()) {
                new CrowdsourcingTask(this, contribution, "").execute();
            }
        }
        // The layout must be set before the toolbar, drawer and list views are looked up below.
        setContentView(R.layout.activity_home);
        homeInstance = this;
        setupToolbar(getLanguageNames().get("lblAppName"), (Toolbar) findViewById(R.id.custom_toolbar));
        // Both flags must be set before setupNavigation runs. Without navigationEnabled it returns
        // at once, and it adds the menu button only when toolbarMenuEnabled is set.
        navigationEnabled = true;
        toolbarMenuEnabled = true;
        setupNavigation();
        categoryList = findViewById(R.id.lv_categories);
        categoryList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, WordsActivity.class);
            intent.putExtra("categoryName", categoryNames.get(position));
            // categoryIds holds Integer objects, so intValue makes this an int extra that
            // getIntExtra can read.
            intent.putExtra("categoryId", categoryIds.get(position).intValue());
            startActivity(intent);
        });
        refresh();
        // The games entry reuses this screen: the categories are hidden and the games fragment
        // fills home_content. On a restore, savedInstanceState is non-null and the fragment
        // manager already holds the fragment, so adding it again would stack a second copy.
        if (getIntent().getBooleanExtra("showGames", false)) {
            categoryList.setVisibility(View.GONE);
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction().add(R.id.home_content, new GamePhoneFragment()).commit();
            }
        }
    }

    // Reads the categories again; callable from any thread
    public void refresh() {
        // Posting to the UI thread lets a background task call refresh. Both lists are cleared
        // before the read, so they keep the same length and stay in id order.
        runOnUiThread(() -> {
            LanguageHelper.getInstance(this);
            categoryIds.clear();
            categoryNames.clear();
            Cursor cursor = LanguageHelper.database.rawQuery("select id, name from category order by id", null);
            while (cursor.moveToNext()) {
                categoryIds.add(cursor.getInt(0));
                categoryNames.add(cursor.getString(1));
            }
            cursor.close();
            // A new adapter is set on each refresh so the list shows the refilled names.
            categoryList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categoryNames));
        });
    }

    @Override
    protected void onDestroy() {
        // A newer home screen may already have replaced homeInstance, so only the current instance
        // clears it.
        if (homeInstance == this) {
            homeInstance = null;
        }
        super.onDestroy();
    }
}
