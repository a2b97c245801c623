package com.gmail.ykroh1.memowallet;

import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.ListView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: MainActivity from the launcher intent, then prints what the screen
 * shows. Not a test; the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {

    @Test
    public void show() {
        MainActivity activity = Memos.launch().get();

        System.out.println("== " + activity.getTitle());
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("[menu] " + menu.getItem(i).getTitle());
        }
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("[memo] " + Memos.text(row, R.id.memo_list_id) + " | " + Memos.text(row, R.id.memo_list_title)
                    + " | " + Memos.text(row, R.id.memo_list_content) + " | " + Memos.text(row, R.id.memo_list_date));
        }
        if (list.getAdapter().getCount() == 0) {
            System.out.println("(no memos yet)");
        }
    }
}
