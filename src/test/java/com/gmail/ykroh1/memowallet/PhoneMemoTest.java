/*
 * Exercises MainActivity's list and memo pager: tapping a row opens a ViewPager at that memo, and
 * the menu offers new, edit, save, cancel, delete and share. pagerAt taps a row and returns the
 * pager, and pageTitle finds a page fragment by the decimal form of its memo id and reads its
 * title view. Memos get distinct dates, so list rows and pager pages both run newest first. Each
 * test checks stored rows through Memos or DBAdapter, or the views shown afterwards.
 */
package com.gmail.ykroh1.memowallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PhoneMemoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ViewPager pagerAt(MainActivity activity, int position) {
        // Row position and pager position match: tapping row 1 opens the pager at item 1.
        Memos.tap(list(activity), position);
        return activity.findViewById(R.id.pager);
    }

    private String pageTitle(MainActivity activity, long id) {
        // Pages are added under the memo id as a decimal string, so the lookup works whatever
        // position the page holds.
        Fragment page = activity.getFragmentManager().findFragmentByTag(Long.toString(id));
        return Memos.text(page.getView(), R.id.memo_view_title);
    }

    @Test
    public void tapOpensPagerAtThatMemoAndSwipeMovesOn() {
        long oldId = Memos.add(context, "old", "a", "2024-01-01 10:00:00");
        long midId = Memos.add(context, "middle", "b", "2024-02-01 10:00:00");
        Memos.add(context, "new", "c", "2024-03-01 10:00:00");
        MainActivity activity = Memos.launch().get();

        // Row 1 in newest-first order is "middle".
        ViewPager pager = pagerAt(activity, 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("middle", pageTitle(activity, midId));

        // Item 2 is the oldest memo; idling lets the pager add that page's fragment before it is
        // looked up.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("old", pageTitle(activity, oldId));
    }

    private static ListView list(MainActivity activity) {
        return activity.findViewById(android.R.id.list);
    }

    @Test
    public void newMemoSavedFromMenuIsListed() {
        Memos.add(context, "old", "a", "2024-01-01 10:00:00");
        MainActivity activity = Memos.launch().get();

        Memos.menu(activity, R.id.action_new);
        // The new-memo editor is added under the tag "MemoNewFragment".
        assertNotNull(activity.getFragmentManager().findFragmentByTag("MemoNewFragment"));
        Memos.type(activity, R.id.new_title, "milk");
        Memos.type(activity, R.id.new_content, "two bottles");
        Memos.menu(activity, R.id.action_save);

        // The just-saved memo is the newest, so it heads the list.
        assertEquals(Arrays.asList("milk", "old"), Memos.titles(list(activity), R.id.memo_list_title));
    }

    @Test
    public void backSavesEmptyNewMemoAsPlaceholders() {
        MainActivity activity = Memos.launch().get();

        Memos.menu(activity, R.id.action_new);
        // Back with both fields empty still saves a memo, listed with the notitle and nocontent
        // strings in place of text.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        ListView list = list(activity);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals(context.getString(R.string.notitle), Memos.text(row, R.id.memo_list_title));
        assertEquals(context.getString(R.string.nocontent), Memos.text(row, R.id.memo_list_content));
    }

    @Test
    public void cancelledNewMemoStoresNothing() {
        MainActivity activity = Memos.launch().get();

        Memos.menu(activity, R.id.action_new);
        Memos.type(activity, R.id.new_title, "milk");
        // Cancel drops the typed title: nothing is stored and the list is shown again.
        Memos.menu(activity, R.id.action_cancel);

        assertEquals(0, Memos.count(context));
        assertNotNull(list(activity));
    }

    @Test
    public void editSavedFromPagerComesFirst() {
        long oldId = Memos.add(context, "old", "a", "2024-01-01 10:00:00");
        Memos.add(context, "new", "b", "2024-03-01 10:00:00");
        MainActivity activity = Memos.launch().get();
        // Row 1 is "old", the older of the two.
        pagerAt(activity, 1);

        Memos.menu(activity, R.id.action_edit);
        // The editor opens holding the title and content of the page it came from.
        assertEquals("old", Memos.text(activity.findViewById(R.id.container), R.id.memo_edit_title));
        assertEquals("a", Memos.text(activity.findViewById(R.id.container), R.id.memo_edit_content));
        Memos.type(activity, R.id.memo_edit_title, "old, edited");
        Memos.menu(activity, R.id.action_save);

        ViewPager pager = activity.findViewById(R.id.pager);
        // After saving, the edited memo sorts before "new", so the pager now shows it at item 0
        // and, after Back, the list shows it on top.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("old, edited", pageTitle(activity, oldId));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("old, edited", "new"), Memos.titles(list(activity), R.id.memo_list_title));
    }

    @Test
    public void editComesFirstWhereTheLocaleWritesOtherDigits() {
        // Reruns the edit test under the "ar" locale, where locale-aware formatting can write
        // digits other than 0 to 9, and the saved memo must still sort first; finally restores the
        // default so later tests run under it.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        try {
            editSavedFromPagerComesFirst();
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void backInEditorSavesAndCancelKeepsTheMemo() {
        long id = Memos.add(context, "old", "a", "2024-01-01 10:00:00");
        MainActivity activity = Memos.launch().get();
        pagerAt(activity, 0);

        // Two rounds on one memo: cancel must leave the stored text unchanged, and Back must save
        // it.
        Memos.menu(activity, R.id.action_edit);
        Memos.type(activity, R.id.memo_edit_content, "cancelled text");
        Memos.menu(activity, R.id.action_cancel);
        // After cancel, the page still shows the original content "a".
        assertEquals("a", Memos.text(activity.getFragmentManager().findFragmentByTag(Long.toString(id)).getView(),
                R.id.memo_view_content));

        Memos.menu(activity, R.id.action_edit);
        Memos.type(activity, R.id.memo_edit_content, "kept text");
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        DBAdapter db = new DBAdapter(context);
        db.open();
        // Column 2 of the getMemo cursor is read here as the memo's content.
        assertEquals("kept text", db.getMemo(id).getString(2));
        db.close();
    }

    @Test
    public void deleteAsksAndOkRemovesTheMemo() {
        Memos.add(context, "old", "a", "2024-01-01 10:00:00");
        Memos.add(context, "new", "b", "2024-03-01 10:00:00");
        MainActivity activity = Memos.launch().get();
        pagerAt(activity, 1);

        Memos.menu(activity, R.id.action_delete);
        // The negative button keeps both memos.
        Memos.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, Memos.count(context));

        Memos.menu(activity, R.id.action_delete);
        // The positive button deletes the page's memo, "old" from row 1.
        Memos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("new"), Memos.titles(list(activity), R.id.memo_list_title));
    }

    @Test
    public void shareFollowsThePage() {
        Memos.add(context, "old", "a", "2024-01-01 10:00:00");
        Memos.add(context, "new", "b", "2024-03-01 10:00:00");
        MainActivity activity = Memos.launch().get();

        ViewPager pager = pagerAt(activity, 0);
        // The share text is the title, a blank line, then the content; page 0 is "new" with "b".
        assertEquals("new\n\nb", Memos.shared(activity));
        // Turning the page replaces the share intent with the new page's memo.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("old\n\na", Memos.shared(activity));
    }

    @Test
    public void unknownMemoLeavesThePageAsInflated() {
        MainActivity activity = Memos.launch().get();
        // A page built directly with id 99, which no memo has because nothing was stored.
        MemoPagerViewFragment page = new MemoPagerViewFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putLong("MemoId", 99);
        page.setArguments(args);
        activity.getFragmentManager().beginTransaction().replace(R.id.container, page).commit();
        ShadowLooper.idleMainLooper();

        // With no memo found, the title view keeps its inflated empty text.
        assertEquals("", Memos.text(page.getView(), R.id.memo_view_title));
    }
}
