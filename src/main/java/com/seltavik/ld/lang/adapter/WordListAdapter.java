/*
 * Shows a list of WordItem entries, one row per word, with its image, text, edit, favourite and
 * audio buttons. onBindViewHolder reads each word's favourite state from AppDatabase and decides
 * whether the row is unlocked from the isPremium, allWordsUnlocked and isPurchased flags. It then
 * loads the image from the local voice folder or from remote storage, with a 1.5 s fallback, and
 * attaches click listeners. Clicks on a locked row lead to a lock dialog (upgrade or rewarded
 * video) or straight to NewUpgradeActivity. Favourite clicks update AppDatabase and send a
 * firestore call keyed "language_<wordId>". One mediaPlayer, isAudioPlaying flag, lockDialog and
 * prefsEditor are shared by all rows.
 */
package com.seltavik.ld.lang.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.activity.ActionBarWithNavigationActivity;
import com.seltavik.ld.lang.activity.EditWordDialog;
import com.seltavik.ld.lang.activity.FavouriteActivity;
import com.seltavik.ld.lang.activity.NewUpgradeActivity;
import com.seltavik.ld.lang.activity.WordsActivity;
import com.seltavik.ld.lang.application.GlobalApplication;
import com.seltavik.ld.lang.common.AppUtils;
import com.seltavik.ld.lang.macedonian.R;
import com.seltavik.ld.lang.model.FavouriteItem;
import com.seltavik.ld.lang.model.WordItem;
import com.seltavik.ld.lang.utils.AppDatabase;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The adapter works directly on the list passed to the constructor, so removals made here also
 * change the caller's list.
 */
public final class WordListAdapter extends RecyclerView.Adapter {
    /**
     * Adapter-wide, not per row: it is set before playback starts and cleared on completion, on a
     * missing file or on an exception. While it is true, every row's audio button shows a toast
     * instead of playing, so one adapter plays one clip at a time.
     */
    public boolean isAudioPlaying = false;
    Context context;
    /**
     * Chooses how a click on a locked word is handled: true shows the lock dialog, false opens
     * NewUpgradeActivity directly.
     */
    boolean showLockDialog = true;
    /**
     * Only one player exists per adapter; any earlier instance is released before a new clip is
     * created.
     */
    MediaPlayer mediaPlayer;
    ArrayList<WordItem> words;
    private LayoutInflater inflater;
    private HashMap cache = new HashMap();
    private Bitmap cachedBitmap;
    private Bitmap placeholderBitmap;
    private ActionBarHomeActivity homeActivity;
    /**
     * Each bind overwrites this with the database result for the row being bound, so it holds the
     * value of the most recently bound row, not of any particular word.
     */
    public boolean isEditMode = false;
    public boolean isEduBank = false;
    public boolean isFavourite = false;
    public boolean isPremium = false;
    private int selectedIndex = -1;
    /**
     * Loaded from the "counter_for_fav" preference each time a word is added as a favourite;
     * default 0.
     */
    public int favouriteCounter;
    public int languageId;
    /**
     * Labels supplied by the caller, used for the lock dialog, toasts and audio errors.
     * labelStrings below comes from ActionBarHomeActivity.getLanguageNames() instead and feeds the
     * edu-bank and network dialogs.
     */
    HashMap<String, String> translations;
    HashMap<String, String> labelStrings;
    private boolean isPurchased = false;
    /**
     * Built as extractionPath + "voice/". For example, "/files/pack/" gives "/files/pack/voice/".
     * Image files and audio files are both looked up under this folder.
     */
    private String voiceDirectory;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Created lazily with l.a() the first time a favourite click finds a non-null user id, then
     * reused for later clicks.
     */
    com.google.firebase.firestore.l firestore;
    /**
     * Holds the most recently shown lock dialog so its own buttons can dismiss it before they
     * navigate away.
     */
    AlertDialog lockDialog;
    Boolean pendingFlag = Boolean.FALSE;
    boolean allWordsUnlocked = false;
    /**
     * Set true by either image callback and read by the delayed fallback in onBindViewHolder. It
     * is one flag shared by all rows.
     */
    boolean imageLoaded = false;

    /**
     * Reads every flag from the "com.seltavik.ld.lang.german.myPref" preferences file, the same
     * file the audio handler reads later. A missing "isPremium" or "isTargetPurchased" key counts
     * as false. A missing "extractionPath" leaves voiceDirectory as the relative "voice/".
     */
    public WordListAdapter(ArrayList<WordItem> data, Context context, boolean isEditMode,
                           int languageId, boolean isEduBank, HashMap<String, String> translations,
                           boolean unlockAllForPremium, boolean showLockDialog) {
        this.words = data;
        this.context = context;
        this.languageId = languageId;
        this.isEditMode = isEditMode;
        this.isEduBank = isEduBank;
        this.showLockDialog = showLockDialog;
        this.translations = translations;
        this.prefs = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE);

        // Opens the same preferences file a second time rather than using prefs; the result is the
        // same.
        this.isPremium = context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getBoolean("isPremium", false);
        this.voiceDirectory = this.prefs.getString("extractionPath", "") + "voice/";
        this.inflater = LayoutInflater.from(context);
        this.cache = new HashMap();
        this.placeholderBitmap = null;
        this.homeActivity = new ActionBarHomeActivity();
        this.allWordsUnlocked = unlockAllForPremium;
        // isPurchased only ever changes from false to true here, so a purchase made after
        // construction is not reflected until a new adapter is built.
        if (this.prefs.getBoolean("isTargetPurchased", false)) {
            this.isPurchased = true;
        }
        // These label strings are taken once, at construction, and are not refreshed while the
        // adapter lives.
        this.labelStrings = ActionBarHomeActivity.getLanguageNames();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves the RecyclerView to attach the row itself; it only
        // uses the parent's layout params.
        return new WordViewHolder(this.inflater.inflate(R.layout.list_item_words, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, final int position) {
        final WordViewHolder holder = (WordViewHolder) recyclerHolder;
        System.out.println("directory of image dir : " + this.voiceDirectory);
        holder.wordImage.setVisibility(View.VISIBLE);
        // A new editor is taken on every bind. The favourite click handler later writes through
        // whichever editor the most recent bind created.
        this.prefsEditor = this.prefs.edit();
        int currentWordId = this.words.get(position).wordId;
        AppDatabase.getInstance(this.context);
        // getInstance is called only for its side effect, before the static lookup, which returns
        // true when a key tag exists for this word id.
        this.isFavourite = AppDatabase.isKeyTagPaired(currentWordId);
        holder.titleLayout.setBackgroundResource(R.color.white);
        if (this.cachedBitmap != null) {
            this.cachedBitmap = null;
        }
        // Clearing the bitmap stops a recycled row from showing the previous word's picture while
        // the new one loads.
        holder.wordImage.setImageBitmap(null);
        // With no image name, the row shows the default picture and is disabled. No loader or
        // fallback timer is started, and no image click listener is set.
        if (this.words.get(position).imageName == null || this.words.get(position).imageName.equalsIgnoreCase("")) {
            holder.wordImage.setImageResource(R.drawable.default_image);
            holder.wordImage.setEnabled(false);
        } else {
            // Prefers an image already present in the extracted voice folder; only when that file
            // is absent is the remote URL used.
            File myImage = new File(this.voiceDirectory + this.words.get(position).imageName);
            if (myImage.exists()) {
                // Both requests are tagged "WordImages". Callback a() enables the image so it can
                // be tapped, and b() puts the default picture back and disables it. Both set
                // imageLoaded, which the fallback timer checks.
                com.squareup.picasso.t.a().a(myImage).a("WordImages").a(holder.wordImage, new com.squareup.picasso.e() {
                    @Override
                    public void a() {
                        imageLoaded = true;
                        holder.wordImage.setEnabled(true);
                    }

                    @Override
                    public void b() {
                        imageLoaded = true;

                        holder.wordImage.setImageResource(R.drawable.default_image);
                        holder.wordImage.setEnabled(false);
                    }
                });

            } else {
                // Spaces are the only characters encoded: "red apple.png" becomes
                // "red%20apple.png". Any other special character is passed through unchanged.
                String url = "https://storage.googleapis.com/edutainment_ventures/" + this.words.get(position).imageName.replaceAll(" ", "%20");
                System.out.println("url :" + url);
                com.squareup.picasso.t.a().a(url).a("WordImages").a(holder.wordImage, new com.squareup.picasso.e() {
                    @Override
                    public void a() {
                        imageLoaded = true;
                        holder.wordImage.setEnabled(true);

                    }

                    @Override
                    public void b() {
                        imageLoaded = true;
                        holder.wordImage.setImageResource(R.drawable.default_image);
                        holder.wordImage.setEnabled(false);
                    }
                });
            }

            // Falls back to the default image if loading has not finished in time
            final Handler handler = new Handler();
            // After 1500 ms, if no image callback has set imageLoaded, the "WordImages" tag is
            // passed to the loader and the default image replaces whatever is showing, disabled so
            // taps do nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("Handler", "Running Handler");
                    if (!imageLoaded) {
                        com.squareup.picasso.t.a().a((Object) "WordImages");
                        holder.wordImage.setImageResource(R.drawable.default_image);
                        holder.wordImage.setEnabled(false);
                    }
                }
            }, 1500);


            // The tap opens ImageDialogFragment with a one-element list under "image". The cast
            // means the hosting context must be an ActionBarHomeActivity. commit() writes
            // "sp_image_loaded" synchronously to ActionBarHomeActivity's own preferences, not to
            // this adapter's prefs.
            holder.wordImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList<String> images = new ArrayList<>();
                    images.add(WordListAdapter.this.words.get(position).imageName);
                    Bundle b = new Bundle();
                    b.putStringArrayList("image", images);

                    ImageDialogFragment frag = new ImageDialogFragment();
                    frag.setArguments(b);
                    frag.show((((ActionBarHomeActivity) context)).getSupportFragmentManager(), "frag");
                    SharedPreferences.Editor edit = ActionBarHomeActivity.prefs.edit();
                    edit.putBoolean("sp_image_loaded", true);
                    edit.commit();
                }

            });
        }

        // Copies the database result onto the item, because the favourite icon and the favourite
        // click handler both read the item rather than the database.
        if (this.isFavourite) {
            this.words.get(position).isFavourite = true;
        } else {
            this.words.get(position).isFavourite = false;
        }
        WordItem wordData = this.words.get(position);
        holder.wordView.setText(wordData.wordName);
        // Any one of the three flags unlocks the word. The change is written into the WordItem
        // itself, so it persists in the list beyond this bind.
        if (isPremium || allWordsUnlocked || isPurchased) {
            wordData.unlockStatus = 1;
        }

        // Edu-bank rows always show full content. Otherwise a word whose unlockStatus is not 1
        // shows "..." placeholders and a lock icon on the audio button.
        if (this.isEduBank || wordData.unlockStatus == 1) {
            holder.audioButton.setBackgroundResource(R.drawable.ic_audio_new);
            holder.phoneticView.setText(wordData.phonetic);

            // setFontAndText receives the context so it can pick the font for the rendering text.
            ActionBarHomeActivity.setFontAndText(context, holder.renderingView, wordData.rendering);

        } else {
            holder.renderingView.setText("...");
            holder.phoneticView.setText("...");
            holder.audioButton.setBackgroundResource(R.drawable.ic_lock);
        }
        // Gives the anonymous listeners below a final reference to this row's item.
        final WordItem word = wordData;
        // Unlocked words open EditWordDialog with the word set id and name. Request code 805 lets
        // the hosting Activity's onActivityResult recognise the reply. Locked words follow the
        // same lock flow as the other buttons.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (isEduBank || word.unlockStatus == 1) {
                    ((Activity) context).startActivityForResult(new Intent(context, EditWordDialog.class).putExtra("wordSetId", word.wordSetId).putExtra("wordName", word.wordName), 805);
                } else {
                    // The title, message and button labels come from translations. "@" characters
                    // are stripped from the message and from the "watch" label before display.
                    if (showLockDialog) {


                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(true).setTitle(translations.get("lblLockedContent")).setMessage(translations.get("msgLockedContentwithWatchVideo").replaceAll("@", "")).setPositiveButton(translations.get("lblBePro"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (lockDialog != null) {
                                            lockDialog.dismiss();
                                        }
                                        // Sets both static flags on ActionBarHomeActivity before
                                        // NewUpgradeActivity starts. "fromPage" tells it the
                                        // request came from a locked word.
                                        ActionBarHomeActivity.isLoading = true;
                                        ActionBarHomeActivity.isReady = true;
                                        Intent purchaseClass = new Intent(context, NewUpgradeActivity.class);
                                        purchaseClass.putExtra("fromPage", "Locked Word");
                                        context.startActivity(purchaseClass);

                                        dialog.dismiss();
                                    }
                                })
                        ;
                        // Checks the network and then branches on the rewarded ads status. The
                        // second check casts context to WordsActivity, so this path only works
                        // when the adapter is hosted there. Status 0 shows a toast and reloads.
                        // Status 1 shows the ad unless the activity is finishing. Status 2 shows a
                        // progress dialog for 2500 ms. Any other value does nothing.
                        builder.setNegativeButton(translations.get("lblWatchNow").replaceAll("@", ""), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                if (lockDialog != null) {
                                    lockDialog.dismiss();
                                }

                                if (context != null) {

                                    if (AppUtils.isNetworkAvailable(context)) {
                                        if (AppUtils.isNetworkAvailable((WordsActivity) context)) {
                                            switch (GlobalApplication.rewardedAdsManager.getRewardedAdsStatus()) {
                                                case 0:
                                                    System.out.println("RewardedAdsManager not loaded");
                                                    if (!((WordsActivity) context).isFinishing()) {
                                                        AppUtils.showToast((WordsActivity) context, ActionBarHomeActivity.getLanguageNames().get("lblMsgVedioNotLoadedTryAgainLater"), Toast.LENGTH_LONG);
                                                    }
                                                    GlobalApplication.rewardedAdsManager.reloadFailedAds((WordsActivity) context);
                                                    break;

                                                case 1:
                                                    if (!((WordsActivity) context).isFinishing()) {
                                                        GlobalApplication.rewardedAdsManager.showRewardedAd(((WordsActivity) context), (WordsActivity) context);
                                                    }
                                                    break;

                                                case 2:
                                                    final ProgressDialog progressDialog = new ProgressDialog((WordsActivity) context, ProgressDialog.THEME_HOLO_LIGHT);
                                                    progressDialog.setMessage(ActionBarHomeActivity.getLanguageNames().get("msgVideoLoading"));

                                                    progressDialog.show();
                                                    new Handler().postDelayed(
                                                            new Runnable() {
                                                                public void run() {
                                                                    progressDialog.dismiss();
                                                                }
                                                            }, 2500);
                                                    System.out.println("RewardedAdsManager ads processing ");

                                                    break;
                                            }
                                        } else {
                                            // This message comes from the activity's labels map,
                                            // while the outer no-network branch uses labelStrings.
                                            AppUtils.showAlert(((WordsActivity) context).labels.get("msgInternetErrorAlert"), context);
                                        }
                                    } else {
                                        AppUtils.showAlert(labelStrings.get("msgInternetErrorAlert"), context);
                                    }
                                }

                                dialog.dismiss();
                            }
                        });

                        // The dialog's buttons exist only after show(), so the lookups must follow
                        // it. button1 and button2 are the positive and negative buttons. A null
                        // transformation method shows their labels as written instead of the
                        // theme's text transformation, such as all caps.
                        lockDialog = builder.show();
                        ((Button) lockDialog.findViewById(android.R.id.button1)).setTransformationMethod(null);
                        ((Button) lockDialog.findViewById(android.R.id.button2)).setTransformationMethod(null);
                        lockDialog.show();
                    } else {
                        ActionBarHomeActivity.isLoading = true;
                        ActionBarHomeActivity.isReady = true;
                        Intent purchaseClass = new Intent(context, NewUpgradeActivity.class);
                        purchaseClass.putExtra("fromPage", "Locked Word");
                        context.startActivity(purchaseClass);

                    }
                }
            }
        });

        // The icon follows the item's flag, which was set from the database a few lines above.
        if (this.words.get(position).isFavourite.booleanValue()) {
            holder.ratingButton.setImageResource(R.drawable.favourite_on);
        } else {
            holder.ratingButton.setImageResource(R.drawable.favourite_off);
        }
        // The click has three paths. In edu-bank mode the word is removed from favourites after
        // confirmation. An unlocked word is toggled between favourite and not favourite. A locked
        // word goes to the lock flow. In every path notifyDataSetChanged runs at the end.
        holder.ratingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isEduBank) {
                    // The confirmation cannot be dismissed by tapping outside
                    // (setCancelable(false)), so only Yes or No closes it.
                    new AlertDialog.Builder(context).setMessage(labelStrings.get("msgDeleteWordFromEduBank")).setPositiveButton(labelStrings.get("lblYesAlert"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // userId stays null unless FirebaseAuth's c is non-null. With a null
                            // userId the firestore call is skipped and only the local database
                            // changes.
                            String userId = null;
                            if (FirebaseAuth.getInstance().c != null)
                            {
                                userId = FirebaseAuth.getInstance().c.a();
                            };

                            if (userId != null) {
                                if (firestore == null) {
                                    firestore = com.google.firebase.firestore.l.a();
                                }

                                // The entry is keyed by word id: word 57 gives "language_57". The
                                // add path below uses the same key, so adding and removing address
                                // the same entry.
                                String fieldName = "language_" + word.wordId;
                                firestore.a("user_contribution")
                                        .a("language")
                                        .a("user_collection")
                                        .a(userId)
                                        .a("favourite_collection")
                                        .a(fieldName)
                                        .a()
                                        .a((Activity) context, new com.google.android.gms.e.e() {
                                            @Override
                                            public void a(Object o) {
                                                Log.d("Firestore", "DocumentSnapshot successfully deleted!");
                                            }
                                        })
                                        .a((Activity) context, new com.google.android.gms.e.d_2() {
                                            @Override
                                            public void onFailure(Exception e) {
                                                Log.w("Firestore", "Error deleting document", e);
                                            }
                                        });
                            }

                            // The local key tag is removed whether or not a remote call was made.
                            AppDatabase.getInstance(context);
                            AppDatabase.deleteKeyTag(word.wordId);
                            if (words.get(position).isFavourite) {
                                WordListAdapter.this.words.get(position).isFavourite = false;
                                holder.ratingButton.setImageResource(R.drawable.favourite_off);
                            }
                            // Removes by the position captured at bind time. clearCache calls
                            // notifyDataSetChanged, which rebinds every row so later rows pick up
                            // their shifted positions.
                            words.remove(position);
                            clearCache();
                            // When the last word is removed the host closes. The cast assumes
                            // edu-bank mode is hosted by FavouriteActivity.
                            if (words.size() == 0) {
                                ((FavouriteActivity) context).finish();
                            }
                        }
                    }).setNegativeButton(labelStrings.get("lblNoAlert"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).setCancelable(false).show();
                } else if (word.unlockStatus == 1) {
                    // The "first_time_click_edubank" flag defaults to true and is written false
                    // before the prompt appears, so the prompt shows at most once per install. It
                    // only appears while FirebaseAuth's c is null.
                    boolean isFirstTime = prefs.getBoolean("first_time_click_edubank", true);
                    if (FirebaseAuth.getInstance().c == null && isFirstTime) {
                        prefsEditor.putBoolean("first_time_click_edubank", false).apply();
                        new AlertDialog.Builder(context).setMessage(labelStrings.get("lblMsgEduBankClickFirstTime")).setNegativeButton(labelStrings.get("lblLater"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(labelStrings.get("lblSignIn"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Triggers the sign-in button held statically by
                                // ActionBarWithNavigationActivity instead of starting sign-in
                                // here.
                                ActionBarWithNavigationActivity.signInButton.performClick();
                            }
                        }).show();
                    }
                    // A favourite's tag is removed wherever it was added; any other word gets one.
                    // The last argument records whether a user was signed in when the favourite
                    // was added: 1 if signed in, 0 if not. "pkg_iLP_ldprodlangpkg" is used when no
                    // database name is stored.
                    if (WordListAdapter.this.words.get(position).isFavourite.booleanValue()) {
                        AppDatabase.getInstance(context);
                        AppDatabase.deleteKeyTag(word.wordId);
                    } else if (FirebaseAuth.getInstance().c != null) {
                        AppDatabase.getInstance(context);
                        AppDatabase.addKeyTag(WordListAdapter.this.languageId, word.wordId, WordListAdapter.this.prefs.getString("dbName", "pkg_iLP_ldprodlangpkg"), 1);

                    } else {
                        AppDatabase.getInstance(context);
                        AppDatabase.addKeyTag(WordListAdapter.this.languageId, word.wordId, WordListAdapter.this.prefs.getString("dbName", "pkg_iLP_ldprodlangpkg"), 0);

                    }
                    // The flag is unchanged since the check above, so the icon and the remote call
                    // always match the database action just taken.
                    if (WordListAdapter.this.words.get(position).isFavourite.booleanValue()) {
                        WordListAdapter.this.words.get(position).isFavourite = false;
                        holder.ratingButton.setImageResource(R.drawable.favourite_off);


                        // A remote delete is sent only when a user id is found. Without one, only
                        // the local key tag removal above takes effect.
                        String userId = null;
                        if (FirebaseAuth.getInstance().c != null)
                        {
                            userId = FirebaseAuth.getInstance().c.a();
                        };

                        if (userId != null) {
                            if(firestore == null){
                                firestore = com.google.firebase.firestore.l.a();
                            }

                            String fieldName = "language_" + word.wordId;
                            firestore.a("user_contribution")
                                    .a("language")
                                    .a("user_collection")
                                    .a(userId)
                                    .a("favourite_collection")
                                    .a(fieldName)
                                    .a()
                                    .a((Activity) context, new com.google.android.gms.e.e() {
                                        @Override
                                        public void a(Object o) {
                                            Log.d("Firestore", "DocumentSnapshot successfully deleted!");
                                        }
                                    })
                                    .a((Activity) context, new com.google.android.gms.e.d_2() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            Log.w("Firestore", "Error deleting document", e);
                                        }
                                    });
                        }

                    } else {
                        // Adding a favourite updates the item flag and icon right away. Any remote
                        // write happens afterwards and does not change the UI.
                        Toast.makeText(context, translations.get("msgFavoriteSuccessfulAlert"), Toast.LENGTH_SHORT).show();
                        WordListAdapter.this.words.get(position).isFavourite = true;
                        holder.ratingButton.setImageResource(R.drawable.favourite_on);



                        // Copied into locals so the listener callbacks, which may run after a
                        // rebind, use this word's values.
                        final int wordId = word.wordId;
                        String wordName = word.wordName;
                        String imageName = word.imageName;

                        String userId = null;
                        if (FirebaseAuth.getInstance().c != null)
                        {
                            userId = FirebaseAuth.getInstance().c.a();
                        };

                        if (userId != null) {
                            if(firestore == null){
                                firestore = com.google.firebase.firestore.l.a();
                            }

                            String fieldName = "language_" + wordId;

                            // The entry's fields are wordId, wordName, "language", imageName,
                            // "168" and "Speak Macedonian", converted with toMap before being
                            // passed to the firestore chain.
                            Map<String, Object> favItem = new FavouriteItem(wordId, wordName, "language", imageName, "168", "Speak Macedonian").toMap();
                            firestore.a("user_contribution")
                                    .a("language")
                                    .a("user_collection")
                                    .a(userId)
                                    .a("favourite_collection")
                                    .a(fieldName)
                                    .a(favItem)
                                    .a((Activity) context, new com.google.android.gms.e.c_2<Void>() {
                                        // When task.b() is true the local key tag is marked
                                        // synced, and on failure it is marked unsynced. With no
                                        // user id neither call runs, and the tag keeps whatever
                                        // addKeyTag stored.
                                        @Override
                                        public void onComplete(com.google.android.gms.e.h<Void> task) {
                                            if (task.b()) {
                                                Log.d("Firestore","Added in edubank");

                                                AppDatabase.getInstance(context);
                                                AppDatabase.markKeyTagSynced(wordId);

                                            }
                                        }
                                    })
                                    .a((Activity) context, new com.google.android.gms.e.d_2() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            Log.d("Firestore", "Added in edubank" + e);
                                            AppDatabase.getInstance(context);
                                            AppDatabase.markKeyTagUnsynced(wordId);
                                        }
                                    });
                        }

                        // The counter is only read here; nothing in this adapter increments it.
                        // apply() then flushes any edits pending on this bind's editor.
                        favouriteCounter = prefs.getInt("counter_for_fav", 0);
                        prefsEditor.apply();
                    }
                } else {
                    // Locked words get the same lock dialog, or direct upgrade, as the edit and
                    // audio buttons.
                    if (showLockDialog) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(true).setTitle(translations.get("lblLockedContent")).setMessage(translations.get("msgLockedContentwithWatchVideo").replaceAll("@", "")).setPositiveButton(translations.get("lblBePro"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (lockDialog != null) {
                                            lockDialog.dismiss();
                                        }
                                        ActionBarHomeActivity.isLoading = true;
                                        ActionBarHomeActivity.isReady = true;
                                        Intent purchaseClass = new Intent(context, NewUpgradeActivity.class);
                                        purchaseClass.putExtra("fromPage", "Locked Word");
                                        context.startActivity(purchaseClass);

                                        dialog.dismiss();
                                    }
                                })
                        ;
                        builder.setNegativeButton(translations.get("lblWatchNow").replaceAll("@", ""), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                if (lockDialog != null) {
                                    lockDialog.dismiss();
                                }

                                if (context != null) {

                                    if (AppUtils.isNetworkAvailable(context)) {
                                        if (AppUtils.isNetworkAvailable((WordsActivity) context)) {
                                            switch (GlobalApplication.rewardedAdsManager.getRewardedAdsStatus()) {
                                                case 0:
                                                    System.out.println("RewardedAdsManager not loaded");
                                                    if (!((WordsActivity) context).isFinishing()) {
                                                        AppUtils.showToast((WordsActivity) context, ActionBarHomeActivity.getLanguageNames().get("lblMsgVedioNotLoadedTryAgainLater"), Toast.LENGTH_LONG);
                                                    }
                                                    GlobalApplication.rewardedAdsManager.reloadFailedAds((WordsActivity) context);
                                                    break;

                                                case 1:
                                                    if (!((WordsActivity) context).isFinishing()) {
                                                        GlobalApplication.rewardedAdsManager.showRewardedAd(((WordsActivity) context), (WordsActivity) context);
                                                    }
                                                    break;

                                                case 2:
                                                    final ProgressDialog progressDialog = new ProgressDialog((WordsActivity) context, ProgressDialog.THEME_HOLO_LIGHT);
                                                    progressDialog.setMessage(ActionBarHomeActivity.getLanguageNames().get("msgVideoLoading"));

                                                    progressDialog.show();
                                                    new Handler().postDelayed(
                                                            new Runnable() {
                                                                public void run() {
                                                                    progressDialog.dismiss();
                                                                }
                                                            }, 2500);
                                                    System.out.println("RewardedAdsManager ads processing ");

                                                    break;
                                            }
                                        } else {
                                            AppUtils.showAlert(((WordsActivity) context).labels.get("msgInternetErrorAlert"), context);
                                        }
                                    } else {
                                        AppUtils.showAlert(labelStrings.get("msgInternetErrorAlert"), context);
                                    }

                                }

                                dialog.dismiss();
                            }
                        });

                        lockDialog = builder.show();
                        ((Button) lockDialog.findViewById(android.R.id.button1)).setTransformationMethod(null);
                        ((Button) lockDialog.findViewById(android.R.id.button2)).setTransformationMethod(null);
                        lockDialog.show();
                    } else {
                        ActionBarHomeActivity.isLoading = true;
                        ActionBarHomeActivity.isReady = true;
                        Intent purchaseClass = new Intent(context, NewUpgradeActivity.class);
                        purchaseClass.putExtra("fromPage", "Locked Word");
                        context.startActivity(purchaseClass);

                    }
                }

                // Runs right after the click, even in edu-bank mode where the confirmation is
                // still open. This rebinds every visible row so icons and captured positions match
                // the list.
                notifyDataSetChanged();


            }
        });
        // Plays the word's voice file when the row is unlocked or in edu-bank mode. Nothing
        // happens while AppUtils.isAudioBlocked is true. A second tap during playback shows a
        // toast instead of starting another clip.
        holder.audioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                if (isEduBank || word.unlockStatus == 1) {
                    if (!AppUtils.isAudioBlocked) {
                        if (!isAudioPlaying) {
                            String voiceFileName = word.voiceFile;
                            try {
                                isAudioPlaying = true;
                                // The icon changes from ic_audio_new to ic_audio while playing and
                                // goes back wherever isAudioPlaying is cleared.
                                v.setBackgroundResource(R.drawable.ic_audio);
                                // Rebuilds the same path as voiceDirectory from the preferences,
                                // followed by the voice file name.
                                File file = new File(context.getSharedPreferences("com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE).getString("extractionPath", "") + "voice/" + voiceFileName);
                                if (file.exists()) {

                                    Uri uri = Uri.fromFile(file);

                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                    }

                                    // MediaPlayer.create returns null when the file cannot be
                                    // prepared. The next call then throws a NullPointerException,
                                    // which the general catch handles by showing
                                    // "msgAudioNotFound".
                                    mediaPlayer = MediaPlayer.create(context, uri);

                                    // On completion the player is released, the shared flag is
                                    // cleared and the icon of the tapped button is reset, so audio
                                    // on every row works again.
                                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mediaPlayer.release();
                                            isAudioPlaying = false;
                                            v.setBackgroundResource(R.drawable.ic_audio_new);
                                        }
                                    });
                                    mediaPlayer.start();
                                } else {
                                    // A missing file shows AppUtils.fileNotFoundMessage and resets
                                    // the state at once, so the button does not stay in its
                                    // playing state.
                                    AppUtils.showMessage(context, AppUtils.fileNotFoundMessage);
                                    isAudioPlaying = false;
                                    v.setBackgroundResource(R.drawable.ic_audio_new);
                                }

                            } catch (IllegalArgumentException e) {
                                isAudioPlaying = false;
                                v.setBackgroundResource(R.drawable.ic_audio_new);
                                e.printStackTrace();
                            } catch (SecurityException e) {
                                isAudioPlaying = false;
                                v.setBackgroundResource(R.drawable.ic_audio_new);
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                isAudioPlaying = false;
                                v.setBackgroundResource(R.drawable.ic_audio_new);
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showError(context, translations.get("msgAudioNotFound"));
                                isAudioPlaying = false;
                                v.setBackgroundResource(R.drawable.ic_audio_new);
                            }
                        } else {
                            // Shown when a clip from any row is still playing, because
                            // isAudioPlaying is adapter-wide.
                            AppUtils.showToast(WordListAdapter.this.context, translations.get("msgStopAudioOfTurboPlay"), Toast.LENGTH_LONG);
                        }
                    }
                } else {

                    // Locked audio taps follow the same lock flow as the edit and favourite
                    // buttons.
                    if (showLockDialog) {


                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(true).setTitle(translations.get("lblLockedContent")).setMessage(translations.get("msgLockedContentwithWatchVideo").replaceAll("@", "")).setPositiveButton(translations.get("lblBePro"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (lockDialog != null) {
                                            lockDialog.dismiss();
                                        }
                                        ActionBarHomeActivity.isLoading = true;
                                        ActionBarHomeActivity.isReady = true;
                                        Intent purchaseClass = new Intent(context, NewUpgradeActivity.class);
                                        purchaseClass.putExtra("fromPage", "Locked Word");
                                        context.startActivity(purchaseClass);

                                        dialog.dismiss();
                                    }
                                })
                        ;
                        builder.setNegativeButton(translations.get("lblWatchNow").replaceAll("@", ""), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                if (lockDialog != null) {
                                    lockDialog.dismiss();
                                }

                                if (context != null) {

                                    if (AppUtils.isNetworkAvailable(context)) {
                                        if (AppUtils.isNetworkAvailable((WordsActivity) context)) {
                                            switch (GlobalApplication.rewardedAdsManager.getRewardedAdsStatus()) {
                                                case 0:
                                                    System.out.println("RewardedAdsManager not loaded");
                                                    if (!((WordsActivity) context).isFinishing()) {
                                                        AppUtils.showToast((WordsActivity) context, ActionBarHomeActivity.getLanguageNames().get("lblMsgVedioNotLoadedTryAgainLater"), Toast.LENGTH_LONG);
                                                    }
                                                    GlobalApplication.rewardedAdsManager.reloadFailedAds((WordsActivity) context);
                                                    break;

                                                case 1:
                                                    if (!((WordsActivity) context).isFinishing()) {
                                                        GlobalApplication.rewardedAdsManager.showRewardedAd(((WordsActivity) context), (WordsActivity) context);
                                                    }
                                                    break;

                                                case 2:
                                                    final ProgressDialog progressDialog = new ProgressDialog((WordsActivity) context, ProgressDialog.THEME_HOLO_LIGHT);
                                                    progressDialog.setMessage(ActionBarHomeActivity.getLanguageNames().get("msgVideoLoading"));

                                                    progressDialog.show();
                                                    new Handler().postDelayed(
                                                            new Runnable() {
                                                                public void run() {
                                                                    progressDialog.dismiss();
                                                                }
                                                            }, 2500);
                                                    System.out.println("RewardedAdsManager ads processing ");

                                                    break;
                                            }
                                        } else {
                                            AppUtils.showAlert(((WordsActivity) context).labels.get("msgInternetErrorAlert"), context);
                                        }
                                    } else {
                                        AppUtils.showAlert(labelStrings.get("msgInternetErrorAlert"), context);
                                    }

                                }

                                dialog.dismiss();
                            }
                        });

                        lockDialog = builder.show();
                        ((Button) lockDialog.findViewById(android.R.id.button1)).setTransformationMethod(null);
                        ((Button) lockDialog.findViewById(android.R.id.button2)).setTransformationMethod(null);
                        lockDialog.show();
                    } else {
                        ActionBarHomeActivity.isLoading = true;
                        ActionBarHomeActivity.isReady = true;
                        Intent purchaseClass = new Intent(context, NewUpgradeActivity.class);
                        purchaseClass.putExtra("fromPage", "Locked Word");
                        context.startActivity(purchaseClass);

                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the same list instance that the edu-bank removal shrinks, so the count falls as
        // soon as a word is removed.
        return this.words.size();
    }

    boolean[] loadedFlags = new boolean[100];


    /**
     * Replaces the cache with an empty map and rebinds every visible row through
     * notifyDataSetChanged. The edu-bank removal relies on this rebind to refresh positions after
     * a row is gone.
     */
    public void clearCache() {
        this.cache = new HashMap();
        notifyDataSetChanged();
    }


    /**
     * Looks up each row's views once, when the row is inflated from list_item_words, so binds
     * reuse them. The audio control is a Button, and its icon is set as a background resource
     * rather than an image.
     */
    public final class WordViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout titleLayout;
        private TextView wordView;
        private TextView renderingView;
        private TextView phoneticView;
        private ImageView editButton;
        private Button audioButton;
        ImageView ratingButton;
        ImageView wordImage;

        public WordViewHolder(View itemView) {
            super(itemView);
            this.titleLayout = (LinearLayout) itemView.findViewById(R.id.rl_item_titles);
            this.wordView = (TextView) itemView.findViewById(R.id.tv_word);
            this.renderingView = (TextView) itemView.findViewById(R.id.tv_rendring);
            this.phoneticView = (TextView) itemView.findViewById(R.id.tv_phonetic);
            this.editButton = (ImageView) itemView.findViewById(R.id.btn_edit);
            this.audioButton = (Button) itemView.findViewById(R.id.btn_audio);
            this.ratingButton = (ImageView) itemView.findViewById(R.id.btn_rating);
            this.wordImage = (ImageView) itemView.findViewById(R.id.profile_image);
        }
    }
}
