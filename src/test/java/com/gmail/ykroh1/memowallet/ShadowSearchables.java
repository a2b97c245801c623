package com.gmail.ykroh1.memowallet;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

/**
 * Host gap: Robolectric's SearchManager knows no searchable activity. This reads the activity's
 * android.app.searchable meta-data with the platform's own parser, as the search service does.
 */
@Implements(SearchManager.class)
public class ShadowSearchables extends ShadowSearchManager {

    @Implementation
    protected SearchableInfo getSearchableInfo(ComponentName component) {
        Context context = RuntimeEnvironment.getApplication();
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);
            return SearchableInfo.getActivityMetaData(context, info, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
