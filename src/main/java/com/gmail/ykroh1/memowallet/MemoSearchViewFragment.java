/*
 * Shows one memo found by search and offers edit, delete and share actions for it. The row id
 * comes from the "MemoId" argument. onActivityCreated fills the title, date and content views, and
 * onCreateOptionsMenu reads the same row again to build a plain-text share intent. Edit and
 * confirmed delete go to the host activity, which must implement OnMemoSearchEditSelectedListener.
 * For a delete, the row is removed through DBAdapter before the host is told.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ShareActionProvider;
import android.widget.TextView;

public class MemoSearchViewFragment extends Fragment {

	private View rootView;
	private Context context;
	private long memoId;
	private OnMemoSearchEditSelectedListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_memo_search_view, container, false);
		context = getActivity();
		memoId = getArguments().getLong("MemoId");
		
		// This call is needed for the share, edit and delete items to appear and reach
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
        DBAdapter mDb = new DBAdapter(context);
        mDb.open();
        
        Cursor c = mDb.getMemo(memoId);
        try {
        	// Column 1 is the title, 3 the date and 2 the content. If the cursor has no current
        	// row the read throws, the trace is printed and the views keep their layout text.

        	TextView txtTitle = rootView.findViewById(R.id.memo_search_view_title);
	    	txtTitle.setText(c.getString(1));
	    	
	    	TextView txtDate = rootView.findViewById(R.id.memo_search_view_date);
	    	txtDate.setText(c.getString(3));

	    	TextView txtContent = rootView.findViewById(R.id.memo_search_view_content);
	    	txtContent.setText(c.getString(2));

        } catch (CursorIndexOutOfBoundsException e) {
        	e.printStackTrace();
        }
        
        c.close();
        mDb.close();
	}

	public interface OnMemoSearchEditSelectedListener {
		public void onMemoSearchEditSelected(long memoId);
		public void onMemoSearchDeleted();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnMemoSearchEditSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnMemoSearchEditSelectedListener");
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_search_view, menu);

		MenuItem item = menu.findItem(R.id.action_search_share);
		// The provider comes from the action_search_share item in the menu resource. The intent is
		// built when the menu is created, so it holds the memo as stored at that moment.
		ShareActionProvider shareProvider = (ShareActionProvider)item.getActionProvider();
		
		Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        DBAdapter mDb = new DBAdapter(context);
        mDb.open();
        
        Cursor c = mDb.getMemo(memoId);
        try {
            // The shared text is the title, a blank line, then the content. If the row cannot be
            // read, the intent is sent without a text extra.
            shareIntent.putExtra(Intent.EXTRA_TEXT, c.getString(1) + "\n\n" 
            		+ c.getString(2));
        } catch (CursorIndexOutOfBoundsException e) {
        	e.printStackTrace();
        }
        
        c.close();
        mDb.close();
        
        shareIntent.setType("text/plain");
        shareProvider.setShareIntent(shareIntent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id) {
			case R.id.action_search_edit:
				// Editing is left to the host; only the row id is passed.
				mListener.onMemoSearchEditSelected(memoId);
				return true;
			case R.id.action_search_delete:
				FragmentTransaction fragTransaction = getActivity().getFragmentManager().beginTransaction();
				Fragment prev = getActivity().getFragmentManager().findFragmentByTag("delConfirmDialog");
		        if(prev != null) {
		        	fragTransaction.remove(prev);
		        }
		        
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				builder
					.setMessage(R.string.delete_confirm)
					.setTitle(R.string.string_alert)
					;
				
				builder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs in the dialog's click handler, so the row is deleted on the UI
						// thread. The host is notified after the database is closed, whatever
						// deleteMemo returns.
						DBAdapter mDb = new DBAdapter(context);
						mDb.open();
						mDb.deleteMemo(memoId);
						mDb.close();
						
						mListener.onMemoSearchDeleted();
					}
				});
				// Cancel only closes the dialog, and the memo stays.
				builder.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
		        
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
