package com.seltavik.ld.lang.utils;

import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.seltavik.ld.lang.activity.WordsActivity;
import com.seltavik.ld.lang.adapter.WordListAdapter;
import com.seltavik.ld.lang.model.WordItem;

import java.util.ArrayList;

/**
 * Loads the favourite marks of the word list from the user database off the main thread, then
 * puts them into the words and rebinds the list through its adapter. WordsActivity starts one when
 * it builds the list and a new one when it pauses, so the list it comes back to shows favourites
 * changed meanwhile (on the favourites screen); stop() drops the result of the earlier one. The
 * list view, the flag and the app bar are taken as the callers pass them; the adapter rebinds the rows.
 */
public final class WordListLoader extends AsyncTask<Void, Void, boolean[]> {
    private final WordsActivity activity;
    private final ArrayList<WordItem> words;
    private final WordListAdapter adapter;

    public WordListLoader(WordsActivity activity, ArrayList<WordItem> words, RecyclerView listView,
                          WordListAdapter adapter, boolean scrollToTop, AppBarLayout appBarLayout) {
        this.activity = activity;
        this.words = words;
        this.adapter = adapter;
    }

    public void start() {
        // An AsyncTask runs only once, so each start needs a new loader.
        execute();
    }

    public void stop() {
        // With false, a running lookup is not interrupted; the loop checks for cancellation
        // between words.
        cancel(false);
    }

    @Override
    protected boolean[] doInBackground(Void... params) {
        // This opens the user database in case nothing has opened it yet.
        AppDatabase.getInstance(activity);
        // There is one mark per word. Marks not reached before a cancel stay false.
        boolean[] marks = new boolean[words.size()];
        for (int i = 0; i < marks.length && !isCancelled(); i++) {
            marks[i] = AppDatabase.isKeyTagPaired(words.get(i).wordId);
        }
        return marks;
    }

    // Not called once stop() has cancelled the loader
    @Override
    protected void onPostExecute(boolean[] marks) {
        // This assumes the word list has not shrunk since the loader started.
        for (int i = 0; i < marks.length; i++) {
            words.get(i).isFavourite = marks[i];
        }
        adapter.notifyDataSetChanged();
    }
}
