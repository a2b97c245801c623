/*
 * Draws home-screen widgets that each show one memo on a solid background color. The widget id
 * keys two preferences stored by MemoWidgetConfig: the memo id and the color. updateMemoWidget
 * reads them, paints the background, fills the title and content from the database and wires taps,
 * then pushes the views to the AppWidgetManager. onUpdate runs it for every id it is given, and
 * onDeleted drops the preferences of removed widgets.
 */
package com.gmail.ykroh1.memowallet;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 * It appears as a rectangular memo widget in the Launcher
 */
public class MemoWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// There may be multiple widgets active, so update all of them
		for (int appWidgetId : appWidgetIds) {
			updateMemoWidget(context, appWidgetManager, appWidgetId);	
		}
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// When the user deletes the widget, delete the preference associated with it.
		for (int appWidgetId : appWidgetIds) {
			deleteMemoWidget(context, appWidgetId);
		}
	}

	static void updateMemoWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

		// Construct the RemoteViews object
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.memo_widget);

        long memoId = MemoWidgetConfig.loadMemoPref(context, appWidgetId, "MemoId"); 
		// The color was stored as a long, so the cast recovers the int: 0xFFFFFF66 is negative as
		// an int, sign-extends when saved and truncates back to the same value. With no preference
		// both reads give 0.
		int color = (int) MemoWidgetConfig.loadMemoPref(context, appWidgetId, "WidgetColor"); 
		
		views.setImageViewBitmap(R.id.bgcolor, getBackground(color));
		
        Intent configIntent = new Intent(context, MemoWidgetConfig.class);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using the widget id as request code keeps one PendingIntent per widget, and
        // FLAG_CANCEL_CURRENT replaces the one from an earlier update; the refresh button reopens
        // configuration for this widget.
        PendingIntent configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		views.setOnClickPendingIntent(R.id.memo_view_refresh, configPendingIntent);

		Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("MemoWidgetViewAction");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("MemoId", memoId);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
        // Show the selected memo, or a placeholder if it no longer exists
        DBAdapter db = new DBAdapter(context);
        db.open();
        Cursor memo = db.getMemo(memoId);

        // No matching row, for example after the memo was deleted or when no id was ever saved:
        // the body shows the no-memo text, and a tap reopens configuration instead of the app.
        if (memo.getCount() == 0) {
        	views.setTextViewText(R.id.memo_view_title, "");
        	views.setTextViewText(R.id.memo_view_content, context.getString(R.string.no_memo));
 
        	views.setOnClickPendingIntent(R.id.memo_widget_layout, configPendingIntent);
        }
        else {
			try {
				views.setTextViewText(R.id.memo_view_title, memo.getString(1));
				views.setTextViewText(R.id.memo_view_content, memo.getString(2));
			} catch (CursorIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			// A tap opens MainActivity with the memo id and the "MemoWidgetViewAction" action.
			views.setOnClickPendingIntent(R.id.memo_widget_layout, pendingIntent);
        }

        memo.close();
        db.close();
              
        // Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);
		
	}
	
    static void deleteMemoWidget(Context context, int appWidgetId) {
        MemoWidgetConfig.deleteMemoPref(context, appWidgetId);
    }
    
    
    
    public static Bitmap getBackground(int color) {
        try {
            // A 2x2 bitmap filled with one color; any failure gives null instead of throwing.
            Bitmap bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            c.drawColor(color);
            return bmp;

        } catch (Exception e) {
            return null;
        }    
    }
}
