package com.gmail.ykroh1.memowallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: memos with set dates, the app started as the platform starts it, and the rows a
 * list shows.
 */
final class Memos {

    private Memos() {
    }

    /** Stores a memo through DBAdapter and gives it the date, so the order is known. */
    static long add(Context context, String title, String content, String date) {
        DBAdapter db = new DBAdapter(context);
        db.open();
        long id = db.insertMemo(title, content);
        db.db.execSQL("update memos set _date = ? where _id = ?", new Object[] {date, id});
        db.close();
        return id;
    }

    static int count(Context context) {
        DBAdapter db = new DBAdapter(context);
        db.open();
        int n = db.getAllMemos().getCount();
        db.close();
        return n;
    }

    static ActivityController<MainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return start(intent);
    }

    static ActivityController<MainActivity> start(Intent intent) {
        intent.setClassName("com.gmail.ykroh1.memowallet", MainActivity.class.getName());
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Chooses a menu item of the activity and its fragments, then lets the screen settle. */
    static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a row of a list. */
    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    /** Presses a button of the alert dialog on screen. */
    static void answer(int whichButton) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(whichButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text of the share intent that the share item on screen holds. */
    static String shared(Context context) {
        Intent intent = ActivityChooserModel.get(context, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Types text into a field on screen. */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The titles of the rows a list shows, top to bottom. */
    static List<String> titles(ListView list, int titleId) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(text(row, titleId));
        }
        return titles;
    }
}
