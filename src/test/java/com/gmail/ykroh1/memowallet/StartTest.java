/*
 * Checks MainActivity as started by Memos.launch in the default layout: the memo list puts the
 * newest date first and fills each row's id, content and date, and a configuration change leaves
 * exactly one banner, a new view with its load asked for, pinned to the bottom. The banner's load
 * is seen through its tag, because AdView.loadAd in this build does nothing but store the
 * AdRequest there.
 */
package com.gmail.ykroh1.memowallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherShowsAllMemosNewestFirst() {
        // Inserted out of date order (Jan, Mar, Feb) so that the expected newest, middle, old
        // order can only come from sorting by date.
        Memos.add(context, "old", "a", "2024-01-01 10:00:00");
        long newest = Memos.add(context, "newest", "b", "2024-03-01 10:00:00");
        Memos.add(context, "middle", "c", "2024-02-01 10:00:00");

        MainActivity activity = Memos.launch().get();

        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("newest", "middle", "old"), Memos.titles(list, R.id.memo_list_title));
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 must carry the id that Memos.add returned for the March memo.
        assertEquals(Long.toString(newest), Memos.text(row, R.id.memo_list_id));
        assertEquals("b", Memos.text(row, R.id.memo_list_content));
        assertEquals("2024-03-01 10:00:00", Memos.text(row, R.id.memo_list_date));
    }

    @Test
    public void configurationChangeRebuildsTheBannerAtTheBottom() {
        ActivityController<MainActivity> controller = Memos.launch();
        MainActivity activity = controller.get();
        View before = activity.findViewById(R.id.adView);
        assertTrue(before.getTag() instanceof AdRequest);
        View container = activity.findViewById(R.id.container);
        // AdView measures zero height, so this holds only if the container has real height and
        // ends at or above the banner's top.
        assertTrue(container.getHeight() > 0 && container.getBottom() <= before.getTop());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);

        RelativeLayout layout = activity.findViewById(R.id.main_layout);
        // Counts banners by id among the layout's children, because findViewById returns only the
        // first match and would hide a second banner left over from before the change.
        int banners = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getId() == R.id.adView) {
                banners++;
            }
        }
        AdView after = activity.findViewById(R.id.adView);
        assertEquals(1, banners);
        // A different instance proves the banner was rebuilt rather than kept.
        assertTrue(after != before);
        assertTrue(after.getTag() instanceof AdRequest);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) after.getLayoutParams();
        // RelativeLayout stores a set verb rule as TRUE, so this checks the banner is anchored to
        // the parent's bottom.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }
}
