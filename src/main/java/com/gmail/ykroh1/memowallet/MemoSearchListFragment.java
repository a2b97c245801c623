/*
 * Shows the memos that match a search string, passed as the "SearchString" argument, in a list
 * bound to the cursor from DBAdapter.searchMemo. Tapping a row hands the row's id and the search
 * string to the host, which must implement OnMemoSearchSelectedListener. The menu can switch the
 * host to multi-delete for the same string. In a two-pane layout, detected by list_container in
 * the activity, the first result opens at once, or the detail container shows NullFragment when
 * nothing matches.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class MemoSearchListFragment extends ListFragment {

	private View rootView;
	private Context context;
	private String memoSearchString;
	private OnMemoSearchSelectedListener mListener;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_memo_search_list, container, false);
    	context = getActivity();
		memoSearchString = getArguments().getString("SearchString");
		
		setHasOptionsMenu(true);
        
        return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The match count decides between opening row 0 and showing NullFragment.
		int numMemo = updateSearchMemoList();
		
		/* start the first memo in the list when detail view is loaded in a tablet */
		if(getActivity().findViewById(R.id.list_container) != null) {
			if(numMemo > 0) {
				selectMemo(0);
			} else {
				getFragmentManager().beginTransaction().replace(R.id.container, new NullFragment()).commit();
			}
		}
	}

	public interface OnMemoSearchSelectedListener {
		public void onMemoSearchSelected(int position, long memoId, String memoSearchString);
		public void onSearchCancelled();
		public void onSearchMultiDeleteSelected(String memoSearchString);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnMemoSearchSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnMemoSearchSelectedListener");
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		try {
			// For a cursor-backed list, getItemAtPosition returns the adapter's cursor moved to
			// that position, so column 0 is the row's _id. The id parameter is not used, which is
			// why selectMemo can pass 0.
			Cursor c = (Cursor)l.getItemAtPosition(position);
			mListener.onMemoSearchSelected(position, c.getLong(0), memoSearchString);
		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		try {
			menu.findItem(R.id.search_action_multi_delete).setVisible(false);
		} catch(NullPointerException e) {
			e.printStackTrace();
		}

		inflater.inflate(R.menu.fragment_search_list, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		switch(id) {
			case R.id.search_action_multi_delete:
				// The host gets the same search string, so the delete list can run the same query
				// again.
				mListener.onSearchMultiDeleteSelected(memoSearchString);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Returns the number of matching rows. The count is read after the database is closed, from
	 * the cursor the adapter now holds.
	 */
	public int updateSearchMemoList() {
		DBAdapter mDb = new DBAdapter(context);
		mDb.open();
		
		Cursor c = mDb.searchMemo(memoSearchString);

		int[] to = new int[] {R.id.memo_search_list_id, R.id.memo_search_list_title, R.id.memo_search_list_content, R.id.memo_search_list_date};
        String[] from = new String[] {"_id", "title", "content", "_date"};
        
        SimpleCursorAdapter adapter  = new SimpleCursorAdapter(context, R.layout.three_line_memo_search_list, c, from, to, 0);
        // The cursor of the adapter being replaced is closed.
        if (getListAdapter() != null)
            ((SimpleCursorAdapter) getListAdapter()).getCursor().close();
        setListAdapter(adapter);
        
        mDb.close();
        
		return c.getCount();
	}
	
	public void selectMemo(int position) {
		// Reuses the click path, so a selection made in code notifies the host the same way a tap
		// does. The list view must already exist when this is called.
		onListItemClick(getListView(), getView(), position, 0);
	}
	
	/**
	 * Public entry point for the host; nothing in this fragment calls it.
	 */
	public void cancelSearch() {
		mListener.onSearchCancelled(); 
	}
}
