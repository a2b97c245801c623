/*
 * Pages through every stored memo, newest first, as a ViewPager backed by a cursor from
 * DBAdapter.getAllMemos. It shares its state with its listener and menu code through curMemo, the
 * pager position. getTag converts that position into a row id for the share text, the edit
 * callback and the delete query. The share intent is created in onCreateOptionsMenu and updated in
 * onPageSelected, so the menu must exist before pages change. Edit and delete are reported to the
 * host activity, which must implement OnColMemoEditSelectedListener.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ShareActionProvider;

import androidx.viewpager.widget.ViewPager;

public class CollectionMemoViewFragment extends Fragment {

    private Context context;
    private MemoCollectionPagerAdapter mMemoCollectionPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Pager position of the memo on screen. It is not a database id, and it is saved under
     * "CurMemo" when the fragment is recreated.
     */
    private int curMemo;
    private ShareActionProvider myShareActionProvider;
    private Intent myIntent;
    private OnColMemoEditSelectedListener mListener;
    private View rootView;

    public CollectionMemoViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_collection_memo_view, container, false);
        context = getActivity();

        //create MemoPagerAdapter and a ViewPager; a rebuilt view closes the old adapter's cursor
        if (mMemoCollectionPagerAdapter != null)
            mMemoCollectionPagerAdapter.c.close();
        // The adapter's constructor queries all memos and fixes its page count, so the pager
        // reflects the table as it was at this moment.
        mMemoCollectionPagerAdapter = new MemoCollectionPagerAdapter(getFragmentManager());
        mViewPager = rootView.findViewById(R.id.pager);
        mViewPager.setAdapter(mMemoCollectionPagerAdapter);

        // The arguments give the starting position on first creation, and the saved bundle
        // restores the last viewed position after recreation.
        if (savedInstanceState==null) {
            curMemo=getArguments().getInt("CurMemo");
            mViewPager.setCurrentItem(curMemo);
        } else {
            curMemo=savedInstanceState.getInt("CurMemo");
            mViewPager.setCurrentItem(curMemo);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int i, float v, int i2) {}

            // Runs after a swipe settles on page i. It reloads that memo and rewrites the share
            // text as title, blank line, content (columns 1 and 2 of getMemo).
            public void onPageSelected(int i) {
                curMemo = i;
                DBAdapter db = new DBAdapter(context);
                db.open();

                try {
                    Cursor memo = db.getMemo(Long.parseLong(mMemoCollectionPagerAdapter.getTag(curMemo)));
                    myIntent.putExtra(Intent.EXTRA_TEXT, memo.getString(1) + "\n\n" + memo.getString(2));
                    memo.close();
                } catch (CursorIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                db.close();
            }

            public void onPageScrollStateChanged(int i) {
            }

        });

        // Opts the fragment into the options menu so its share, edit and delete items are created
        // and handled here.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // If the view was never created, mViewPager is null. The exception is printed, and the
        // superclass call in finally still runs.
        try {
            outState.putInt("CurMemo", mViewPager.getCurrentItem());
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.

        inflater.inflate(R.menu.fragment_view, menu);
        MenuItem item = menu.findItem(R.id.action_share);
        myShareActionProvider = (ShareActionProvider) item.getActionProvider();

        myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_SEND);

        DBAdapter db = new DBAdapter(context);
        db.open();
        try {
        Cursor memo = db.getMemo(Long.parseLong(mMemoCollectionPagerAdapter.getTag(curMemo)));

        myIntent.putExtra(Intent.EXTRA_TEXT, memo.getString(1) + "\n\n" + memo.getString(2));
        memo.close();
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        db.close();

        myIntent.setType("text/plain");
        myShareActionProvider.setShareIntent(myIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Passes both the pager position and the row id, so the host can edit the memo and
                // later return to the same page.
                mListener.onColMemoEditSelected(curMemo, Integer.parseInt(mMemoCollectionPagerAdapter.getTag(curMemo)));
                return true;
            case R.id.action_delete:
                FragmentTransaction mFragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                Fragment delConfirmDialog = getActivity().getFragmentManager().findFragmentByTag("delConfirmDialog");
                if (delConfirmDialog != null) {
                    mFragmentTransaction.remove(delConfirmDialog);
                }

                // Deletion happens only in the OK handler below, after the user confirms.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setMessage(R.string.delete_confirm)
                        .setTitle(R.string.string_alert);
                builder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DBAdapter db = new DBAdapter(context);
                        db.open();
                        // Deletes by the row id at the current position as of the moment OK is
                        // pressed.
                        db.deleteMemo(Integer.parseInt(mMemoCollectionPagerAdapter.getTag(curMemo)));
                        db.close();

                        // Tells the host the memo is gone. This fragment's adapter still counts
                        // the old rows, so the host must refresh the view.
                        mListener.onColMemoDeleted();
                    }
                });

                builder.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel
                    }
                });

                AlertDialog cDialog = builder.create();
                cDialog.show();

                return true;
            case R.id.action_share:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public interface OnColMemoEditSelectedListener {
        void onColMemoEditSelected(int curMemo, long id);
        void onColMemoDeleted();
    }

    /**
     * Pager adapter over one cursor of all memos: position i is row i in date-descending order.
     */
    public class MemoCollectionPagerAdapter extends FixedFragmentStatePagerAdapter {

        private Cursor c;
        private int numMemo;

        public MemoCollectionPagerAdapter(FragmentManager fm) {
            super(fm);
            DBAdapter db = new DBAdapter(context);
            db.open();
            c = db.getAllMemos();
            numMemo = c.getCount();
            db.close();
        }

        @Override
        public Fragment getItem(int i) {
            // Each page gets only the memo's row id (column 0) and loads its own title and
            // content.
            Fragment fragment = new MemoPagerViewFragment();
            Bundle args = new Bundle();

            c.moveToPosition(i);
            args.putLong("MemoId", c.getLong(0));

            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            return numMemo;
        }

        @Override
        public String getTag(int i) {
            String id;

            // Nothing is caught here, so a position with no row makes getLong throw to the caller.
            c.moveToPosition(i);
            id=Long.toString(c.getLong(0));
            return id;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Replaces a bare cast failure with a message naming the interface the host must
            // implement.
            mListener = (OnColMemoEditSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnColMemoEditSelectedListener");
        }
    }

}
