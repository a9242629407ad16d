/*
 * Lists the downloadable packages from the user database, with a name and a description on each
 * row. packages holds the list the rows were built from, so a tap's position picks the matching
 * PackageInfo, and refresh replaces both together. morePackagesInstance lets other code refresh
 * the open screen and is cleared on destroy.
 */
package com.seltavik.ld.lang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.model.PackageInfo;
import com.seltavik.ld.lang.utils.AppDatabase;
import com.seltavik.ld.lang.utils.InAppPackageDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;

import billing.Billing;

/**
 * The packages that can still be downloaded; a tap buys one through billing and, once paid, downloads it. PackageExtractionTask calls
 * refresh() on the open screen once a package is installed.
 */
public class MorePackagesActivity extends Activity {
    public static MorePackagesActivity morePackagesInstance;
    private ListView listView;
    private ArrayList<PackageInfo> packages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PackageInfo item = packages.get(position);
            // The download task starts only when purchase reports success; otherwise the
            // not-completed message is shown and nothing is downloaded.
            if (Billing.purchase(this, item.productId)) {
                new InAppPackageDownloadTask(this, item.productId, item.name, false).execute();
            } else {
                AppUtils.showMessage(AppUtils.getLabels("msgPurchaseNotCompleted").get("msgPurchaseNotCompleted"), this);
            }
        });
        // Set once listView exists, because refresh puts its adapter on that view.
        morePackagesInstance = this;
        refresh();
    }

    public void refresh() {
        // The database is opened here too, so refresh works when it is called from outside
        // onCreate.
        AppDatabase.getInstance(this);
        packages = AppDatabase.getDownloadablePackages();
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (PackageInfo item : packages) {
            HashMap<String, String> row = new HashMap<>();
            row.put("name", item.name);
            row.put("description", item.description);
            rows.add(row);
        }
        // The name and description keys map to text1 and text2 of the platform's two-line row.
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "description"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    protected void onDestroy() {
        morePackagesInstance = null;
        super.onDestroy();
    }
}
