/*
 * Edits an existing memo: loads its title and content from the database by the id passed in the
 * arguments and, when the save menu item is chosen, writes them back and reports to the host. The
 * ListType argument chooses which callbacks are used: "search" sends the search variants together
 * with the saved SearchString, and any other value sends the plain variants. Cancel hides the
 * keyboard and reports curMemo and memoId without writing anything.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.app.Fragment;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class MemoEditFragment extends Fragment {

    private OnMemoEditSavedListener mListener;
    private View rootView;
    private long memoId;
    /**
     * The memo's list position, passed back on cancel so the host can select that row again.
     */
    private int curMemo;
    private String listType;
    private InputMethodManager imm;
    private Context context;
    private String searchString;

    public interface OnMemoEditSavedListener {
        public void onMemoEditSaved(long memoId);

        public void onMemoSearchEditSaved(long memoId, String searchString);

        public void onMemoEditCancelled(int curMemo, long memoId);

        public void onMemoSearchEditCancelled(int curMemo, long memoId, String searchString);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_memo_edit, container,
                false);
        context = getActivity();
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The host has to supply these arguments; ListType in particular must be set, because both
        // menu handlers call equals on it.
        memoId = getArguments().getLong("MemoId");
        curMemo = getArguments().getInt("CurMemo");
        listType = getArguments().getString("ListType");
        searchString = getArguments().getString("SearchString");

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retrieves the selected memo info and displays it
        DBAdapter db = new DBAdapter(context);
        db.open();
        // Title is read from column 1 and content from column 2. If no row matches memoId, the
        // read throws CursorIndexOutOfBoundsException, the fields keep their layout text, and the
        // cursor and database are still closed in finally.
        Cursor c = db.getMemo(memoId);
        try {
            EditText title = rootView.findViewById(R.id.memo_edit_title);
            title.setText(c.getString(1));
            EditText content = rootView.findViewById(R.id.memo_edit_content);
            content.setText(c.getString(2));

            // Focus is given to the content field so the user can go on typing the body.
            content.requestFocus();

        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            c.close();
            db.close();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnMemoEditSavedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnMemoEditSavedListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_edit, menu);

        try {
            // findItem returns null for an item the current menu lacks, so each hide is guarded on
            // its own and one missing item does not stop the others from being hidden.
            menu.findItem(R.id.search_action_multi_delete).setVisible(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            menu.findItem(R.id.action_new).setVisible(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            menu.findItem(R.id.action_multi_delete).setVisible(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            menu.findItem(R.id.action_search).setVisible(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        try {
            menu.findItem(R.id.action_backuprestore).setVisible(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_save:
                saveEditedMemo();
                return true;
            case R.id.action_cancel:
                // The keyboard is hidden before the callback, while rootView still has its window
                // token.
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                if (listType.equals("search")) {
                    mListener.onMemoSearchEditCancelled(curMemo, memoId, searchString);
                } else {
                    mListener.onMemoEditCancelled(curMemo, memoId);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void saveEditedMemo() {
        // Saves the edited memo into the database
        EditText title = rootView.findViewById(R.id.memo_edit_title);
        EditText content = rootView.findViewById(R.id.memo_edit_content);
        DBAdapter db = new DBAdapter(context);
        db.open();
        // Writes whatever the two fields hold, including empty text, over the memo with this id.
        db.updateMemo(memoId, title.getText().toString(), content.getText()
                .toString());
        db.close();

        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        if (listType.equals("search")) {
            mListener.onMemoSearchEditSaved(memoId, searchString);
        } else {
            mListener.onMemoEditSaved(memoId);
        }
    }


}
