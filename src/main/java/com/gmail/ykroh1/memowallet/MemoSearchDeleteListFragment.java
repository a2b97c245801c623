/*
 * Lists the memos that match a search string, with a checkbox on each row, and deletes the checked
 * ones in bulk. updateMemoList queries DBAdapter.searchMemo and binds the cursor through
 * MemoMultiDelAdapter, which copies each row's checkbox state into itemChecked by cursor position.
 * The menu can select or clear all rows, cancel, or ask for confirmation and then run
 * DeleteMultiMemosTask. That task reads the row ids from the same cursor on the UI thread and
 * walks itemChecked against them on a background thread. The host must implement
 * OnMemoSearchDeleteListListener and is told the deleted count when the task ends.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MemoSearchDeleteListFragment extends ListFragment {

	/**
	 * Cursor from the last search. It is kept so the delete task can map a checked position back
	 * to its row id in column 0.
	 */
	private Cursor c;
	private int numMemo;
	private View rootView;
	private Context context;
	private String memoSearchString;
	/**
	 * One flag per list position, true when that row's checkbox is checked. The adapter
	 * constructor fills it with false, and select-all and the delete task read it.
	 */
	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
	private OnMemoSearchDeleteListListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_memo_search_delete_list, container, false);
		context = getActivity();
		// The key is "MemoSearchString", which differs from the "SearchString" key read by
		// MemoSearchListFragment.
		memoSearchString = getArguments().getString("MemoSearchString");
		
		setHasOptionsMenu(true);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateMemoList();
	}
	
	public interface OnMemoSearchDeleteListListener {
		public void onMultiDeleteCancelled();
		public void onMultiDeleteConfirmed(int deletedCount);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnMemoSearchDeleteListListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnMemoSearchDeleteListListener");
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items added by the activity or other fragments, so only this
		// fragment's delete-mode items show.
		menu.clear();
		inflater.inflate(R.menu.fragment_search_delete_list, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id) {
			case R.id.action_multi_select_all:
				// select all when nothing is checked, otherwise unselect all
				Boolean setAllSelected = true;
				for(int i=0; i<itemChecked.size(); i++) {
					if(itemChecked.get(i).equals(true)) {
						setAllSelected = false;
					}
				}
				
				if(setAllSelected == true) {
					// getView is called with a null convertView, so each call builds a fresh row
					// whose listener is bound to position i. Changing that row's checkbox fires
					// the listener and updates itemChecked, and it is this update that changes the
					// selection state.
					for(int i=0; i<this.getListView().getCount(); i++) {
						CheckBox chkBox = getListView().getAdapter().getView(i, null, null).findViewById(R.id.checkBox);
						chkBox.setChecked(true);
					}
					Toast.makeText(context, this.getString(R.string.all_selected), Toast.LENGTH_SHORT).show();
				} else {
					for(int i=0; i<this.getListView().getCount(); i++) {
						CheckBox chkBox = getListView().getAdapter().getView(i, null, null).findViewById(R.id.checkBox);
						chkBox.setChecked(false);
					}
					Toast.makeText(context, this.getString(R.string.all_unselected), Toast.LENGTH_SHORT).show();
				}
				
				// The visible rows are redrawn, so their checkboxes are set again from
				// itemChecked.
				getListView().invalidateViews();
				
				return true;
			case R.id.action_multi_delete_confirm:
				FragmentTransaction fragTransaction = getActivity().getFragmentManager().beginTransaction();
				Fragment prev = getActivity().getFragmentManager().findFragmentByTag("delConfirmDialog");
		        if(prev != null) {
		        	fragTransaction.remove(prev);
		        }
		        
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				builder
					.setMessage(R.string.multi_delete_warn)
					.setTitle(R.string.string_alert)
					;
				builder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletion starts only after the positive button is pressed; the negative
						// button just closes the dialog.
						new DeleteMultiMemosTask(context).execute();
					}
				});
				builder.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
				
				return true;
			case R.id.action_multi_delete_cancel:
				mListener.onMultiDeleteCancelled();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
		
	}

	/**
	 * Returns the number of matching memos. With no matches, the adapter has no rows and
	 * itemChecked gains no entries.
	 */
	public int updateMemoList() {
        DBAdapter mDb = new DBAdapter(context);
        mDb.open();
        
        if (c != null)
            c.close();
        c = mDb.searchMemo(memoSearchString);
        numMemo = c.getCount();

        int[] to = new int[] {R.id.memo_list_id, R.id.memo_list_title, R.id.memo_list_content, R.id.memo_list_date};
        String[] from = new String[] {"_id", "title", "content", "_date"};
        
        // from and to pair by index, so _id goes to memo_list_id, title to memo_list_title, and so
        // on. getView below also fills these views itself from cursor columns 0 to 3.
        MemoMultiDelAdapter adapter = new MemoMultiDelAdapter(context, R.layout.three_line_memo_delete_list, c, from, to, 0);
        setListAdapter(adapter);
        mDb.close();	        
		
		return numMemo;
	}
	
	public class MemoMultiDelAdapter extends SimpleCursorAdapter {
		
		private ViewHolder holder;
		private Cursor c;
		private Context context;
		
		public MemoMultiDelAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, 0);
		
			this.c = c;
			this.context = context;
			
			// Every row starts unchecked. getCount is the cursor's row count, so itemChecked index
			// i matches cursor position i.
			itemChecked.clear();
			for(int i = 0; i < getCount(); i++) {
				itemChecked.add(i, false);
			}
		}
		
		private class ViewHolder {
			CheckBox chkBox;
			TextView txtId;
			TextView txtTitle;
			TextView txtContent;
			TextView txtDate;
		}

		/**
		 * Rows are inflated once and reused through the ViewHolder tag. On reuse, the checkbox
		 * listener is replaced with one for the new position before setChecked runs, so restoring
		 * the saved state writes to the right index rather than the row's previous one.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.three_line_memo_delete_list, null);
				
				holder = new ViewHolder();
				holder.chkBox = convertView.findViewById(R.id.checkBox);
				holder.txtId = convertView.findViewById(R.id.memo_list_id);
				holder.txtTitle = convertView.findViewById(R.id.memo_list_title);
				holder.txtContent = convertView.findViewById(R.id.memo_list_content);
				holder.txtDate = convertView.findViewById(R.id.memo_list_date);
				
				convertView.setTag(holder);
			}
			holder = (ViewHolder)convertView.getTag();

			holder.chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked) {
						itemChecked.set(position, true);
					} else {
						itemChecked.set(position, false);
					}
				}
			});
			
			// The cursor is shared with the delete task, so it is moved to the right position for
			// every row drawn.
			c.moveToPosition(position);
			
			holder.txtId.setText(c.getString(0));
			holder.txtTitle.setText(c.getString(1));
			holder.txtContent.setText(c.getString(2));
			holder.txtDate.setText(c.getString(3));
			holder.chkBox.setChecked(itemChecked.get(position));
		
			return convertView;
		}
	}
	
	/* ProgressDialog to show deleting process of various memos */
	private class DeleteMultiMemosTask extends AsyncTask<Void, Integer, Integer> {
		ProgressDialog dialog;
		/** Row id of each position, read here on the UI thread, where the list also moves c. */
		long[] ids = new long[itemChecked.size()];

		public DeleteMultiMemosTask(Context context) {
			dialog = new ProgressDialog(context);
			// The dialog is not cancelable, so it stays up until onPostExecute dismisses it.
			dialog.setCancelable(false);
			for(int i = 0; i < ids.length; i++) {
				c.moveToPosition(i);
				ids[i] = c.getLong(0);
			}
		}
		
		@Override
		protected Integer doInBackground(Void... arg0) {
			int listSize = itemChecked.size();
			int totalDeletedCount = 0;
			
			DBAdapter mDb = new DBAdapter(context);
			mDb.open();
			for(int i=0; i<listSize; i++) {
				// Progress is reported before row i is handled. With 4 rows the dialog shows 0,
				// 25, 50 and 75 percent, and never 100.
				float f = ((float)i/(float)listSize) * 100;
				publishProgress((int)f);

				if(itemChecked.get(i) == true) {
					// Only deletions that DBAdapter reports as done are counted, so the result can
					// be lower than the number of checked rows.
					if(mDb.deleteMemo(ids[i]) == true) {
						totalDeletedCount++;
					}
				}
			}
			mDb.close();

			return totalDeletedCount;
		}
		
		@Override
		protected void onProgressUpdate(Integer...values) {
			dialog.setMessage(getString(R.string.multi_memo_deleting) + values[0] + "%");
		}
	
		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.multi_memo_deleting));
			dialog.show();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// The host is told the count only while the progress dialog is still showing.
			if(dialog.isShowing()) {
				dialog.dismiss();
				mListener.onMultiDeleteConfirmed(result);
			}
		}
	}
}
