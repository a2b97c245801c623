/*
 * Shows one memo read-only in a pager page. It looks up the row whose id arrives in the "MemoId"
 * argument and fills the title, date and content views of the search view layout once the activity
 * is created. It has no menu and no listener, and the database is open only for this single
 * lookup.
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

public class MemoPagerSearchViewFragment extends Fragment {

	private View rootView;
	private Context context;
	private long memoId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_memo_search_view, container, false);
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
			// Columns are read by index: 1 is the title, 3 the date and 2 the content. If the
			// cursor has no current row the read throws, the trace is printed and the views keep
			// their layout text.
			
			TextView txtTitle = rootView.findViewById(R.id.memo_search_view_title);
			txtTitle.setText(c.getString(1));
			
			TextView txtDate = rootView.findViewById(R.id.memo_search_view_date);
			txtDate.setText(c.getString(3));
			
			TextView txtContent = rootView.findViewById(R.id.memo_search_view_content);
			txtContent.setText(c.getString(2));
		} catch(CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
		}		
		c.close();
		mDb.close();
	}
}
