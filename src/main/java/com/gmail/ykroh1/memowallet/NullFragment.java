package com.gmail.ykroh1.memowallet;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Empty placeholder fragment for a pane with no content.
 */

public class NullFragment extends Fragment {

	/**
	 * Holds the inflated view; this fragment has no other state.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_null, container, false);
	
		// Returns the layout as inflated; the pane stays empty by design.
		return rootView;
	}
	
}
