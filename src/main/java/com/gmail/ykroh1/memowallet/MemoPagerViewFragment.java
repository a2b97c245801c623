/*
 * Shows one memo read-only in a pager page. The memo id is taken from the "MemoId" argument in
 * onCreateView, and the row is read in onActivityCreated, after the layout exists. Its title, date
 * and content go into the memo_view text views. The database is opened for that lookup only.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MemoPagerViewFragment extends Fragment {

	private View rootView;
	private Context context;
	private long memoId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_memo_view, container, false);
		context = getActivity();
		memoId = getArguments().getLong("MemoId");
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        DBAdapter mDb = new DBAdapter(context);
        mDb.open();
        
        Cursor c = mDb.getMemo(memoId);
        try {
        	// Columns are read by position: 1 is the title, 3 the date and 2 the content. When the
        	// cursor has no current row, getString throws, the trace is printed, the views stay as
        	// inflated, and the database is still closed below.

        	TextView txtTitle = rootView.findViewById(R.id.memo_view_title);
	    	txtTitle.setText(c.getString(1));
	    	
	    	TextView txtDate = rootView.findViewById(R.id.memo_view_date);
	    	txtDate.setText(c.getString(3));

	    	TextView txtContent = rootView.findViewById(R.id.memo_view_content);
	    	txtContent.setText(c.getString(2));

        } catch (CursorIndexOutOfBoundsException e) {
        	e.printStackTrace();
        }
        
        c.close();
        mDb.close();
	}
}
