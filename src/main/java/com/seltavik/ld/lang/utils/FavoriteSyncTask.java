/*
 * Brings the local favorite tags stored under one package tag into line with a supplied list of
 * favorite words, in the background. It reads the local tags and compares the two lists by word id
 * in both directions. Local tags missing from the supplied list are deleted. Supplied words
 * missing locally are added as tags, after each word's category is looked up. When the task
 * finishes, a preference flag records that the sync has run.
 */
package com.seltavik.ld.lang.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.model.WordItem;

import java.util.ArrayList;
import java.util.HashMap;

public final class FavoriteSyncTask extends
		AsyncTask<String, String, String> {

        private ArrayList<WordItem> favoriteWords;
        private Context context;
        private final SharedPreferences prefs;
        private final SharedPreferences.Editor editor;
        private final HashMap<String, String> languageNames;

        public FavoriteSyncTask(ArrayList<WordItem> favoriteWords, Context context) {
            this.favoriteWords = favoriteWords;
            this.context = context;
            prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);
            editor = prefs.edit();
            languageNames = ActionBarHomeActivity.getLanguageNames();
        }

        /**
         * Returns every entry of the second list whose id does not appear in the first list. Each
         * result is a new WordItem holding only the id, and results keep the order of the second
         * list, duplicates included. For example, first {1,2} and second {2,3,3} give {3,3}. Each
         * entry is compared against the whole first list, so the cost grows with the product of
         * the two sizes.
         */
        private static ArrayList<WordItem> getMissingWords(ArrayList<WordItem> favEntityListFromFirebseDb, ArrayList<WordItem> favEntityListFromUserDb) {
            ArrayList<WordItem> favEntityListToAdd = new ArrayList<>();
            for (WordItem aFavEntityListFromUserDb : favEntityListFromUserDb) {
                boolean isFound = false;
                for (WordItem aFavEntityListFromFirebseDb : favEntityListFromFirebseDb) {
                    if (aFavEntityListFromUserDb.id == aFavEntityListFromFirebseDb.id) {
                        isFound = true;
                    }
                }
                if (!isFound) {
                    favEntityListToAdd.add(new WordItem(aFavEntityListFromUserDb.id));
                }
            }
            return favEntityListToAdd;
        }

        @Override
        protected String doInBackground(String... arg0) {
            AppDatabase.getInstance(context);
            ArrayList<WordItem> favEntityListFromUserDb = AppDatabase
                    .getKeyTagsByDb("pkg_iLP_ldprodlangpkg");

            for (int i = 0; i < favoriteWords.size(); i++) {
                System.out.println("edu favEntityListFromFirebseDb:" + favoriteWords
                        .size() + " wordid :" + favoriteWords.get(i).id
                        + " favEntityListFromUserDb:" + favEntityListFromUserDb.size());
            }
            // Supplied words with no local tag are the ones to add.
            ArrayList<WordItem> favEntityListToAdd = getMissingWords(favEntityListFromUserDb, favoriteWords);
            // Local tags whose word is not in the supplied list are the ones to delete.
            ArrayList<WordItem> favEntityListToDelete = getMissingWords(favoriteWords, favEntityListFromUserDb);

            System.out.println("edu favEntityListToAdd:" + favEntityListToAdd.size() + " favEntityListToDelete:" + favEntityListToDelete.size());

            if (favEntityListToDelete.size() > 0) {
                for (int i = 0; i < favEntityListToDelete.size(); i++) {
                    int favWordId = favEntityListToDelete.get(i).id;
                    AppDatabase.getInstance(context);
                    AppDatabase.deleteKeyTag(favWordId);
                }
            }

            if (favEntityListToAdd.size() > 0) {
                for (int i = 0; i < favEntityListToAdd.size(); i++) {
                    int word_id = favEntityListToAdd.get(i).id;
                    LanguageHelper.getInstance(context);
                    int cat_id = LanguageHelper.getCategoryId(word_id);

                    System.out.println("word_id :" + word_id + "cat_id :" + cat_id);
                    // The tag is added only when both the word id and the looked-up category id
                    // are non-zero. A word whose category lookup returns 0 is skipped.
                    if (word_id != 0 && cat_id != 0) {
                        AppDatabase.getInstance(context);
                        AppDatabase.addKeyTag(cat_id, word_id,
                                "pkg_iLP_ldprodlangpkg", 1);
                    }
                }
            }
            return null;
        }

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// This runs on the main thread after the background work. apply() updates the
			// in-memory preferences at once and writes to disk asynchronously.
			editor.putBoolean("EDUBANK_SYNC_AT_TIME_OF_LOGIN",true).apply();
		}

	}
