package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The configuration screen for the {@link MemoWidgetProvider MemoWidgetProvider} AppWidget.
 */
public class MemoWidgetConfig extends Activity 
	implements MemoWidgetConfigListFragment.OnMemoWidgetConfigListSelectedListener,
				MemoWidgetColorFragment.OnMemoWidgetColorListener{

    /**
     * Stays 0 if the launching intent carries no extras.
     */
    private int mAppWidgetId;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.memo_widget_config_activity);
        
        // Find the widget id from the intent. 
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, 
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Added on first creation only; after a restore the fragment manager re-adds the list.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new MemoWidgetConfigListFragment(), "MemoWidgetConfigListFragment").commit();
        }
        
	}
	
	@Override
    public void onMemoSelected(long memo_id) {

        // The memo choice is saved first; the widget is drawn only after a colour is also chosen.
        saveMemoPref(this, mAppWidgetId, "MemoId", memo_id);
        
        // Launch widget color dialog
		FragmentManager fm = getFragmentManager();
    	FragmentTransaction ft = fm.beginTransaction();
    	Fragment prev = fm.findFragmentByTag("WidgetColorFragment");
            
        if (prev != null) {
        	ft.remove(prev);
        }
        
        DialogFragment dialogFragment = new MemoWidgetColorFragment();
        dialogFragment.show(ft, "WidgetColorFragment");
        
	}
    
	@Override
    public void onMemoWidgetColorChosen(int color) {
         
		// Colour is stored as a long; negative ARGB ints such as 0xFFFFFF66 are kept intact and
		// restored by the int cast.
		saveMemoPref(this, mAppWidgetId, "WidgetColor", color);

        // It is the responsibility of the configuration activity to update the app widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        MemoWidgetProvider.updateMemoWidget(this, appWidgetManager, mAppWidgetId);

        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        // Hands the same widget id back to the host; without RESULT_OK the placement is cancelled
        // by the earlier setResult.
        setResult(RESULT_OK, resultValue);
        finish();
	}	
	
    // Write the value for this widget and key to the SharedPreferences object
    static void saveMemoPref(Context context, int appWidgetId, String key, long value) {
    	
    	// A stored 0 is treated as "no value", so 0 cannot be told apart from a missing key.
    	long oldPref = loadMemoPref(context, appWidgetId, key);
    	
    	if (oldPref != 0)
    		deleteMemoPrefKey(context, appWidgetId, key);
    	
        SharedPreferences.Editor prefs = context.getSharedPreferences("com.gmail.ykroh1.memowallet.MemoWidgetProvider", Context.MODE_PRIVATE).edit();
        // Keys are the widget id followed by the key name, e.g. widget 12 and "MemoId" give
        // "12MemoId".
        prefs.putLong(Integer.toString(appWidgetId) + key, value);
        prefs.commit();
    }

    // Read the value for this widget and key from the SharedPreferences object.
    // If there is no preference saved, 0 is returned
    static long loadMemoPref(Context context, int appWidgetId, String key) {
    	
        SharedPreferences prefs = context.getSharedPreferences("com.gmail.ykroh1.memowallet.MemoWidgetProvider", Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored for this widget and key.
        return prefs.getLong(Integer.toString(appWidgetId)+ key, 0);

    }

    static void loadAllMemoPrefs(Context context, ArrayList<Integer> appWidgetIds, ArrayList<String> texts) {
    	
    }

    static void deleteMemoPrefKey(Context context, int appWidgetId, String key) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("com.gmail.ykroh1.memowallet.MemoWidgetProvider", Context.MODE_PRIVATE).edit();
        prefs.remove(Integer.toString(appWidgetId) + key);
        prefs.commit();
    }
	
    /**
     * Removes both keys written for a widget; keep in step with the keys passed to saveMemoPref.
     */
    static void deleteMemoPref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("com.gmail.ykroh1.memowallet.MemoWidgetProvider", Context.MODE_PRIVATE).edit();
        prefs.remove(Integer.toString(appWidgetId) + "MemoId");
        prefs.remove(Integer.toString(appWidgetId) + "WidgetColor");
        prefs.commit();
    }
}
