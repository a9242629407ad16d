package com.seltavik.ld.lang.activity;

import android.os.Bundle;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ld.lang.adapter.WordListAdapter;
import com.seltavik.ld.lang.model.WordItem;
import com.seltavik.ld.lang.utils.AppDatabase;
import com.seltavik.ld.lang.utils.DatabaseExecutor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The favourite words of this app's package (key_tag), in WordListAdapter as the edu-bank list: a
 * tap on a favourite mark removes the word after a confirmation, and removing the last one closes
 * this screen.
 */
public class FavouriteActivity extends ActionBarHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> labels = getLanguageNames();
        setTitle(labels.get("lblFavourites"));
        // Prepared before getWordItems is called below.
        DatabaseExecutor.getInstance(this);
        // Only the ids are taken from the key tags; the word rows are read again from them.
        ArrayList<Integer> ids = new ArrayList<>();
        // Only this package's favourites; the database name defaults to the app's own package.
        for (WordItem key : AppDatabase.getKeyTagsByDb(prefs.getString("dbName", "pkg_iLP_ldprodlangpkg"))) {
            ids.add(key.id);
        }
        RecyclerView list = new RecyclerView(this, null);
        list.setAdapter(new WordListAdapter(DatabaseExecutor.getWordItems(this, ids), this, false, 0, true, labels, false, true));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
