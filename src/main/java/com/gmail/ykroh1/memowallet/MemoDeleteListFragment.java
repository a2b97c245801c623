/*
 * Shows every memo in a list with a checkbox on each row so the user can tick several and delete
 * them together. Check states live in the fragment's itemChecked list, one Boolean per cursor
 * position; MemoMultiDelAdapter fills it with false and each row's checkbox listener keeps it
 * updated. The options menu offers a select-all toggle, cancel and confirm. Confirming shows an
 * alert and then runs DeleteMultiMemosTask, which reads the memo ids from the shared cursor c on the
 * UI thread, walks itemChecked alongside them on a background thread, deletes each checked memo by
 * its id and reports the count to the host through OnMemoDeleteListListener.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MemoDeleteListFragment extends ListFragment {

    private OnMemoDeleteListListener mListener;
    private View rootView;
    /**
     * Entry i says whether the row at cursor position i is checked; select-all and
     * DeleteMultiMemosTask both read it, so it has to stay aligned with cursor c.
     */
    private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
    /**
     * Set by updateMemoList and read later by DeleteMultiMemosTask to turn a checked position into
     * a memo id.
     */
    private Cursor c;
    private int numMemo;
    private Context context;

    public interface OnMemoDeleteListListener {
        /**
         * Receives the number of memos that were actually deleted, not the number checked.
         */
        public void onMultiDeleteConfirmed(int numMemo);

        public void onMultiDeleteCancelled();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnMemoDeleteListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnMemoDeleteListListener");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_memo_delete_list,
                container, false);
        context = getActivity();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is loaded only once the activity exists, because the adapter needs the context
        // cached in onCreateView.
        updateMemoList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so that only the delete-mode items show, with nothing left over from a
        // previous menu.
        menu.clear();
        inflater.inflate(R.menu.fragment_delete_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_multi_delete_confirm:
                // Before deleting multi memos, double-check user's intention
                FragmentTransaction fragTransaction = getActivity().getFragmentManager().beginTransaction();
                Fragment prev = getActivity().getFragmentManager().findFragmentByTag("delConfirmDialog");
                if (prev != null) {
                    fragTransaction.remove(prev);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setMessage(R.string.multi_delete_warn)
                        .setTitle(R.string.string_alert);
                builder.setPositiveButton(R.string.string_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The delete task starts only when the user confirms; cancelling
                                // leaves every check as it was.
                                DeleteMultiMemosTask delMultiMemosTask = new DeleteMultiMemosTask(context);
                                delMultiMemosTask.execute();
                            }
                        });
                builder.setNegativeButton(R.string.string_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // User cancelled the dialog
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            case R.id.action_multi_delete_cancel:
                mListener.onMultiDeleteCancelled();
                return true;
            case R.id.action_multi_select_all:
                // If no memo is selected yet, check all the items;
                // otherwise uncheck all of them
                Boolean setAllSelected = true;
                // setAllSelected can only change from true to false, so a single checked row is
                // enough to pick the uncheck-all path. Example: [false, true, false] unchecks
                // everything, while [false, false] checks everything.
                for (int i = 0; i < itemChecked.size(); i++) {
                    if (itemChecked.get(i).equals(setAllSelected)) {
                        setAllSelected = false;
                    }
                }

                if (setAllSelected) {
                    for (int i = 0; i < getListView().getCount(); i++) {
                        // getView without a convertView builds a fresh row whose listener is bound
                        // to position i, so the setChecked call below fires that listener and
                        // writes into itemChecked; the fresh view itself is never shown.
                        View vi = getListView().getAdapter().getView(i, null, null);
                        CheckBox cb = vi.findViewById(R.id.checkBox);
                        cb.setChecked(true);
                    }
                    Toast.makeText(context, getString(R.string.all_selected), Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < getListView().getCount(); i++) {
                        View vi = getListView().getAdapter().getView(i, null, null);
                        CheckBox cb = vi.findViewById(R.id.checkBox);
                        cb.setChecked(false);
                    }
                    Toast.makeText(context, getString(R.string.all_unselected), Toast.LENGTH_SHORT).show();
                }
                // Redraws the visible rows so their checkboxes are bound again from the updated
                // itemChecked.
                getListView().invalidateViews();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a new adapter over all memos, which also resets the cursor c used by the delete task,
     * and returns how many rows the cursor has.
     */
    public int updateMemoList() {
        // List all saved memos
        DBAdapter db = new DBAdapter(context);
        db.open();
        if (c != null)
            c.close();
        c = db.getAllMemos();
        numMemo = c.getCount();

        setListAdapter(new MemoMultiDelAdapter(context, R.layout.three_line_memo_delete_list, c,
                new String[]{"_id", "title",
                        "content", "_date"},
                new int[]{R.id.memo_list_id, R.id.memo_list_title,
                        R.id.memo_list_content, R.id.memo_list_date},
                0));
        db.close();
        return numMemo;
    }


    public class MemoMultiDelAdapter extends SimpleCursorAdapter {
        private ViewHolder holder;
        private Cursor c;
        private Context context;

        public MemoMultiDelAdapter(Context context, int layout, Cursor c,
                                   String[] from, int[] to, int flags) {
            // Always passes 0 as the flags, whatever value the caller gives.
            super(context, layout, c, from, to, 0);
            this.c = c;
            this.context = context;

            // Initialize the all checkboxes as unselected(false) state
            itemChecked.clear();
            for (int i = 0; i < getCount(); i++) {
                // Adds one false entry per cursor row, so position i maps to entry i.
                itemChecked.add(i, false);
            }
        }

        private class ViewHolder {
            CheckBox chkBox;
            TextView txtId;
            TextView txtTitle;
            TextView txtContent;
            TextView txtDate;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; a recycled row reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.three_line_memo_delete_list, null);

                holder = new ViewHolder();
                // Use the exisiting checkbox to be the part of the three line list view
                holder.chkBox = convertView.findViewById(R.id.checkBox);
                holder.txtId = convertView.findViewById(R.id.memo_list_id);
                holder.txtTitle = convertView.findViewById(R.id.memo_list_title);
                holder.txtContent = convertView.findViewById(R.id.memo_list_content);
                holder.txtDate = convertView.findViewById(R.id.memo_list_date);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is replaced on every bind so that a recycled checkbox writes to the
            // position it now shows, not the one it showed before.
            holder.chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        itemChecked.set(position, true);
                    else
                        itemChecked.set(position, false);
                }
            });
            // The shared cursor is moved to this row before its columns are read, so any other
            // reader of c must position it again itself.
            c.moveToPosition(position);
            holder.txtId.setText(c.getString(0));
            holder.txtTitle.setText(c.getString(1));
            holder.txtContent.setText(c.getString(2));
            holder.txtDate.setText(c.getString(3));
            // The state is restored after the new listener is attached, so the listener may fire
            // and write the same value back into itemChecked.
            holder.chkBox.setChecked(itemChecked.get(position));
            return convertView;
        }
    }

    private class DeleteMultiMemosTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * Non-cancelable progress dialog that stays on screen from onPreExecute until
         * onPostExecute.
         */
        ProgressDialog dialog;
        /** Memo id of each row, read here on the UI thread, where the list also moves cursor c. */
        long[] ids = new long[itemChecked.size()];

        public DeleteMultiMemosTask(Context cxt) {
            dialog = new ProgressDialog(cxt);
            dialog.setCancelable(false);
            for (int i = 0; i < ids.length; i++) {
                c.moveToPosition(i);
                ids[i] = c.getLong(0);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The loop runs over itemChecked rather than the cursor, relying on the two having the
            // same length and order.
            int cntMemo = itemChecked.size();
            int numDeleted = 0;

            DBAdapter db = new DBAdapter(context);
            boolean deleted = false;
            db.open();
            // Iterates the memo list
            for (int i = 0; i < cntMemo; i++) {
                // Calculates and updates the deleting progress
                float progress = (float) i / (float) cntMemo;
                publishProgress((int) (progress * 100));

                // If item is not checked, just skip over
                if (itemChecked.get(i) == false)
                    continue;

                // Entry i of ids, the memo id of cursor row i, matches entry i of itemChecked.
                deleted = db.deleteMemo(ids[i]);
                // Only deletions that deleteMemo reports as successful are counted.
                if (deleted)
                    numDeleted++;
            }
            db.close();
            return numDeleted;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The percentage is appended directly to the message text, giving for example the
            // deleting message followed by 50%.
            String msg = MemoDeleteListFragment.this.getString(R.string.multi_memo_deleting)
                    + progress[0] + "%"; // display progress
            dialog.setMessage(msg);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(MemoDeleteListFragment.this.getString(R.string.multi_memo_deleting));
            dialog.show();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                // The count reaches the host only when the progress dialog was still showing at
                // this point.
                mListener.onMultiDeleteConfirmed(integer);
            }
        }
    }

}
