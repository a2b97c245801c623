/*
 * Tests searching memos: the search view in MainActivity's menu, and MainActivity started with
 * ACTION_SEARCH, which lists matches and opens them in a results pager. search builds that start
 * and is also used by MultiDeleteTest. "milk" appears in one memo's title and in another's content
 * but not in "bread" or "rye", so the results are "milk" then "shopping", newest first. milkId is
 * kept to find that memo's page, tagged by its id.
 */
package com.gmail.ykroh1.memowallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private long milkId;

    @Before
    public void memos() {
        Memos.add(context, "shopping", "milk and eggs", "2024-01-01 10:00:00");
        Memos.add(context, "bread", "rye", "2024-02-01 10:00:00");
        milkId = Memos.add(context, "milk", "oat", "2024-03-01 10:00:00");
    }

    /**
     * Memos.start sets MainActivity as the component, so the query extra reaches it.
     */
    static MainActivity search(String query) {
        return Memos.start(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)).get();
    }

    private static ListView results(MainActivity activity) {
        return activity.findViewById(android.R.id.list);
    }

    @Test
    public void searchViewSubmitsTheQueryToMainActivity() {
        MainActivity activity = Memos.launch().get();
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(R.id.action_search);
        // Expands the item as a tap would; setQuery with submit set to true then fires the search.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("milk", true);

        // Submitting starts an activity carrying the search action, the query and MainActivity as
        // target, rather than filtering in place.
        Intent submitted = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, submitted.getAction());
        assertEquals("milk", submitted.getStringExtra(SearchManager.QUERY));
        assertEquals(MainActivity.class.getName(), submitted.getComponent().getClassName());
    }

    @Test
    public void searchListsOnlyMatchesAndBackClosesIt() {
        MainActivity activity = search("milk");

        assertEquals(Arrays.asList("milk", "shopping"), Memos.titles(results(activity), R.id.memo_search_list_title));
        // Back from the results finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void queryMatchingNothingListsNothing() {
        MainActivity activity = search("cheese");

        assertEquals(Collections.emptyList(), Memos.titles(results(activity), R.id.memo_search_list_title));
    }

    @Test
    public void resultOpensPagerThatSharesAndSavesEdits() {
        MainActivity activity = search("milk");
        // Row 0 is "milk", the newest match.
        Memos.tap(results(activity), 0);
        assertEquals("milk", Memos.text(activity.getFragmentManager().findFragmentByTag(Long.toString(milkId)).getView(),
                R.id.memo_search_view_title));
        // Same share format as the memo pager: title, blank line, content.
        assertEquals("milk\n\noat", Memos.shared(activity));

        Memos.menu(activity, R.id.action_edit);
        // Editing from search uses its own editor fragment tag.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("MemoSearchEditFragment"));
        Memos.type(activity, R.id.memo_edit_content, "soy milk");
        // Back saves the edit and returns to the results pager, whose page then shows the new
        // content.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertNotNull(activity.getFragmentManager().findFragmentByTag("CollectionMemoSearchViewFragment"));
        assertEquals("soy milk", Memos.text(activity.getFragmentManager().findFragmentByTag(Long.toString(milkId)).getView(),
                R.id.memo_search_view_content));
    }

    @Test
    public void deleteInsideResultsReturnsToResultsWithoutIt() {
        MainActivity activity = search("milk");
        Memos.tap(results(activity), 0);

        Memos.menu(activity, R.id.action_delete);
        Memos.answer(DialogInterface.BUTTON_POSITIVE);

        // Only "shopping" is still listed, while the database keeps the two other memos.
        assertEquals(Arrays.asList("shopping"), Memos.titles(results(activity), R.id.memo_search_list_title));
        assertEquals(2, Memos.count(context));
    }
}
