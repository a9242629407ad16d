/*
 * Builds the message and buy button in code from labels. The product id is the app's package name
 * with ".pro" appended. When the purchase succeeds the screen closes; otherwise it stays open and
 * shows the not-completed message.
 */
package com.seltavik.ld.lang.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltavik.ld.lang.common.AppUtils;

import java.util.HashMap;

import billing.Billing;

/**
 * The upgrade screen the lock dialogs open: what Pro gives and a button that buys it through the
 * store's billing. Nothing here marks the app as purchased.
 */
public class NewUpgradeActivity extends ActionBarHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final HashMap<String, String> labels = getLanguageNames();
        setTitle(labels.get("lblBePro"));
        // fromPage is only logged; when the extra is missing, null is printed.
        System.out.println("upgrade opened from : " + getIntent().getStringExtra("fromPage"));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText(labels.get("msgUpgrade"));
        layout.addView(message);
        Button buyButton = new Button(this);
        buyButton.setId(android.R.id.button1);
        buyButton.setText(labels.get("lblBePro"));
        buyButton.setOnClickListener(v -> {
            // Example: a package name a.b gives the product id a.b.pro.
            if (Billing.purchase(this, getPackageName() + ".pro")) {
                finish();
            } else {
                AppUtils.showMessage(labels.get("msgPurchaseNotCompleted"), this);
            }
        });
        layout.addView(buyButton);
        setContentView(layout);
    }
}
