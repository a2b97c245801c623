/*
 * Hosts the memo list, view, edit, new-memo and search fragments and serves as the listener for
 * each fragment interface it implements, answering every callback by swapping fragments. Whether
 * the layout holds R.id.list_container picks the mode. Single-pane stacks every screen in
 * R.id.container with back-stack entries. Two-pane keeps a list in list_container and shows the
 * selected memo in container. Fragments are found by string tags, so a tag written in one method
 * must match the tag read in another. A widget tap passes a memo id through handleIntent into
 * fields that onWidgetViewAction reads later. Saves and deletes mostly end with a widget refresh
 * broadcast and a toast.
 */
package com.gmail.ykroh1.memowallet;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The layout check findViewById(R.id.list_container) == null recurs in most methods and means
 * single-pane; every branch below depends on that resource being present only in the two-pane
 * layout.
 */
public class MainActivity extends Activity implements MemoListFragment.OnMemoSelectedListener,
				MemoViewFragment.OnMemoEditSelectedListener, MemoSearchListFragment.OnMemoSearchSelectedListener,
				MemoBackupRestoreDialogFragment.OnRestoreListener, MemoNewFragment.OnNewMemoSavedListener,
				MemoEditFragment.OnMemoEditSavedListener, MemoSearchViewFragment.OnMemoSearchEditSelectedListener,
				CollectionMemoViewFragment.OnColMemoEditSelectedListener,
				CollectionMemoSearchViewFragment.OnColMemoSearchEditSelectedListener {
	/**
	 * Assigned only in two-pane mode, in onCreate and onRestoreCompleted, or recovered by tag
	 * after recreation; the two-pane branches call it directly, so it must be the fragment
	 * currently tagged "LeftMemoListFragment".
	 */
	private MemoListFragment leftMemoListFragment;
	/**
	 * Replaced by a new instance on every search intent and recovered by tag after recreation, so
	 * it is null until a search has been shown; onMemoSearchDeleted and onMemoSearchEditSaved call
	 * it directly.
	 */
	private MemoSearchListFragment searchMemoListFragment;
	/**
	 * Set by onWidgetViewAction in two-pane mode so the next onResume keeps the memo the widget
	 * asked for instead of selecting row 0; that onResume resets it to false.
	 */
	private Boolean isWidgetViewForOnResume = false;
	/**
	 * True from the moment handleIntent sees a widget action until the next onWidgetViewAction,
	 * which reads it and clears it.
	 */
	private Boolean isWidgetViewAction = false;
	/**
	 * Memo id taken from the widget intent; onWidgetViewAction turns it into a list position with
	 * findPosition.
	 */
	private long memoId;
	/**
	 * Widget id from the same intent, 0 when the extra is absent.
	 */
	private int mAppWidgetId;


	/**
	 * Starts ads, then on a fresh start only adds the list fragment and handles the launching
	 * intent; on recreation the FragmentManager restores the fragments itself, so adding them
	 * again would duplicate them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Initialize google mobile ads
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// banner ad
		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);


		// A null bundle means a fresh start rather than a restore after recreation.
		if (savedInstanceState == null) {
			// switch memo list fragments for device type
			if (findViewById(R.id.list_container) == null) {
				// In single-pane mode the list takes the main container under the tag
				// "MemoListFragment", which onResume, onWidgetViewAction and onBackPressed look
				// up.
				getFragmentManager().beginTransaction().add(R.id.container, new MemoListFragment(), "MemoListFragment").commit();
			} else {
				leftMemoListFragment = new MemoListFragment();
				getFragmentManager().beginTransaction().add(R.id.list_container, leftMemoListFragment, "LeftMemoListFragment").commit();
			}

			// Queued after the add transaction, so a search intent's replace runs against the list
			// just added, and its back-stack entry returns to that list.
			handleIntent(getIntent());
		} else {
			// The restored fragments are found by tag, since the callbacks call these fields. A
			// restored activity already holds what the starting intent set up.
			leftMemoListFragment = (MemoListFragment) getFragmentManager().findFragmentByTag("LeftMemoListFragment");
			// findFragmentByTag yields null when no search list is showing, so this field may stay
			// null after recreation.
			searchMemoListFragment = (MemoSearchListFragment) getFragmentManager().findFragmentByTag("SearchMemoListFragment");
		}
	}


	/**
	 * Runs for configuration changes the activity handles itself; the banner is removed and
	 * rebuilt rather than reloaded in place, so the new ad is sized for the new screen.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// reset ad for changed screen size
		AdView adView = findViewById(R.id.adView);
		RelativeLayout layout = findViewById(R.id.main_layout);
		layout.removeView(adView);

		AdView adViewNew = new AdView(this);
		// SMART_BANNER takes its height from the current screen width, which is why a fresh view
		// is built after the width changes.
		adViewNew.setAdSize(AdSize.SMART_BANNER);
		adViewNew.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// Reusing R.id.adView lets the next configuration change find and remove this view the
		// same way.
		adViewNew.setId(R.id.adView);

		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Keeps the banner pinned to the bottom of main_layout, matching its place before the
		// change.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(adViewNew, params);

		AdRequest adRequest = new AdRequest.Builder().build();
		adViewNew.loadAd(adRequest);
	}


	/**
	 * Refreshes whichever lists are present so that changes made while the activity was hidden,
	 * such as in the multi-delete screens started from here, show on return. Exceptions from the
	 * refresh are printed and do not stop the resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Single-pane: only refresh, with no selection, because the list fills the screen and
		// selecting would open a memo.
		if (findViewById(R.id.list_container) == null) {
			// for new memo creation check current fragment is "MemoListFragment"
			final MemoListFragment myMemoListFragment = (MemoListFragment) getFragmentManager().findFragmentByTag("MemoListFragment");
			final MemoSearchListFragment mySearchListFragment =
					(MemoSearchListFragment) getFragmentManager().findFragmentByTag("SearchMemoListFragment");
			// update list after new memo is saved
			if (myMemoListFragment != null) {
				try {
					myMemoListFragment.updateMemoList();
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				} catch (IllegalStateException ise) {
					ise.printStackTrace();
				}
			}
			if (mySearchListFragment != null) {
				try {
					mySearchListFragment.updateSearchMemoList();
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				} catch (IllegalStateException ise) {
					ise.printStackTrace();
				}
			}

		} else {
			// update after new memo creation
			if (getFragmentManager().findFragmentByTag("LeftMemoListFragment") != null && !isWidgetViewForOnResume) {
				try {
					// updateMemoList returns the row count; with 0 memos the detail pane gets a
					// NullFragment so it does not keep showing a memo that no longer exists.
					int count = leftMemoListFragment.updateMemoList();
					if (count > 0) {
						leftMemoListFragment.selectMemo(0);
					} else {
						getFragmentManager().beginTransaction().replace(R.id.container, new NullFragment()).commit();
					}
				} catch (IllegalStateException ise) {
					ise.printStackTrace();
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			} else {
				isWidgetViewForOnResume = false;
			}
			// The same refresh and select-first rule applies to a search list sitting in the left
			// pane.
			if (getFragmentManager().findFragmentByTag("SearchMemoListFragment") != null) {
				try {
					int count = searchMemoListFragment.updateSearchMemoList();
					if (count > 0) {
						searchMemoListFragment.selectMemo(0);
					} else {
						getFragmentManager().beginTransaction().replace(R.id.container, new NullFragment()).commit();
					}
				} catch (IllegalStateException ise) {
					ise.printStackTrace();
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			}
		}
	}


	/**
	 * curMemo is the row position and memoId the database id. Single-pane pushes a collection view
	 * onto the back stack so Back returns to the list. Two-pane swaps only the detail pane, with
	 * no back-stack entry.
	 */
	@Override
	public void onMemoSelected(int curMemo, long memoId) {
		if (findViewById(R.id.list_container) == null) {
			// launch memo view for mobile devices
			CollectionMemoViewFragment colFragment = new CollectionMemoViewFragment();
			Bundle colBundles = new Bundle();
			colBundles.putInt("CurMemo", curMemo);
			colBundles.putLong("MemoId", memoId);
			colFragment.setArguments(colBundles);
			getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).replace(R.id.container, colFragment)
							.addToBackStack(null).commit();
		} else if ((getFragmentManager().findFragmentByTag("MemoNewFragment") == null) &&
				(getFragmentManager().findFragmentByTag("MemoEditFragment") == null)) {
			// launch memo view for tablets by updating fragment for MemoEditFragment, MemoNewFragment
			// must be checked because user can select memo to view even when memo editing or creating
			MemoViewFragment viewFragment = new MemoViewFragment();
			Bundle bundles = new Bundle();
			bundles.putLong("MemoId", memoId);
			viewFragment.setArguments(bundles);
			getFragmentManager().beginTransaction().replace(R.id.container, viewFragment).commit();
		}
	}


	/**
	 * Opens the new-memo editor preloaded with text. The tag "MemoNewFragment" lets onBackPressed
	 * save it and lets two-pane onMemoSelected avoid replacing it.
	 */
	@Override
	public void onNewMemoSelected(String text) {
		// create new memo
		MemoNewFragment newMemoFragment = new MemoNewFragment();
		Bundle args = new Bundle();
		args.putString("MemoContent", text);
		newMemoFragment.setArguments(args);
		getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
						.replace(R.id.container, newMemoFragment, "MemoNewFragment").addToBackStack(null).commit();
	}


	/**
	 * popBackStack is asynchronous, so the pops and the replace after them are queued and run in
	 * call order. Single-pane pops two entries and then pushes a collection view for the saved id
	 * at CurMemo 0. Two-pane pops one entry, shows the saved memo and reselects row 0 on the left.
	 */
	@Override
	public void onMemoEditSaved(long id) {
		if (findViewById(R.id.list_container) == null) {
			getFragmentManager().popBackStack();

			// transit to memo view for mobile devices
			getFragmentManager().popBackStack();
			CollectionMemoViewFragment colFragment = new CollectionMemoViewFragment();
			Bundle colBundles = new Bundle();
			colBundles.putLong("MemoId", id);
			colBundles.putInt("CurMemo", 0);
			colFragment.setArguments(colBundles);
			getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).replace(R.id.container, colFragment)
							.addToBackStack(null).commit();
		} else {
			// transit to memo view for tablets
			getFragmentManager().popBackStack();
			MemoViewFragment viewFragment = new MemoViewFragment();
			Bundle bundles = new Bundle();
			bundles.putLong("MemoId", id);
			viewFragment.setArguments(bundles);
			getFragmentManager().beginTransaction().replace(R.id.container, viewFragment).commit();

			// selects updated memo on left pane
			leftMemoListFragment.updateMemoList();
			leftMemoListFragment.selectMemo(0);
		}

		// Widgets show memo content, so they are refreshed after every edit.
		updateWidgets();
	
		String savedText = getString(R.string.string_saved);
		Toast.makeText(this, savedText, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Single-pane rebuilds the collection view at the same curMemo the user left from. Two-pane
	 * only needs one pop, back to the view fragment beneath the editor.
	 */
	@Override
	public void onMemoEditCancelled(int curMemo, long memoId) {
		// return to memo view
		if (findViewById(R.id.list_container) == null) {
			// return to previous view on mobile devices
			getFragmentManager().popBackStack();
			getFragmentManager().popBackStack();
			CollectionMemoViewFragment colFragment = new CollectionMemoViewFragment();
			Bundle colBundles = new Bundle();
			colBundles.putLong("MemoId", memoId);
			colBundles.putInt("CurMemo", curMemo);
			colFragment.setArguments(colBundles);
			getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).replace(R.id.container, colFragment)
							.addToBackStack(null).commit();
		} else {
			// return to previous fragment on tablets (MemoEditFragment -> MemoViewFragment)
			getFragmentManager().popBackStack();
		}

		// show cancelled message
		String cancelledText = getString(R.string.string_cancelled);
		Toast.makeText(this, cancelledText, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Mirrors onMemoEditCancelled for the search flow. The rebuilt collection carries the search
	 * string and ListType "search" so it pages through search results rather than the full list.
	 */
	@Override
	public void onMemoSearchEditCancelled(int curMemo, long memoId, String searchString) {
		// return to memo view
		if (findViewById(R.id.list_container) == null) {
			// return to previous view on mobile devices
			getFragmentManager().popBackStack();
			getFragmentManager().popBackStack();
			CollectionMemoSearchViewFragment colFragment = new CollectionMemoSearchViewFragment();
			Bundle colBundles = new Bundle();
			colBundles.putLong("MemoId", memoId);
			colBundles.putInt("CurMemo", curMemo);
			colBundles.putString("SearchString", searchString);
			colBundles.putString("ListType", "search");
			colFragment.setArguments(colBundles);
			getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
							.replace(R.id.container, colFragment, "CollectionMemoSearchViewFragment").addToBackStack(null).commit();
		} else {
			// return to previous fragment on tablets (MemoSearchEditFragment -> MemoSearchViewFragment)
			getFragmentManager().popBackStack();
		}

		// show cancelled message
		String cancelledText = getString(R.string.string_cancelled);
		Toast.makeText(this, cancelledText, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Single-pane pops the editor and the search collection beneath it, then pushes a fresh search
	 * collection at CurMemo 0. Two-pane shows the saved memo and reselects row 0 of the search
	 * list.
	 */
	@Override
	public void onMemoSearchEditSaved(long id, String searchString) {
		if (findViewById(R.id.list_container) == null) {
			// transit to search list view on mobile devices
			getFragmentManager().popBackStack();
			getFragmentManager().popBackStack();
			CollectionMemoSearchViewFragment colFragment = new CollectionMemoSearchViewFragment();
			Bundle colBundles = new Bundle();
			colBundles.putLong("MemoId", id);
			colBundles.putInt("CurMemo", 0);
			colBundles.putString("SearchString", searchString);
			colBundles.putString("ListType", "search");
			colFragment.setArguments(colBundles);
			getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
							.replace(R.id.container, colFragment, "CollectionMemoSearchViewFragment").addToBackStack(null).commit();
		} else {
			// transit to memo view for tablets
			getFragmentManager().popBackStack();
			MemoSearchViewFragment viewFragment = new MemoSearchViewFragment();
			Bundle bundles = new Bundle();
			bundles.putLong("MemoId", id);
			viewFragment.setArguments(bundles);
			getFragmentManager().beginTransaction().replace(R.id.container, viewFragment).commit();

			// selects updated memo on left pane
			searchMemoListFragment.updateSearchMemoList();
			searchMemoListFragment.selectMemo(0);
		}

		updateWidgets();

		String savedText = getString(R.string.string_saved);
		Toast.makeText(this, savedText, Toast.LENGTH_SHORT).show();
	}


	/**
	 * No setIntent call here, so getIntent still returns the intent that first started the
	 * activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}


	/**
	 * Only the search action and "MemoWidgetViewAction" are acted on; any other action leaves the
	 * screen as it is.
	 */
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			// Each search builds a new list fragment and adds a back-stack entry, so Back returns
			// to the previous list in whichever container it replaced.
			searchMemoListFragment = new MemoSearchListFragment();
			Bundle args = new Bundle();
			args.putString("SearchString", query);
			searchMemoListFragment.setArguments(args);
			if (findViewById(R.id.list_container) == null) {
				getFragmentManager().beginTransaction().replace(R.id.container, searchMemoListFragment, "SearchMemoListFragment")
								.addToBackStack(null).commit();
			} else {
				getFragmentManager().beginTransaction().replace(R.id.list_container, searchMemoListFragment, "SearchMemoListFragment")
								.addToBackStack(null).commit();
			}
		} else if ("MemoWidgetViewAction".equals(intent.getAction())) {
			isWidgetViewAction = true;
			// gets memo ID and push it to left pane
			Bundle bundles = intent.getExtras();
			// getLong yields 0 when the extra is absent, and that id is later passed to
			// findPosition.
			memoId = bundles.getLong("MemoId");
			mAppWidgetId = bundles.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		}
	}


	/**
	 * Called back from the memo list. After a widget intent it selects the row holding memoId;
	 * otherwise, in two-pane mode only, it selects row 0 so the detail pane is filled. The flag is
	 * cleared at the end, so only the first call after the intent jumps to the widget's memo.
	 */
	@Override
	public void onWidgetViewAction() {
		if (isWidgetViewAction) {
			if (findViewById(R.id.list_container) == null) {
				final MemoListFragment myMemoListFragment = (MemoListFragment) getFragmentManager().findFragmentByTag("MemoListFragment");
				myMemoListFragment.selectMemo(myMemoListFragment.findPosition(memoId));
			} else {
				final MemoListFragment myLeftMemoListFragment =
						(MemoListFragment) getFragmentManager().findFragmentByTag("LeftMemoListFragment");
				myLeftMemoListFragment.selectMemo(myLeftMemoListFragment.findPosition(memoId));

				// Stops the onResume that follows from overriding this selection with row 0.
				isWidgetViewForOnResume = true;
			}
		} else {
			if (findViewById(R.id.list_container) != null) {
				((MemoListFragment) getFragmentManager().findFragmentByTag("LeftMemoListFragment")).selectMemo(0);
			}
		}
		isWidgetViewAction = false;
	}


	/**
	 * Single-pane passes position, id and search string to the search collection, with no ListType
	 * set. Two-pane shows the memo in the detail pane.
	 */
	@Override
	public void onMemoSearchSelected(int curMemo, long memoId, String searchString) {
		if (findViewById(R.id.list_container) == null) {
			// launches search memo view for mobile devices
			CollectionMemoSearchViewFragment colFragment = new CollectionMemoSearchViewFragment();
			Bundle colBundles = new Bundle();
			colBundles.putInt("CurMemo", curMemo);
			colBundles.putLong("MemoId", memoId);
			colBundles.putString("SearchString", searchString);
			colFragment.setArguments(colBundles);
			getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
							.replace(R.id.container, colFragment).addToBackStack(null).commit();
		} else if (getFragmentManager().findFragmentByTag("MemoSearchEditFragment") == null) {
			// launches memo view, MemoSearchViewFragment for tablets
			// must be checked because user can select memo to view when memo is editing
			MemoSearchViewFragment viewFragment = new MemoSearchViewFragment();
			Bundle bundles = new Bundle();
			bundles.putLong("MemoId", memoId);
			viewFragment.setArguments(bundles);
			getFragmentManager().beginTransaction().replace(R.id.container, viewFragment).commit();
		}
	}


	/**
	 * Any earlier "brDialog" is removed in the same transaction that show() commits, so only one
	 * backup dialog exists at a time.
	 */
	@Override
	public void onBackupRestoreSelected() {
		// show backup/restore dialog fragment
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("brDialog");
		if (prev != null) {
			ft.remove(prev);
		}

		MemoBackupRestoreDialogFragment brDialog = new MemoBackupRestoreDialogFragment();
		brDialog.show(ft, "brDialog");
	}


	/**
	 * A new list instance replaces the old one so it reloads the restored data; in two-pane mode
	 * the field is reassigned so later callbacks reach the new instance.
	 */
	@Override
	public void onRestoreCompleted() {
		// update MemoListFragment after restoration
		if (findViewById(R.id.list_container) == null) {
			getFragmentManager().beginTransaction().replace(R.id.container, new MemoListFragment(), "MemoListFragment").commit();
		} else {
			leftMemoListFragment = new MemoListFragment();
			getFragmentManager().beginTransaction().replace(R.id.list_container, leftMemoListFragment, "LeftMemoListFragment").commit();
		}
	}


	/**
	 * Single-pane pops the editor and replaces the container with a fresh list. Two-pane shows the
	 * new memo and selects row 0 of the refreshed left list.
	 */
	@Override
	public void onNewMemoSaved(long id) {
		if (findViewById(R.id.list_container) == null) {
			getFragmentManager().popBackStack();
			getFragmentManager().beginTransaction().replace(R.id.container, new MemoListFragment(), "MemoListFragment").commit();
		} else {
			// transit to memo view for tablets
			getFragmentManager().popBackStack();
			MemoViewFragment viewFragment = new MemoViewFragment();
			Bundle bundles = new Bundle();
			bundles.putLong("MemoId", id);
			viewFragment.setArguments(bundles);
			getFragmentManager().beginTransaction().replace(R.id.container, viewFragment).commit();

			// selects new memo on left pane
			leftMemoListFragment.updateMemoList();
			leftMemoListFragment.selectMemo(0);

		}

		String savedText = getString(R.string.string_saved);
		Toast.makeText(this, savedText, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Single-pane returns to a fresh full list. Two-pane reloads the left list and selects row 0,
	 * or shows a NullFragment when the count is 0 so the detail pane does not keep showing the
	 * deleted memo.
	 */
	@Override
	public void onMemoDeleted() {
		if (findViewById(R.id.list_container) == null) {
			// back to MemoListFragment for mobile devices
			getFragmentManager().popBackStack();
			getFragmentManager().beginTransaction().replace(R.id.container, new MemoListFragment(), "MemoListFragment").commit();
		} else {
			// update list and select first memo on left pane
			int count = leftMemoListFragment.updateMemoList();
			if (count != 0) {
				leftMemoListFragment.selectMemo(0);
			} else {
				// call NullFragment if there is no memo
				getFragmentManager().beginTransaction().replace(R.id.container, new NullFragment()).commit();
			}
		}

		updateWidgets();

		String savedText = getString(R.string.string_deleted);
		Toast.makeText(this, savedText, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Same handling as onMemoDeleted, here for a delete started from the collection view.
	 */
	@Override
	public void onColMemoDeleted() {
		if (findViewById(R.id.list_container) == null) {
			// back to MemoListFragment for mobile devices
			getFragmentManager().popBackStack();
			getFragmentManager().beginTransaction().replace(R.id.container, new MemoListFragment(), "MemoListFragment").commit();
		} else {
			// update list and select first memo on left pane
			int count = leftMemoListFragment.updateMemoList();
			if (count != 0) {
				leftMemoListFragment.selectMemo(0);
			} else {
				// call Nullfragment if there is no memo
				getFragmentManager().beginTransaction().replace(R.id.container, new NullFragment()).commit();
			}
		}

		updateWidgets();

		String savedText = getString(R.string.string_deleted);
		Toast.makeText(this, savedText, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Single-pane pops the collection view and the search list beneath it, then rebuilds the
	 * search list with the same string so it reloads without the deleted memo. Two-pane refreshes
	 * the left memo list.
	 */
	@Override
	public void onColMemoSearchDeleted(String searchString) {
		if (findViewById(R.id.list_container) == null) {
			// back to search memo list for mobile devices
			getFragmentManager().popBackStack();
			getFragmentManager().popBackStack();
			MemoSearchListFragment memoSearchFragment = new MemoSearchListFragment();
			Bundle colBundles = new Bundle();
			colBundles.putString("SearchString", searchString);
			memoSearchFragment.setArguments(colBundles);
			getFragmentManager().beginTransaction().replace(R.id.container, memoSearchFragment, "SearchMemoListFragment").commit();
		} else {
			// update list and select first memo on left pane
			int count = leftMemoListFragment.updateMemoList();
			if (count != 0) {
				leftMemoListFragment.selectMemo(0);
			} else {
				// call Nullfragment if there is no memo
				getFragmentManager().beginTransaction().replace(R.id.container, new NullFragment()).commit();
			}
		}

		updateWidgets();

		String savedText = getString(R.string.string_deleted);
		Toast.makeText(this, savedText, Toast.LENGTH_SHORT).show();
	}


	/**
	 * ListType "list" tells the editor it came from the plain list; the tag "MemoEditFragment" is
	 * what onBackPressed and two-pane onMemoSelected look for.
	 */
	@Override
	public void onMemoEditSelected(long id) {
		// transit to memo edit view
		MemoEditFragment edtFragment = new MemoEditFragment();
		Bundle edtBundles = new Bundle();
		edtBundles.putLong("MemoId", id);
		edtBundles.putString("ListType", "list");
		edtFragment.setArguments(edtBundles);
		getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
						.replace(R.id.container, edtFragment, "MemoEditFragment").addToBackStack(null).commit();
	}


	/**
	 * Same as onMemoEditSelected, but also passes curMemo so a cancel can return the collection to
	 * the same position.
	 */
	@Override
	public void onColMemoEditSelected(int curMemo, long id) {
		// transit to memo edit view
		MemoEditFragment edtFragment = new MemoEditFragment();
		Bundle edtBundles = new Bundle();
		edtBundles.putLong("MemoId", id);
		edtBundles.putInt("CurMemo", curMemo);
		edtBundles.putString("ListType", "list");
		edtFragment.setArguments(edtBundles);
		getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
						.replace(R.id.container, edtFragment, "MemoEditFragment").addToBackStack(null).commit();
	}


	/**
	 * Uses the tag "MemoSearchEditFragment" even though the class is MemoEditFragment;
	 * onBackPressed and onMemoSearchSelected find the search editor by that tag.
	 */
	@Override
	public void onColMemoSearchEditSelected(int curMemo, long id, String searchString) {
		// transit to memo edit view
		MemoEditFragment edtFragment = new MemoEditFragment();
		Bundle edtBundles = new Bundle();
		edtBundles.putLong("MemoId", id);
		edtBundles.putInt("CurMemo", curMemo);
		edtBundles.putString("ListType", "search");
		edtBundles.putString("SearchString", searchString);
		edtFragment.setArguments(edtBundles);
		getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
						.replace(R.id.container, edtFragment, "MemoSearchEditFragment").addToBackStack(null).commit();
	}


	/**
	 * Search variant of onMemoEditSelected: ListType "search" and the search-edit tag, with no
	 * position or search string.
	 */
	@Override
	public void onMemoSearchEditSelected(long id) {
		// transit to memo edit view
		MemoEditFragment edtFragment = new MemoEditFragment();
		Bundle edtBundles = new Bundle();
		edtBundles.putLong("MemoId", id);
		edtBundles.putString("ListType", "search");
		edtFragment.setArguments(edtBundles);
		getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
						.replace(R.id.container, edtFragment, "MemoSearchEditFragment").addToBackStack(null).commit();
	}


	/**
	 * Single-pane pops back to the search list and reloads it. Two-pane reloads it and selects row
	 * 0, or shows a NullFragment when no result is left.
	 */
	@Override
	public void onMemoSearchDeleted() {
		if (findViewById(R.id.list_container) == null) {
			// back to search memo list for mobile devices
			getFragmentManager().popBackStack();
			// update search list after memo deletion
			searchMemoListFragment.updateSearchMemoList();
		} else {
			// update list and select first memo on left pane
			int count = searchMemoListFragment.updateSearchMemoList();
			if (count != 0) {
				searchMemoListFragment.selectMemo(0);
			} else {
				// call Nullfragment if there is no memo
				getFragmentManager().beginTransaction().replace(R.id.container, new NullFragment()).commit();
			}
		}

		updateWidgets();

		String deletedText = getString(R.string.string_deleted);
		Toast.makeText(this, deletedText, Toast.LENGTH_SHORT).show();
	}

	/**
	 * finish() closes the whole activity, not only the search list.
	 */
	@Override
	public void onSearchCancelled() {
		finish();
	}


	/**
	 * Popping removes the new-memo editor and nothing is saved.
	 */
	@Override
	public void onCancelNewMemo() {
		getFragmentManager().popBackStack();

		// show cancelled message
		String cancelledText = getString(R.string.string_cancelled);
		Toast.makeText(this, cancelledText, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Opens the database only to count memos; the cursor and the database are closed before any
	 * activity starts. With 0 memos a toast is shown instead of opening an empty delete screen.
	 */
	@Override
	public void onMultiDeleteSelected() {
		DBAdapter db= new DBAdapter(this);
		db.open();
		Cursor memos = db.getAllMemos();
		int currentCount = memos.getCount();
		memos.close();
		db.close();

		if (currentCount > 0) {
			Intent intent = new Intent(this, MultiDeleteActivity.class);
			startActivity(intent);
		} else {
			String warningText = getString(R.string.no_memo_to_delete);
			Toast.makeText(this, warningText, Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Counts with the same search the delete screen will run, and passes the string on as
	 * "MemoSearchString"; 0 matches gives the same toast.
	 */
	@Override
	public void onSearchMultiDeleteSelected(String searchString) {
		DBAdapter db= new DBAdapter(this);
		db.open();
		Cursor memos = db.searchMemo(searchString);
		int currentCount = memos.getCount();
		memos.close();
		db.close();

		if (currentCount > 0) {
			Intent intent = new Intent(this, SearchMultiDeleteActivity.class);
			intent.putExtra("MemoSearchString", searchString);
			startActivity(intent);
		} else {
			String warningText = getString(R.string.no_memo_to_delete);
			Toast.makeText(this, warningText, Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Checked in a fixed order: a new-memo editor, then a list editor, then a search editor, then
	 * a search list. Back in an editor saves, and the save callback then handles navigation. Back
	 * on a search list finishes the activity. Only with none of these present does the default
	 * back-stack pop happen.
	 */
	@Override
	public void onBackPressed() {
		MemoNewFragment myNewMemoFragment = (MemoNewFragment) getFragmentManager().findFragmentByTag("MemoNewFragment");
		MemoEditFragment myEditFragment = (MemoEditFragment) getFragmentManager().findFragmentByTag("MemoEditFragment");
		MemoEditFragment myEditSearchFragment = (MemoEditFragment) getFragmentManager().findFragmentByTag("MemoSearchEditFragment");
		MemoSearchListFragment myMemoSearchListFragment = (MemoSearchListFragment) getFragmentManager()
						.findFragmentByTag("SearchMemoListFragment");

		if (myNewMemoFragment != null) {
			myNewMemoFragment.saveNewMemo();
		} else if (myEditFragment != null) {
			myEditFragment.saveEditedMemo();
		} else if (myEditSearchFragment != null) {
			myEditSearchFragment.saveEditedMemo();
		} else if (myMemoSearchListFragment != null) {
			onSearchCancelled();
		} else {
			super.onBackPressed();
		}
	}


	/**
	 * Sends an explicit update broadcast to MemoWidgetProvider carrying the ids of all its placed
	 * widgets; with no widgets placed the array is empty.
	 */
	public void updateWidgets() {
		// update widgets
		Intent intent = new Intent(this, MemoWidgetProvider.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// Get all ids
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
		int[] widgetIds = appWidgetManager.
				getAppWidgetIds(new ComponentName(getApplication(), 
						MemoWidgetProvider.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
		// Update the widgets via broadcast
		sendBroadcast(intent);
	}
}
