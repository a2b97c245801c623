/*
 * Stores memos in a single SQLite table (id, title, content, date) and offers insert, delete,
 * update, fetch-one, fetch-all and keyword-search calls on it. Callers build it with a Context,
 * call open to get a writable database in the db field, run their calls, then close. Every query
 * method uses db, so open must come first. Returned cursors list columns in the order id, title,
 * content, date, and callers read them by index, so that order is part of the contract. List
 * queries sort newest date first, and updateMemo restamps the date so an edited memo moves to the
 * front.
 */
package com.gmail.ykroh1.memowallet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DBAdapter {

    static final String KEY_ROWID = "_id";
    static final String KEY_TITLE = "title";
    static final String KEY_CONTENT = "content";
    static final String KEY_DATE = "_date";

    static final String DATABASE_NAME = "MemoDB";
    static final String DATABASE_TABLE = "memos";
    static final int DATABASE_VERSION = 1;

    /**
     * The date column defaults to local time as text, in the same "yyyy-MM-dd HH:mm:ss" layout
     * getDateTime writes, so datetime() sorts inserted and updated rows alike.
     */
    static final String DATABASE_CREATE =
            "create table memos (_id integer primary key autoincrement, "
                    + "title text not null, content text not null, "
                    + "_date REAL DEFAULT (datetime('now', 'localtime')));";

    final Context context;

    DatabaseHelper DBHelper;
    SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(DATABASE_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            // Raising DATABASE_VERSION runs this, which discards every stored memo and rebuilds
            // the empty table.
            db.execSQL("DROP TABLE IF EXISTS memos");
            onCreate(db);
        }
    }

    //---opens the database---
    public DBAdapter open() throws SQLException {
        // Creates the database and table through DatabaseHelper.onCreate on first use. Returns
        // this so a call can be chained.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close() {
        DBHelper.close();
    }

    //---add a memo
    public long insertMemo(String title, String content) {
        ContentValues initialValues = new ContentValues();

        // empty title or content is replaced with a placeholder text
        if (title.equals(""))
        {
            initialValues.put(KEY_TITLE, context.getString(R.string.notitle));
        } else initialValues.put(KEY_TITLE, title);

        if (content.equals(""))
        {
            initialValues.put(KEY_CONTENT, context.getString(R.string.nocontent));
        } else initialValues.put(KEY_CONTENT, content);

        // Returns the new row id, or -1 if the insert fails.
        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    //---deletes a particular memo---
    public boolean deleteMemo(long rowId) {
        // True when at least one row matched the id and was deleted.
        return db.delete(DATABASE_TABLE, KEY_ROWID +
                "=" + rowId, null) > 0;
    }

    //---retrieves all the memos---
    public Cursor getAllMemos() {
        return db.query(DATABASE_TABLE, new String[] {
                        KEY_ROWID,
                        KEY_TITLE,
                        KEY_CONTENT,
                        KEY_DATE},
                null,
                null,
                null,
                null,
                "datetime(" + KEY_DATE + ") desc");
    }

    //---retrieves a particular memo---
    public Cursor getMemo(long rowId) throws SQLException {
        // The row is matched by its primary key, so at most one row is returned. Moving to the
        // first row lets callers read columns at once, and with no match the cursor has no current
        // row.
        Cursor mCursor =
                db.query(true, DATABASE_TABLE, new String[] {
                                KEY_ROWID,
                                KEY_TITLE,
                                KEY_CONTENT,
                                KEY_DATE},
                        KEY_ROWID + "=" + rowId,
                        null,
                        null,
                        null,
                        null,
                        null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    //---find memos with a certain keyword---
    public Cursor searchMemo(String keyword) throws SQLException {

        // The keyword is wrapped so LIKE matches it anywhere: "milk" becomes "%milk%", which
        // matches a title such as "buy milk". It is bound as an argument, not spliced into the
        // SQL.
        String pattern = "%" + keyword + "%";

        Cursor mCursor =
                db.query(true, DATABASE_TABLE, new String[] {
                                KEY_ROWID,
                                KEY_TITLE,
                                KEY_CONTENT,
                                KEY_DATE},
                        KEY_TITLE + " LIKE ? or " + KEY_CONTENT + " LIKE ?",
                        new String[] {
                                pattern,
                                pattern
                        },
                        null,
                        null,
                        "datetime(" + KEY_DATE + ") desc",
                        null);

        // Positions the cursor on its first row. Callers that use moveToPosition are not affected
        // by this.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    //---update a memo---
    public void updateMemo(long rowId, String title, String content) {
        ContentValues args = new ContentValues();
        args.put(KEY_TITLE, title);
        args.put(KEY_CONTENT, content);
        // Restamping the date makes the edited memo sort first in getAllMemos and searchMemo.
        args.put(KEY_DATE, getDateTime());
        db.update(DATABASE_TABLE, args, KEY_ROWID + " = ?", new String[] { String.valueOf(rowId) });
    }

    //---get current date time---
    public String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date();
        return dateFormat.format(date);
    }
}
