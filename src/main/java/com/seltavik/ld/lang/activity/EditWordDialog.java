package com.seltavik.ld.lang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seltavik.ld.lang.utils.AppDatabase;
import com.seltavik.ld.lang.utils.CrowdsourcingTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A contribution for an existing word (opened with wordName and wordSetId): the user's suggestion
 * is sent with CrowdsourcingTask, which stores it when offline and closes this screen. The result
 * is RESULT_OK with exist_contribute_counter, which the word list counts toward the rate dialog.
 */
public class EditWordDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user database must be open before getStringValues reads the labels.
        AppDatabase.getInstance(this);
        HashMap<String, String> labels = AppDatabase.getStringValues(null);
        final String wordName = getIntent().getStringExtra("wordName");
        // 0 when the extra is missing.
        final int wordSetId = getIntent().getIntExtra("wordSetId", 0);
        setTitle(wordName);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText suggestion = new EditText(this);
        // The id lets the EditText keep its typed text when the screen is recreated.
        suggestion.setId(android.R.id.edit);
        suggestion.setHint(labels.get("lblSuggestCorrection"));
        layout.addView(suggestion);
        Button sendButton = new Button(this);
        sendButton.setId(android.R.id.button1);
        sendButton.setText(labels.get("lblSubmit"));
        sendButton.setOnClickListener(v -> {
            ArrayList<String> dataList = new ArrayList<>();
            dataList.add(wordName);
            dataList.add(suggestion.getText().toString());
            // The content package's database name, defaulting to the app's own package.
            String dbName = getSharedPreferences("com.seltavik.ld.lang.german.myPref", MODE_PRIVATE).getString("dbName", "pkg_iLP_ldprodlangpkg");
            // Set before the task starts: the task closes this screen, and the result must already
            // be in place when it finishes.
            setResult(RESULT_OK, new Intent().putExtra("exist_contribute_counter", true));
            // No image or audio goes with a word's contribution, and no email is known
            new CrowdsourcingTask(this, String.valueOf(wordSetId), dataList, "", "", dbName, "existing_word", "", "word_list").execute();
        });
        layout.addView(sendButton);
        setContentView(layout);
    }
}
