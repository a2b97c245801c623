/*
 * Hosts MemoSearchDeleteListFragment for deleting memos among search results. It passes the
 * launching intent's "MemoSearchString" extra on as the fragment's argument of the same name. A
 * confirmed delete refreshes every widget of this app, shows the count removed and finishes; a
 * cancel shows a notice and finishes.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class SearchMultiDeleteActivity extends Activity 
	implements MemoSearchDeleteListFragment.OnMemoSearchDeleteListListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_multi_delete);
				
		// Only on first creation. After a restore the fragment manager brings back the list and
		// its arguments, so adding it again would stack a second list.
		if (savedInstanceState == null) {
			// A missing extra gives null, which is passed through unchanged.
			String searchString = getIntent().getStringExtra("MemoSearchString");
			
        	MemoSearchDeleteListFragment searchDeleteListFragment = new MemoSearchDeleteListFragment();
        	Bundle args = new Bundle();
            args.putString("MemoSearchString", searchString);
            searchDeleteListFragment.setArguments(args);

            getFragmentManager().beginTransaction().add(R.id.container, searchDeleteListFragment, "MemoSearchDeleteListFragment").commit();
        }
	}
	
	@Override
	public void onMultiDeleteConfirmed(int selectedMemoCount) {
		// Redraws widgets before finishing, so any widget showing a deleted memo switches to the
		// no-memo placeholder.
		updateWidgets();
		Toast.makeText(SearchMultiDeleteActivity.this, selectedMemoCount + " " + getString(R.string.multi_memo_deleted), Toast.LENGTH_SHORT).show();
		this.finish();
	}

	@Override
	public void onMultiDeleteCancelled() {
		Toast.makeText(SearchMultiDeleteActivity.this, getString(R.string.string_cancelled), Toast.LENGTH_SHORT).show();
        this.finish();
	}

	 public void updateWidgets() {
	        // Broadcast an update for all of this app's widget IDs
	        Intent refreshIntent = new Intent(SearchMultiDeleteActivity.this, MemoWidgetProvider.class);
	        refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	        // Every widget id of MemoWidgetProvider is sent, and the provider's onUpdate redraws
	        // each one.
	        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 
	            AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), MemoWidgetProvider.class)));
	        sendBroadcast(refreshIntent);
	    }
	
}
