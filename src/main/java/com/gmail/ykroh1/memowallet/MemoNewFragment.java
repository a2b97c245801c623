/*
 * Lets the user write a new memo. The view is inflated with starting text from the "MemoContent"
 * argument, and the title and content fields are bound once the activity exists. The save menu
 * item writes both fields to the database through DBAdapter. The host activity must implement
 * OnNewMemoSavedListener, and is told the new row id after a save or told of a cancel; in both
 * cases the soft keyboard is hidden first.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class MemoNewFragment extends Fragment {

	private View rootView;
	private EditText etTitle, etContent;
	private String memoContent;
	private Context context;
	private InputMethodManager imm;
	/**
	 * Host activity, set in onAttach, which runs before onCreateView, so it is ready before any
	 * menu item can be chosen.
	 */
	private OnNewMemoSavedListener mListener;

	public interface OnNewMemoSavedListener {
		public void onNewMemoSaved(long memoId);
		public void onCancelNewMemo();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_memo_new, container, false);
		context = getActivity();
		// getArguments must be non-null when this runs. If the "MemoContent" key is absent the
		// value is null, and the content field starts empty.
		memoContent = getArguments().getString("MemoContent");
		
		imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Without this call the menu callbacks below are never called for this fragment.
		setHasOptionsMenu(true);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		etTitle = rootView.findViewById(R.id.new_title);
		etContent = rootView.findViewById(R.id.new_content);
		// memoContent was read in onCreateView; the fields are looked up here because the view
		// hierarchy exists by now.
		etContent.setText(memoContent);
		
		etContent.requestFocus();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnNewMemoSavedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnNewMemoSavedListener");
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_new, menu);
		try {
			// The menu resource holds actions used by other screens, and they are hidden here. If
			// one of these items is absent, the exception is printed and the items after it stay
			// visible.
			menu.findItem(R.id.action_new).setVisible(false);
			menu.findItem(R.id.action_multi_delete).setVisible(false);
			menu.findItem(R.id.action_search).setVisible(false);
			menu.findItem(R.id.action_backuprestore).setVisible(false);
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id) {
			case R.id.action_save:
				saveNewMemo();
				return true;
			case R.id.action_cancel:
				imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
				mListener.onCancelNewMemo();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void saveNewMemo() {
		DBAdapter mDb = new DBAdapter(context);
		
		// The database is opened only for the insert, and it is closed before the keyboard is
		// hidden and the listener is called.
		mDb.open();
		long id = mDb.insertMemo(etTitle.getText().toString(), etContent.getText().toString());
		mDb.close();
		
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
		
		mListener.onNewMemoSaved(id);
	}
}
