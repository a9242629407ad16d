/*
 * Opens a SQLite database by name at schema version 2 without creating or migrating any tables,
 * since onCreate and onUpgrade are empty.
 */
package com.seltavik.ld.lang.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, String name) {
        super(context, name, null, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {

    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // This runs after the base onOpen each time the database opens, so every connection this
        // helper hands out uses rollback journaling instead of write-ahead logging.
        db.disableWriteAheadLogging();
    }
}
