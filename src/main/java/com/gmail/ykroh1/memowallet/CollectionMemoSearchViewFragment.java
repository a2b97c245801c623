/*
 * Shows the memos whose title or content match a search string as swipeable pages, one page for
 * each row of the cursor that the inner adapter gets from DBAdapter.searchMemo. The fragment's
 * curMemo holds the pager position, not a row id, and the adapter's getTag turns that position
 * into the memo's id for sharing, editing and deleting. onCreateOptionsMenu builds the share
 * intent, and onPageSelected later rewrites it, so page changes rely on the menu having been
 * created first. Edit and delete requests go to the host activity, which onAttach requires to
 * implement the listener interface.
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

public class CollectionMemoSearchViewFragment extends Fragment {

    private Context context;
    private MemoCollectionPagerAdapter mMemoCollectionPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Position of the visible page in the pager. onPageSelected keeps it in step with swipes, and
     * it is saved across recreation under "CurMemo".
     */
    private int curMemo;
    private String searchString;
    private ShareActionProvider myShareActionProvider;
    /**
     * A single ACTION_SEND intent whose text is replaced on each page change, so the share button
     * sends the memo being viewed.
     */
    private Intent myIntent;
    private OnColMemoSearchEditSelectedListener mListener;
    private View rootView;

    public CollectionMemoSearchViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_collection_memo_view, container, false);
        context = getActivity();

        searchString=getArguments().getString("SearchString");	// passed back to the listener on edit and delete

        //create MemoPagerAdapter and a ViewPager; a rebuilt view closes the old adapter's cursor
        if (mMemoCollectionPagerAdapter != null)
            mMemoCollectionPagerAdapter.c.close();
        // The adapter runs its search in its constructor, so searchString must already be read
        // from the arguments at this point.
        mMemoCollectionPagerAdapter = new MemoCollectionPagerAdapter(getFragmentManager());
        mViewPager = rootView.findViewById(R.id.pager);
        mViewPager.setAdapter(mMemoCollectionPagerAdapter);

        // A fresh start opens at the position the caller passed in its arguments, while a
        // recreated fragment goes back to the position it saved.
        if (savedInstanceState==null) {
            curMemo=getArguments().getInt("CurMemo");
            mViewPager.setCurrentItem(curMemo);
        } else {
            curMemo=savedInstanceState.getInt("CurMemo");
            mViewPager.setCurrentItem(curMemo);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                curMemo = i;
                DBAdapter db = new DBAdapter(context);
                db.open();

                try {
                    // Columns 1 and 2 of the getMemo cursor are title and content, so the share
                    // text is the title, a blank line, then the content. If the id matches no row,
                    // getString throws, the exception is printed, and the previous share text
                    // stays.
                    Cursor memo = db.getMemo(Long.parseLong(mMemoCollectionPagerAdapter.getTag(curMemo)));
                    myIntent.putExtra(Intent.EXTRA_TEXT, memo.getString(1) + "\n\n" + memo.getString(2));
                    memo.close();
                } catch (CursorIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                db.close();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });

        // Without this call the framework does not invoke onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // mViewPager is null if state is saved before onCreateView has run. The exception is only
        // printed, and finally still calls the superclass as the framework requires.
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
                // The row id from getTag is parsed as an int and widened to the listener's long
                // parameter.
                mListener.onColMemoSearchEditSelected(curMemo, Integer.parseInt(mMemoCollectionPagerAdapter.getTag(curMemo)), searchString);
                return true;
            case R.id.action_delete:
                FragmentTransaction mFragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                Fragment delConfirmDialog = getActivity().getFragmentManager().findFragmentByTag("delConfirmDialog");
                if (delConfirmDialog != null) {
                    mFragmentTransaction.remove(delConfirmDialog);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setMessage(R.string.delete_confirm)
                        .setTitle(R.string.string_alert);
                builder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DBAdapter db = new DBAdapter(context);
                        db.open();
                        // curMemo is read when OK is pressed, so the memo deleted is the one on
                        // screen at that moment.
                        db.deleteMemo(Integer.parseInt(mMemoCollectionPagerAdapter.getTag(curMemo)));
                        db.close();

                        // The search string goes back so the host can run the same search again
                        // now that the row is gone.
                        mListener.onColMemoSearchDeleted(searchString);
                    }
                });

                builder.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                    @Override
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

    public interface OnColMemoSearchEditSelectedListener {
        void onColMemoSearchEditSelected(int curMemo, long id, String searchString);
        void onColMemoSearchDeleted(String searchString);
    }

    /**
     * Maps pager positions to rows of one search cursor: position i is row i in searchMemo's
     * order, newest date first.
     */
    public class MemoCollectionPagerAdapter extends FixedFragmentStatePagerAdapter {

        private Cursor c;
        private int numMemo;

        public MemoCollectionPagerAdapter(FragmentManager fm) {
            super(fm);
            DBAdapter db = new DBAdapter(context);
            db.open();
            c = db.searchMemo(searchString);
            // The page count is fixed here, so memos added or removed later appear only when a new
            // adapter is built.
            numMemo = c.getCount();
            db.close();
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new MemoPagerSearchViewFragment();
            Bundle args = new Bundle();

            c.moveToPosition(i);
            // Each page receives only the row id (column 0) and loads the rest itself.
            args.putLong("MemoId",c.getLong(0));

            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            return numMemo;
        }

        @Override
        public String getTag(int i) {
            String id = "";

            c.moveToPosition(i);

            // If the position has no row, getLong throws. The exception is printed and the initial
            // value is returned.
            try {
                id = Long.toString(c.getLong(0));
            } catch (CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return id;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a clear message if the host cannot receive the edit and
            // delete callbacks.
            mListener = (OnColMemoSearchEditSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnColMemoSearchEditSelectedListener");
        }
    }

}
