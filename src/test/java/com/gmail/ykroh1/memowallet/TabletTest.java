/*
 * Runs MainActivity under the sw600dp qualifier, where the memo list sits in list_container and a
 * detail fragment fills container. Each test drives the app through Memos helpers (tap, menu,
 * type, answer) and after each step checks that the right pane's fragment class and title agree
 * with the left list's rows. The cases are select, new, edit and delete; a new memo after
 * recreation; search results; and a widget intent that names a memo.
 */
package com.gmail.ykroh1.memowallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TabletTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The fragment class in container tells the mode: view, new, edit, search view, or
     * NullFragment when no memo is left.
     */
    private static Fragment right(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private static String rightTitle(MainActivity activity, int titleId) {
        return Memos.text(right(activity).getView(), titleId);
    }

    private static ListView left(MainActivity activity) {
        // Looks for the list only under list_container, so a list in the right pane cannot be
        // picked up.
        return activity.findViewById(R.id.list_container).findViewById(android.R.id.list);
    }

    @Test
    public void bothPanesStayInStepThroughSelectNewEditAndDelete() {
        Memos.add(context, "old", "a", "2024-01-01 10:00:00");
        Memos.add(context, "new", "b", "2024-03-01 10:00:00");
        MainActivity activity = Memos.launch().get();
        assertTrue(right(activity) instanceof MemoViewFragment);
        assertEquals("new", rightTitle(activity, R.id.memo_view_title));

        // Rows are newest first (new, old), so index 1 is "old".
        Memos.tap(left(activity), 1);
        assertEquals("old", rightTitle(activity, R.id.memo_view_title));
        // The shared text is the title, a blank line, then the content.
        assertEquals("old\n\na", Memos.shared(activity));

        Memos.menu(activity, R.id.action_new);
        assertTrue(right(activity) instanceof MemoNewFragment);
        Memos.type(activity, R.id.new_title, "added");
        Memos.menu(activity, R.id.action_save);
        assertEquals("added", rightTitle(activity, R.id.memo_view_title));
        // The saved memo goes to the top of the list, and the right pane switches to viewing it.
        assertEquals(Arrays.asList("added", "new", "old"), Memos.titles(left(activity), R.id.memo_list_title));

        // The list is now added, new, old, so index 2 is "old".
        Memos.tap(left(activity), 2);
        Memos.menu(activity, R.id.action_edit);
        assertTrue(right(activity) instanceof MemoEditFragment);
        Memos.type(activity, R.id.memo_edit_title, "old, edited");
        Memos.menu(activity, R.id.action_save);
        assertEquals("old, edited", rightTitle(activity, R.id.memo_view_title));
        // The edited memo moves to the top, ahead of "added" and "new".
        assertEquals(Arrays.asList("old, edited", "added", "new"), Memos.titles(left(activity), R.id.memo_list_title));

        // Each pass deletes the memo on the right and confirms; the count falls 2, 1, 0, and since
        // another memo must be shown after each delete for the next delete to apply, the pane is
        // empty only at the end.
        for (int left = 2; left >= 0; left--) {
            Memos.menu(activity, R.id.action_delete);
            Memos.answer(DialogInterface.BUTTON_POSITIVE);
            assertEquals(left, Memos.count(context));
        }
        assertTrue(right(activity) instanceof NullFragment);
    }

    @Test
    public void newMemoAfterTheActivityIsRecreatedKeepsBothPanes() {
        Memos.add(context, "old", "a", "2024-01-01 10:00:00");
        // recreate swaps in a new activity instance, and idling the looper runs its posted work
        // before controller.get() returns it.
        ActivityController<MainActivity> controller = Memos.launch().recreate();
        ShadowLooper.idleMainLooper();
        MainActivity activity = controller.get();

        Memos.menu(activity, R.id.action_new);
        Memos.type(activity, R.id.new_title, "added");
        Memos.menu(activity, R.id.action_save);
        assertEquals("added", rightTitle(activity, R.id.memo_view_title));
        assertEquals(Arrays.asList("added", "old"), Memos.titles(left(activity), R.id.memo_list_title));
    }

    @Test
    public void searchShowsResultsLeftAndFirstMatchRight() {
        // "milk" matches the third memo by title and the first by content; "bread"/"rye" matches
        // neither, so the results are milk (March), then shopping (January).
        Memos.add(context, "shopping", "milk", "2024-01-01 10:00:00");
        Memos.add(context, "bread", "rye", "2024-02-01 10:00:00");
        Memos.add(context, "milk", "oat", "2024-03-01 10:00:00");
        MainActivity activity = SearchTest.search("milk");
        assertEquals(Arrays.asList("milk", "shopping"), Memos.titles(left(activity), R.id.memo_search_list_title));
        assertTrue(right(activity) instanceof MemoSearchViewFragment);
        assertEquals("milk", rightTitle(activity, R.id.memo_search_view_title));
        assertEquals("milk\n\noat", Memos.shared(activity));

        Memos.tap(left(activity), 1);
        Memos.menu(activity, R.id.action_search_edit);
        // The new content still contains "milk", so the memo stays in the results and, once saved,
        // moves to the top.
        Memos.type(activity, R.id.memo_edit_content, "soy milk");
        Memos.menu(activity, R.id.action_save);
        assertEquals("shopping", rightTitle(activity, R.id.memo_search_view_title));
        assertEquals(Arrays.asList("shopping", "milk"), Memos.titles(left(activity), R.id.memo_search_list_title));

        // Deleting "shopping" moves the right pane to the remaining match; deleting that empties
        // the pane and leaves only "bread".
        Memos.menu(activity, R.id.action_search_delete);
        Memos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("milk", rightTitle(activity, R.id.memo_search_view_title));
        Memos.menu(activity, R.id.action_search_delete);
        Memos.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(right(activity) instanceof NullFragment);
        assertEquals(1, Memos.count(context));
    }

    @Test
    public void widgetMemoStaysSelectedOverTheFirst() {
        long oldId = Memos.add(context, "old", "a", "2024-01-01 10:00:00");
        Memos.add(context, "new", "b", "2024-03-01 10:00:00");
        // The intent names the older memo, so the right pane must show it instead of the newest
        // one it selects by default.
        MainActivity activity = Memos.start(new Intent("MemoWidgetViewAction").putExtra("MemoId", oldId)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7)).get();

        assertEquals("old", rightTitle(activity, R.id.memo_view_title));
    }
}
