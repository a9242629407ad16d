/*
 * Pushes favourites that the local database lists as unsynced to Firestore, then reads the user's
 * favourite list back. doInBackground collects the unsynced ids and their word items and passes
 * one document reference and map per id to the shared batch field. onPostExecute calls batch.a()
 * and hands the outcome to onSaveComplete, which marks the ids synced and queries the user's
 * favourite collection. loadFavourites turns the returned documents into WordItem objects for a
 * FavoriteSyncTask. The context must be an Activity, since both listeners are registered with it
 * cast to Activity.
 */
package com.seltavik.ld.lang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.seltavik.ld.lang.activity.ActionBarHomeActivity;
import com.seltavik.ld.lang.model.FavouriteItem;
import com.seltavik.ld.lang.model.WordItem;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.ad;
import com.google.firebase.firestore.ag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FavouriteSyncTask extends AsyncTask< Object, Object, Object > {
    final Context context;
    /**
     * Both fields are created when the task is built, so the documents added in syncFavourites and
     * the call in onPostExecute use the same batch instance.
     */
    com.google.firebase.firestore.l firestore = com.google.firebase.firestore.l.a();
    ag batch = firestore.b();
    private String collectionName;
    private String userId;
    private String categoryId;
    private String word;
    private String translation;
    private ArrayList< WordItem > wordItems;
    private HashMap< String, String > languageNames;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor prefsEditor;

    /**
     * userId is read once here and is the document id under user_collection for both the writes
     * and the later query.
     */
    public FavouriteSyncTask( Context context ) {
        this.context = context;
        userId = FirebaseAuth.getInstance().c.a();
        prefs = context.getSharedPreferences( "com.seltavik.ld.lang.german.myPref", Context.MODE_PRIVATE );
        prefsEditor = prefs.edit();
        languageNames = ActionBarHomeActivity.getLanguageNames();
    }

    /**
     * Returns the unsynced ids, an empty list when none are pending, or null when the database
     * lookup throws; only a non-empty list adds anything to the batch.
     */
    private ArrayList< Integer > syncFavourites() {
        ArrayList< Integer > entityIds = null;
        try {
            AppDatabase.getInstance( context );
            entityIds = AppDatabase.getUnsyncedKeyTagIds();
            System.out.println( "no synced entities : " + entityIds.size() );
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
        if ( entityIds != null && entityIds.size() > 0 ) {
            categoryId = "168";
            collectionName = "user_contribution";
            String mDocId = "" + userId;
            DatabaseExecutor.getInstance( this.context );
            // entities is read by the same index as entityIds, so getWordItems must return one
            // item per id in the same order, or the loop throws IndexOutOfBoundsException.
            ArrayList< WordItem > entities = DatabaseExecutor.getWordItems( context, entityIds );
            for ( int i = 0; i < entityIds.size(); i++ ) {
                // For an id of 42 the document id becomes language_42.
                String id = "language_" + entityIds.get( i );
                word = entities.get( i ).wordName;
                translation = entities.get( i ).translation;
                String base = "Speak Macedonian";
                FavouriteItem item = new FavouriteItem( entityIds.get( i ), word, "language", translation, categoryId, base );

                Map< String, Object > map = item.toMap();
                com.google.firebase.firestore.c_2 docRef = firestore.a( collectionName )
                        .a( "language" )
                        .a( "user_collection" )
                        .a( mDocId )
                        .a( "favourite_collection" )
                        .a( id );

                batch.a( docRef, map );
            }
        }
        return entityIds;
    }

    /**
     * Acts only when task.b() is true: each returned document's entity_id is read as a Long and
     * wrapped in a WordItem, and a document without a numeric entity_id is skipped by the catch
     * rather than ending the loop.
     */
    private void loadFavourites( com.google.android.gms.e.h task ) {
        if ( task.b() ) {
            for ( com.google.firebase.firestore.y document : ( ( com.google.firebase.firestore.z ) task.d() ) ) {
                Log.d( "Firestore", document.a() );

                try {
                    int id = ( ( Long ) document.c().get( "entity_id" ) ).intValue();
                    WordItem entity = new WordItem( id );
                    System.out.println( "entity : " + entity );
                    System.out.println( "entity id :" + ( ( Long ) document.c().get( "entity_id" ) ).intValue() );
                    wordItems.add( entity );
                } catch ( Exception ex ) {
                    ex.printStackTrace();
                }
            }
            // wordItems must already exist here; onSaveComplete creates it just before starting
            // the query that leads to this method.
            new FavoriteSyncTask( wordItems, context ).execute();
        } else {
            Log.d( "Firestore", "Error getting documents: ", task.e() );
        }
    }

    /**
     * The ids are marked synced only when task.b() is true, so an unsuccessful save leaves every
     * one of them unmarked.
     */
    private void onSaveComplete( final ArrayList< Integer > entityIds, com.google.android.gms.e.h task ) {
        if ( task.b() ) {
            System.out.println( "Data saved for firebase" );
            // The marking runs in its own background task, with one markKeyTagSynced call per id.
            new AsyncTask< Void, Void, Void >() {
                @Override
                protected Void doInBackground( Void... voids ) {
                    for ( int i = 0; i < entityIds.size(); i++ ) {
                        AppDatabase.getInstance( context );
                        AppDatabase.markKeyTagSynced( entityIds.get( i ) );
                    }
                    return null;
                }
            }.execute();
            // Reset before the query so loadFavourites collects only the documents this query
            // returns.
            wordItems = new ArrayList<>();
            System.out.println( "getEdubankListFromFirebaseDb" );
            String userName = "" + userId;
            com.google.firebase.firestore.l.a().a( "user_contribution" )
                    .a( "language" )
                    .a( "user_collection" )
                    .a( userName )
                    .a( "favourite_collection" )
                    .a( ad.a )
                    .a( ( Activity ) context, this::loadFavourites );
        } else {
            System.out.println( "Data not saved :" + task.e() );
        }
    }


    @Override
    protected Object doInBackground( Object[] objects ) {
        return syncFavourites();
    }

    @Override
    protected void onPostExecute( Object o ) {
        super.onPostExecute( o );
        // o is the list returned by syncFavourites and may be null or empty; the batch call is
        // made either way.
        final ArrayList< Integer > entityIds = ( ArrayList< Integer > ) o;
        batch.a().a( ( Activity ) context,
                ( com.google.android.gms.e.c_2< Void > ) task -> onSaveComplete( entityIds, task ) );
    }
}
