/*
 * Lists every memo so the user can pick the one a home-screen widget shows. onAttach binds the
 * host activity as the listener, onCreateView sets the action bar title, and onActivityCreated
 * fills the list through updateMemoList, which binds all memo rows to a three-line item layout. A
 * tap reads the id from the tapped row's cursor and hands it to onMemoSelected.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class MemoWidgetConfigListFragment extends ListFragment {
	
	private OnMemoWidgetConfigListSelectedListener mListener;

	public interface OnMemoWidgetConfigListSelectedListener {
		public void onMemoSelected(long memoId);
	}
	
	/**
	 * Row count from the last updateMemoList call, also its return value.
	 */
	private int numMemo;
	private View rootView;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.memo_widget_config_list, container, false);
		context = getActivity();
		getActivity().getActionBar().setTitle(R.string.select_memo);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		updateMemoList();

	}
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnMemoWidgetConfigListSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnMemoWidgetConfigListSelectedListener");
        }
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        try {
        	Cursor selectedMemo = (Cursor) l.getItemAtPosition(position);
        	// getItemAtPosition returns the adapter's cursor moved to that row, so column 0 is
        	// read from the tapped memo; a bad position is logged and nothing is reported.
        	mListener.onMemoSelected(selectedMemo.getLong(0));
        } catch (CursorIndexOutOfBoundsException e) {
        	e.printStackTrace();
        }
    }
    
    //Updates the memo list
    public int updateMemoList() {
		//Memo list
		DBAdapter db = new DBAdapter(context);
		db.open();
    	Cursor c = db.getAllMemos();
    	numMemo = c.getCount();
  
        // Columns map one-to-one, in order, to the item's id, title, content and date views;
        // CursorAdapter needs an "_id" column in the cursor.
        String[] fromFieldName= new String[] {"_id", "title", "content", "_date"};
    	int[] toViewID= new int[]{R.id.memo_list_id, R.id.memo_list_title, R.id.memo_list_content, R.id.memo_list_date};
    	SimpleCursorAdapter adapter = new SimpleCursorAdapter(context, R.layout.three_line_memo_list, c, fromFieldName, toViewID,0);
    	setListAdapter(adapter);
    	db.close();
    	return numMemo;

    }


}
