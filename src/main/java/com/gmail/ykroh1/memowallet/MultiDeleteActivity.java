/*
 * Hosts MemoDeleteListFragment, added on first creation only, and reacts to its outcome. A
 * confirmed delete refreshes every widget of this app, shows how many memos were removed and
 * finishes; a cancel shows a notice and finishes.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class MultiDeleteActivity extends Activity 
	implements MemoDeleteListFragment.OnMemoDeleteListListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_delete);

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new MemoDeleteListFragment(), "MemoDeleteListFragment")
                    .commit();
        }
    }
	
	@Override
	public void onMultiDeleteConfirmed(int selectedMemoCount) {
		// Widgets showing a deleted memo then fall back to the no-memo placeholder.
		updateWidgets();
		// Example message: a count of 3 gives "3 " followed by the deleted-memos string.
		Toast.makeText(MultiDeleteActivity.this, selectedMemoCount + " " + getString(R.string.multi_memo_deleted), Toast.LENGTH_SHORT).show();
		this.finish();
	}

	@Override
	public void onMultiDeleteCancelled() {
		Toast.makeText(MultiDeleteActivity.this, getString(R.string.string_cancelled), Toast.LENGTH_SHORT).show();
        this.finish();
	}

	 public void updateWidgets() {
	        // Broadcast an update for all of this app's widget IDs
	        Intent refreshIntent = new Intent(MultiDeleteActivity.this, MemoWidgetProvider.class);
	        refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        // AppWidgetProvider routes this action with EXTRA_APPWIDGET_IDS to onUpdate, so each
	        // id listed here is redrawn; with no widgets the array is empty and nothing is
	        // redrawn.
	        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 
	            AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), MemoWidgetProvider.class)));
	        sendBroadcast(refreshIntent);
	    }
	
}
