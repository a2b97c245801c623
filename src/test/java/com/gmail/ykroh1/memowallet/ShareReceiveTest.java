/*
 * Tests ReceiveIntentActivity, which takes text shared by another app into a new-memo form. share
 * builds and sets up the activity with a text/plain ACTION_SEND intent, and receive also idles the
 * main looper. The tests check that save stores the text and finishes, that typed edits survive
 * recreation, and that Back saves while cancel stores nothing.
 */
package com.gmail.ykroh1.memowallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareReceiveTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the share screen as another app's ACTION_SEND text/plain does. */
    private static ActivityController<ReceiveIntentActivity> share(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return Robolectric.buildActivity(ReceiveIntentActivity.class, send).setup();
    }

    private static ReceiveIntentActivity receive(String text) {
        ReceiveIntentActivity activity = share(text).get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void sharedTextIsSavedAsMemoContent() {
        ReceiveIntentActivity activity = receive("call the bank");
        // The shared text fills the content field.
        assertEquals("call the bank", Memos.text(activity.findViewById(android.R.id.content), R.id.new_content));

        Memos.menu(activity, R.id.action_save);

        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.string_saved), ShadowToast.getTextOfLatestToast());
        // Saved without a title, the memo is listed under the notitle string.
        assertEquals(Arrays.asList(context.getString(R.string.notitle)),
                Memos.titles(Memos.launch().get().findViewById(android.R.id.list), R.id.memo_list_title));
    }

    @Test
    public void editsOfTheSharedTextOutliveRecreation() {
        ActivityController<ReceiveIntentActivity> controller = share("call");
        Memos.type(controller.get(), R.id.new_content, "call the bank");
        // recreate tears down and rebuilds the activity; the typed text, not the intent's original
        // extra, must come back.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        assertEquals("call the bank", Memos.text(controller.get().findViewById(android.R.id.content), R.id.new_content));
    }

    @Test
    public void backSavesAndCancelStoresNothing() {
        // Back alone stores the shared text as one memo.
        receive("kept").onBackPressed();
        assertEquals(1, Memos.count(context));

        ReceiveIntentActivity cancelled = receive("dropped");
        // Cancel finishes the screen and the count stays at the one memo saved above.
        Memos.menu(cancelled, R.id.action_cancel);
        assertTrue(cancelled.isFinishing());
        assertEquals(1, Memos.count(context));
    }
}
