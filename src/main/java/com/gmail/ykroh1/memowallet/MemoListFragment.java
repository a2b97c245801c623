/*
 * Shows all memos in a list, binding each row to the _id, title, content and _date columns, with
 * an options menu for a new memo, multi-delete, backup/restore and a search view. User actions are
 * not handled here but forwarded to the host activity through OnMemoSelectedListener; a tapped row
 * is reported as its position and the id taken from the row's cursor. Hosts call updateMemoList to
 * reload, findPosition to map an id back to a row, and selectMemo to open a row as if it had been
 * tapped.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.app.ListFragment;
import android.app.SearchManager;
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
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;

public class MemoListFragment extends ListFragment {

    private OnMemoSelectedListener mListener;
    private View rootView;
    private int numMemo;
    private Context context;

    public interface OnMemoSelectedListener {
        public void onMemoSelected(int curMemo, long memoID);

        public void onNewMemoSelected(String text);

        public void onBackupRestoreSelected();

        public void onWidgetViewAction();

        public void onMultiDeleteSelected();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnMemoSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnMemoSelectedListener");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.fragment_memo_list, container, false);
        context = getActivity();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateMemoList();
        // The host is notified only after the list has been filled.
        mListener.onWidgetViewAction();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so that items from another fragment's menu do not remain.
        menu.clear();
        inflater.inflate(R.menu.fragment_list, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Connects the SearchView to the searchable configuration declared for the host activity,
        // so submitted queries go through the platform search framework.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_new:
                mListener.onNewMemoSelected("");
                return true;
            case R.id.action_multi_delete:
                mListener.onMultiDeleteSelected();
                return true;
            case R.id.action_backuprestore:
                mListener.onBackupRestoreSelected();
                return true;
            case R.id.action_search:
                // Consumed here so the tap only expands the SearchView.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Cursor c;
        try {
            // The adapter item is its cursor moved to that row, and column 0 is taken as the memo
            // id; an out-of-range position is caught and ignored.
            c = (Cursor) l.getItemAtPosition(position);
            mListener.onMemoSelected(position, c.getLong(0));
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public int updateMemoList() {

        // List all saved memos
        DBAdapter db = new DBAdapter(context);
        db.open();
        Cursor c = db.getAllMemos();
        numMemo = c.getCount();

        // The cursor of the adapter being replaced is closed.
        if (getListAdapter() != null)
            ((SimpleCursorAdapter) getListAdapter()).getCursor().close();
        setListAdapter(new SimpleCursorAdapter(context, R.layout.three_line_memo_list, c,
                new String[]{"_id", "title",
                        "content", "_date"},
                new int[]{R.id.memo_list_id, R.id.memo_list_title,
                        R.id.memo_list_content, R.id.memo_list_date},
                0));
        db.close();

        return numMemo;
    }

    public void selectMemo(int idx) {
        // onListItemClick ignores the id, so 0 is passed; idx must be a valid row for a memo to
        // open.
        onListItemClick(getListView(), getView(), idx, 0);
    }

    public int findPosition(long id) {
        // Linear scan over the list rows comparing column 0 with id; a missing id returns 0, the
        // same as the first row. Example: for ids 7, 5, 3, findPosition(5) is 1 and
        // findPosition(9) is 0.
        for (int i = 0; i < getListView().getCount(); i++) {
            if (((Cursor) getListView().getItemAtPosition(i)).getLong(0) == id) {
                return i;
            }
        }
        return 0;
    }
}
