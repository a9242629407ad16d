package com.seltavik.ld.lang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.seltavik.ld.lang.fragment.WordListFragment;
import com.seltavik.ld.lang.macedonian.R;
import com.seltavik.ld.lang.model.WordItem;
import com.seltavik.ld.lang.utils.LanguageHelper;

/**
 * One word with its translation and phonetic, above the words of its category (WordListFragment),
 * whose taps open the next word here again. Opened with categoryName, wordName and wordId.
 */
public class WordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        String categoryName = getIntent().getStringExtra("categoryName");
        // 0 when the extra is missing.
        int wordId = getIntent().getIntExtra("wordId", 0);
        // categoryName comes with its " - " separator when a word list opened this screen; the
        // word-of-the-day notification sends it without
        if (categoryName.endsWith(" - ")) {
            categoryName = categoryName.substring(0, categoryName.length() - 3);
        }
        setTitle(categoryName + " - " + getIntent().getStringExtra("wordName"));
        LanguageHelper.getInstance(this);
        // The category is looked up from the word, so the notification does not need to send it.
        int categoryId = LanguageHelper.getCategoryId(wordId);
        for (WordItem word : LanguageHelper.getWordsByCategory(categoryId)) {
            // Only the matching word fills the views. With no match they keep the layout's text.
            if (word.wordId == wordId) {
                ((TextView) findViewById(R.id.tv_word)).setText(word.wordName);
                ((TextView) findViewById(R.id.tv_translation)).setText(word.translation);
                ((TextView) findViewById(R.id.tv_phonetic)).setText(word.phonetic);
            }
        }
        // After a recreation the restored fragment is kept. Adding it again would duplicate the
        // list.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // The list adds the separator again for the word it opens next
            arguments.putString("categoryName", categoryName);
            arguments.putInt("categoryId", categoryId);
            WordListFragment fragment = new WordListFragment();
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction().add(R.id.fl_word_list, fragment).commit();
        }
    }
}
