package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Receives shared text and saves to a new memo
 */
public class ReceiveIntentActivity extends Activity 
	implements MemoNewFragment.OnNewMemoSavedListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_receive);
		// A restored activity keeps its editor and what the user typed in it.
		if (savedInstanceState == null) {
			handleIntent(getIntent());
		}
	}
	
	// Handles a share intent delivered to the already running activity
    @Override
    protected void onNewIntent(Intent intent) {
        // Without this, a share delivered to a running instance would be ignored.
        handleIntent(intent);
    }
    
	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		String type = intent.getType();
		
		// Only plain-text ACTION_SEND is handled; anything else leaves the screen without an
		// editor.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
				// sharedText may be null if the sender gave no EXTRA_TEXT.
				onNewMemoSelected(sharedText);
			}
		}
	}
	
		
	public void onNewMemoSelected(String sharedText) {
		MemoNewFragment newMemoFragment = new MemoNewFragment();
    	Bundle args = new Bundle();
        args.putString("MemoContent", sharedText);
        newMemoFragment.setArguments(args);
        // replace, not add, so a second share swaps out the first editor instead of stacking.
        getFragmentManager().beginTransaction().replace(R.id.container, newMemoFragment, "ShareMemoNewFragment").commit();
		}	
	
	@Override
	public void onNewMemoSaved(long memoId) {
		Toast.makeText(ReceiveIntentActivity.this, getString(R.string.string_saved), Toast.LENGTH_SHORT).show();
		this.finish();
	}
	
	@Override
	public void onCancelNewMemo() {
		Toast.makeText(ReceiveIntentActivity.this, getString(R.string.string_cancelled), Toast.LENGTH_SHORT).show();
        this.finish();
	}

	@Override
	public void onBackPressed() {
		// Back saves the shared memo while it is being edited
		MemoNewFragment newMemoFragment = (MemoNewFragment) getFragmentManager().findFragmentByTag("ShareMemoNewFragment");
		if (newMemoFragment != null) {
			// Back saves instead of leaving; the activity then finishes through onNewMemoSaved.
			newMemoFragment.saveNewMemo();
		}
		else {
			super.onBackPressed();
		}
	}
	
}
