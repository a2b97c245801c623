/*
 * Tests the multi-delete screens opened from the main list and from search results. started takes
 * the intent the previous activity launched, checks its target class and builds that activity from
 * it, so the caller's extras reach the new screen. box reads a row's checkbox through the list
 * adapter. deleteChecked confirms in the dialog and then polls until the screen finishes, so the
 * count toast can be checked. Each test stores its own memos, and results are read from
 * Memos.count or a fresh launch of MainActivity.
 */
package com.gmail.ykroh1.memowallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MultiDeleteTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails early if the menu item started a different screen than expected.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static CheckBox box(Activity activity, int position) {
        ListView list = activity.findViewById(android.R.id.list);
        // Builds a new row view on each call, with no view to reuse; the tests set a check through
        // one such row and read it through another, so they rely on the check state outliving a
        // single view.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.checkBox);
    }

    /** Confirms, answers OK, and waits for the background delete to report. */
    static void deleteChecked(Activity activity) throws InterruptedException {
        Memos.menu(activity, R.id.action_multi_delete_confirm);
        Memos.answer(DialogInterface.BUTTON_POSITIVE);
        // At most 500 rounds of 10 ms, about five seconds: the sleep lets the delete run off the
        // main thread, and idling the main looper handles what it posts back; the loop stops as
        // soon as the activity is finishing.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // If time ran out before the screen finished, the test fails here rather than on a toast
        // that never came.
        assertTrue(activity.isFinishing());
    }

    private void threeMemos() {
        // Newest first these list as "new milk", "middle", "old"; "old" mentions milk in its
        // content and "new milk" in its title, so a search for milk matches both.
        Memos.add(context, "old", "milk", "2024-01-01 10:00:00");
        Memos.add(context, "middle", "bread", "2024-02-01 10:00:00");
        Memos.add(context, "new milk", "oat", "2024-03-01 10:00:00");
    }

    @Test
    public void checkedMemosAreDeletedInTheBackground() throws InterruptedException {
        threeMemos();
        MainActivity main = Memos.launch().get();
        Memos.menu(main, R.id.action_multi_delete);
        MultiDeleteActivity activity = started(main, MultiDeleteActivity.class);

        // Rows 0 and 2 are "new milk" and "old", leaving only "middle", as the final list check
        // confirms.
        box(activity, 0).setChecked(true);
        box(activity, 2).setChecked(true);
        deleteChecked(activity);

        // The toast is the number deleted, a space, then the string.
        assertEquals("2 " + context.getString(R.string.multi_memo_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("middle"), Memos.titles(Memos.launch().get().findViewById(android.R.id.list),
                R.id.memo_list_title));
    }

    @Test
    public void selectAllChecksAllWhenNoneElseClearsAllAndCancelDeletesNothing() {
        threeMemos();
        // Started directly, not through MainActivity, since this test only uses the screen's own
        // menu.
        MultiDeleteActivity activity = Robolectric.setupActivity(MultiDeleteActivity.class);
        ShadowLooper.idleMainLooper();

        Memos.menu(activity, R.id.action_multi_select_all);
        assertTrue(box(activity, 0).isChecked() && box(activity, 1).isChecked() && box(activity, 2).isChecked());
        // Two rows stay checked, not none, so the next select all is expected to clear every box
        // rather than complete the set.
        box(activity, 1).setChecked(false);
        Memos.menu(activity, R.id.action_multi_select_all);
        assertTrue(!box(activity, 0).isChecked() && !box(activity, 1).isChecked() && !box(activity, 2).isChecked());

        // Cancel finishes the screen without deleting; the count stays at three.
        Memos.menu(activity, R.id.action_multi_delete_cancel);
        assertTrue(activity.isFinishing());
        assertEquals(3, Memos.count(context));
    }

    @Test
    public void emptyDatabaseGivesToastAndNoScreen() {
        MainActivity main = Memos.launch().get();
        // With no memos stored, the menu item only shows a toast and starts no screen.
        Memos.menu(main, R.id.action_multi_delete);

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(context.getString(R.string.no_memo_to_delete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchMultiDeleteListsAndDeletesOnlyMatches() throws InterruptedException {
        threeMemos();
        MainActivity results = SearchTest.search("milk");
        Memos.menu(results, R.id.search_action_multi_delete);
        SearchMultiDeleteActivity activity = started(results, SearchMultiDeleteActivity.class);

        // Select all covers only the two listed matches, so two are deleted and just "middle"
        // remains.
        Memos.menu(activity, R.id.action_multi_select_all);
        deleteChecked(activity);

        assertEquals("2 " + context.getString(R.string.multi_memo_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Memos.count(context));
    }
}
