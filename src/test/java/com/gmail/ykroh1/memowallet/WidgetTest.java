/*
 * Every test starts from a widget placed through ShadowAppWidgetManager and configured by
 * MemoWidgetConfig on the older memo with the green button. The tests then check what the widget
 * draws, the intents its taps start, and that editing or deleting in MainActivity, tablet search
 * or MultiDeleteActivity redraws it. They also check that a recreated config screen holds one list
 * and that a delete broadcast clears the widget's saved settings.
 */
package com.gmail.ykroh1.memowallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The shadow places widgets and returns the view last rendered for each widget id.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    private long oldId;
    private int widgetId;

    /** Places a widget as the launcher does and configures it on the older of two memos, in green. */
    @Before
    public void placeAndConfigure() {
        oldId = Memos.add(context, "old", "a", "2024-01-01 10:00:00");
        Memos.add(context, "new", "b", "2024-03-01 10:00:00");
        // createWidget places the widget the way the launcher would, before any configuration has
        // run.
        widgetId = widgets.createWidget(MemoWidgetProvider.class, R.layout.memo_widget);

        ActivityController<MemoWidgetConfig> config = Robolectric.buildActivity(MemoWidgetConfig.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
                .setup();
        // Lets work posted during setup finish so the memo list is filled before it is tapped.
        ShadowLooper.idleMainLooper();
        MemoWidgetConfig activity = config.get();
        assertEquals(context.getString(R.string.select_memo), activity.getActionBar().getTitle());
        // The list is newest first, so index 1 is "old".
        Memos.tap(activity.findViewById(android.R.id.list), 1);
        // Choosing a memo opens a colour dialog fragment under this tag; the green button
        // completes the setup.
        MemoWidgetColorFragment colors =
                (MemoWidgetColorFragment) activity.getFragmentManager().findFragmentByTag("WidgetColorFragment");
        colors.getDialog().findViewById(R.id.button_green).performClick();

        // The OK result carrying the same widget id is what tells the launcher that configuration
        // succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    private View widget() {
        // Reads the view afresh on each call, so assertions see the latest redraw rather than a
        // held reference.
        return widgets.getViewFor(widgetId);
    }

    @Test
    public void widgetShowsTheChosenMemoOnItsColour() {
        assertEquals("old", Memos.text(widget(), R.id.memo_view_title));
        assertEquals("a", Memos.text(widget(), R.id.memo_view_content));
        ImageView background = widget().findViewById(R.id.bgcolor);
        // Robolectric's default (legacy) graphics records what a canvas drew on the bitmap.
        String drawn = shadowOf(((BitmapDrawable) background.getDrawable()).getBitmap()).getDescription();
        // The whole description is the assert message, so a failure shows what was actually drawn.
        assertTrue(drawn, drawn.contains("draw color " + 0xFF99FF99));
    }

    @Test
    public void tapOpensMainActivityAtThatMemoAndRefreshReopensConfig() {
        // The tap's intent is taken from the shadow's record of started activities and replayed to
        // start MainActivity.
        widget().findViewById(R.id.memo_widget_layout).performClick();
        Intent tap = shadowOf(context).getNextStartedActivity();
        MainActivity main = Memos.start(tap).get();
        ViewPager pager = main.findViewById(R.id.pager);
        // Page 1 is where "old" sits in the newest-first order, so the pager opened at the
        // widget's memo.
        assertEquals(1, pager.getCurrentItem());

        // Refresh must reopen the config screen for this same widget id.
        widget().findViewById(R.id.memo_view_refresh).performClick();
        Intent refresh = shadowOf(context).getNextStartedActivity();
        assertEquals(MemoWidgetConfig.class.getName(), refresh.getComponent().getClassName());
        assertEquals(widgetId, refresh.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void editAndDeleteInTheAppRedrawTheWidget() {
        MainActivity main = Memos.launch().get();
        Memos.tap(main.findViewById(android.R.id.list), 1);
        Memos.menu(main, R.id.action_edit);
        Memos.type(main, R.id.memo_edit_title, "old, edited");
        Memos.menu(main, R.id.action_save);
        assertEquals("old, edited", Memos.text(widget(), R.id.memo_view_title));

        Memos.menu(main, R.id.action_delete);
        Memos.answer(DialogInterface.BUTTON_POSITIVE);

        // With its memo deleted, the widget shows the no_memo string as its content.
        assertEquals(context.getString(R.string.no_memo), Memos.text(widget(), R.id.memo_view_content));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void deleteFromTabletSearchResultsRedrawsTheWidget() {
        MainActivity main = SearchTest.search("old");
        // On sw600dp the search result is viewed in container, so the delete runs from the search
        // view fragment.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof MemoSearchViewFragment);
        Memos.menu(main, R.id.action_search_delete);
        Memos.answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(context.getString(R.string.no_memo), Memos.text(widget(), R.id.memo_view_content));
    }

    @Test
    public void multiDeleteRedrawsTheWidget() throws InterruptedException {
        MultiDeleteActivity activity = Robolectric.setupActivity(MultiDeleteActivity.class);
        ShadowLooper.idleMainLooper();
        // Box 1 is the "old" memo the widget shows.
        MultiDeleteTest.box(activity, 1).setChecked(true);
        MultiDeleteTest.deleteChecked(activity);

        assertEquals(context.getString(R.string.no_memo), Memos.text(widget(), R.id.memo_view_content));
    }

    @Test
    public void recreatedConfigScreenShowsOneList() {
        ActivityController<MemoWidgetConfig> config = Robolectric.buildActivity(MemoWidgetConfig.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().recreate();
        ShadowLooper.idleMainLooper();

        assertEquals(1, ((ViewGroup) config.get().findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void removingTheWidgetForgetsItsSettings() {
        // The broadcast is aimed at the provider, and idling the looper delivers it before the
        // saved settings are read.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(context, MemoWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        ShadowLooper.idleMainLooper();

        // Both MemoId and WidgetColor must read back as 0 once the widget is removed.
        assertEquals(0, MemoWidgetConfig.loadMemoPref(context, widgetId, "MemoId"));
        assertEquals(0, MemoWidgetConfig.loadMemoPref(context, widgetId, "WidgetColor"));
    }
}
