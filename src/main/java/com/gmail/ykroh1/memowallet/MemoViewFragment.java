/*
 * Shows one memo, chosen by the long "MemoId" argument, and offers edit, delete and share actions
 * for it. onAttach binds the host activity as the listener, onCreateView reads the id and turns on
 * the options menu, and onActivityCreated then loads the memo's title, date and content into the
 * layout. onCreateOptionsMenu builds a plain-text share intent from a second read of the same
 * memo. onOptionsItemSelected hands edits to the host, or confirms a delete, removes the row and
 * tells the host. Each database read opens its own DBAdapter and closes it and the cursor before
 * returning.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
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

/**
 * Displays the full view of a memo.
 */

public class MemoViewFragment extends Fragment {
	
	/**
	 * Host activity, set in onAttach; edit and delete events go through it.
	 */
	private OnMemoEditSelectedListener mListener;
	
	public interface OnMemoEditSelectedListener {
		public void onMemoEditSelected(long memoId);
		public void onMemoDeleted();
	}

	/**
	 * Row id of the shown memo, read from the arguments; every query, the share text and the
	 * delete use it.
	 */
	private long memoId;
	private View rootView;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_memo_view, container, false);
		context = getActivity();
		// Throws if the fragment was created without arguments; a Bundle without "MemoId" yields
		// 0.
		memoId = getArguments().getLong("MemoId");
		
		// Without this the framework never calls onCreateOptionsMenu or onOptionsItemSelected for
		// this fragment.
		setHasOptionsMenu(true);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		DBAdapter db = new DBAdapter(context);
		db.open();
		
		Cursor memo = db.getMemo(memoId);
		try {
			
			TextView titleView = rootView.findViewById(R.id.memo_view_title);
			// Column 1 fills the title, 3 the date and 2 the content; if the cursor has no current
			// row, getString throws and the views keep their layout text.
			titleView.setText(memo.getString(1));

			TextView dateView = rootView.findViewById(R.id.memo_view_date);
			dateView.setText(memo.getString(3));
			
			TextView contentView = rootView.findViewById(R.id.memo_view_content);
			contentView.setText(memo.getString(2));

		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		// Reached whether or not the lookup threw, so the cursor and adapter are always closed.
		memo.close();
		db.close();
        
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnMemoEditSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnMemoEditSelectedListener");
        }
    }
    
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Hides the host's edit, delete and share items before the fragment adds its own. findItem
		// returns null for an absent item, and the resulting NullPointerException is logged, which
		// also skips the remaining setVisible calls.
		try {
			menu.findItem(R.id.action_edit).setVisible(false);
			menu.findItem(R.id.action_delete).setVisible(false);
			menu.findItem(R.id.action_share).setVisible(false);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		inflater.inflate(R.menu.fragment_view, menu);
		
		MenuItem item = menu.findItem(R.id.action_share);
		ShareActionProvider shareProvider = (ShareActionProvider) item.getActionProvider();
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		
		DBAdapter db = new DBAdapter(context);
		db.open();
		Cursor memo = db.getMemo(memoId);
		try {
			// Share text is title, a blank line, then content: title "Milk" and content "2 L" give
			// "Milk\n\n2 L". If the row can't be read, EXTRA_TEXT stays unset.
			intent.putExtra(Intent.EXTRA_TEXT, memo.getString(1) + "\n\n" + memo.getString(2));
		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		memo.close();
		db.close();
		
		intent.setType("text/plain");
		shareProvider.setShareIntent(intent);
	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_edit:
			// Editing is left to the host, which gets only the id.
			mListener.onMemoEditSelected(memoId);
			return true;
		case R.id.action_delete:
			FragmentManager fm = getActivity().getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment delPrev = fm.findFragmentByTag("delConfirmDialog");
			if (delPrev != null) {
				ft.remove(delPrev);
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setMessage(R.string.delete_confirm)
			.setTitle(R.string.string_alert);
			// Add the buttons
			builder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	           			// Deletes the row and closes the adapter before telling the host, so the
	           			// host sees the memo already gone.
	           			DBAdapter db = new DBAdapter(context);
	           			db.open();
	           			db.deleteMemo(memoId);
	           			db.close();
	           			mListener.onMemoDeleted();
	               }
	        });
			builder.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
	               // Cancel does nothing beyond the dialog's default dismissal.
	               public void onClick(DialogInterface dialog, int id) {
	               }
	        });
			
			// Create and show the dialog
			AlertDialog delConfirmDialog = builder.create();
			delConfirmDialog.show();
			
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
}
