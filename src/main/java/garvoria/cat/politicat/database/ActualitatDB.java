/*
 * Records in one SQLite table which Actualitat topics have been read, with the date string of each
 * read. The anonymous SQLiteOpenHelper creates the table the first time the database is opened.
 * Callers must call open before insertActualitat or isActualitatRead, since both use the db field
 * that open sets, and must call close when done. ActualitatLlistatAsyncTask opens it on its
 * background thread to flag each fetched topic.
 */
package garvoria.cat.politicat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Actualitat topics the user has read: their id and when they were read.
 */
public class ActualitatDB {

    private static final String DATABASE_NAME = "politicat.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "actualitat_llegida";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_DATE = "date";

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public ActualitatDB(Context context) {
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // id is the primary key, so a topic has at most one row; insertActualitat depends
                // on this to replace a row rather than add a second one.
                db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " TEXT PRIMARY KEY, " + COLUMN_DATE + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /** Stores the topic as read at date; reading it again updates the date. */
    public void insertActualitat(String id, String date) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_DATE, date);
        // CONFLICT_REPLACE deletes the existing row with the same id and inserts the new one.
        // Storing topic 2 twice therefore leaves a single row holding the later date.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isActualitatRead(String id) {
        // Only whether some row matches matters. The id is bound as an argument rather than pasted
        // into the SQL.
        try (Cursor cursor = db.query(TABLE, new String[]{COLUMN_ID}, COLUMN_ID + " = ?", new String[]{id}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }
}
