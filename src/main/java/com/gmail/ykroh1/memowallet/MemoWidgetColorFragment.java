/*
 * Dialog offering eight fixed widget background colors, one button each. onAttach binds the host
 * activity as the listener. onCreateView titles the dialog and wires every button so that a tap
 * dismisses the dialog and passes that button's int color to onMemoWidgetColorChosen. The chosen
 * value is the only output; the dialog keeps no selection of its own.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MemoWidgetColorFragment extends DialogFragment {
	
	/**
	 * Host activity, which onAttach requires to implement OnMemoWidgetColorListener; each button
	 * reports through it.
	 */
	private OnMemoWidgetColorListener mListener;
	
	public interface OnMemoWidgetColorListener {
		public void onMemoWidgetColorChosen(int color);
	}
	
	private View rootView;
	private Context context;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_dialog_memowidget_color, container, false);
		context = getActivity();
		
		// The DialogFragment builds its dialog before its view, so the title can be set here.
		getDialog().setTitle(getString(R.string.select_color));

		rootView.findViewById(R.id.button_yellow).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getDialog().dismiss();
				// Dismisses first and then reports. The other seven buttons follow the same
				// pattern with their own value. In the config screen, the value is saved as the
				// widget's color, the widget is redrawn and the screen finishes.
				mListener.onMemoWidgetColorChosen(0xFFFFFF66);
			}
		});
		
		rootView.findViewById(R.id.button_blue).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getDialog().dismiss();
				mListener.onMemoWidgetColorChosen(0xFFCCCCFF);
			}
		});
		
		rootView.findViewById(R.id.button_green).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getDialog().dismiss();
				mListener.onMemoWidgetColorChosen(0xFF99FF99);
			}
		});
		
		rootView.findViewById(R.id.button_red).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getDialog().dismiss();
				mListener.onMemoWidgetColorChosen(0xFFFF9999);
			}
		});
		
		rootView.findViewById(R.id.button_sky).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getDialog().dismiss();
				mListener.onMemoWidgetColorChosen(0xFF99CCFF);
			}
		});
		
		rootView.findViewById(R.id.button_orange).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getDialog().dismiss();
				mListener.onMemoWidgetColorChosen(0xFFFFCC99);
			}
		});
		
		rootView.findViewById(R.id.button_gray).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getDialog().dismiss();
				mListener.onMemoWidgetColorChosen(0xFFDDDDDD);
			}
		});
		
		rootView.findViewById(R.id.button_white).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getDialog().dismiss();
				mListener.onMemoWidgetColorChosen(0xFFFFFFFF);
			}
		});
		
		
		
		return rootView;
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that doesn't implement the interface fails here, at attach time, with a
            // message naming it, rather than at the first tap.
            mListener = (OnMemoWidgetColorListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnMemoWidgetColorListener");
        }
    }

}
