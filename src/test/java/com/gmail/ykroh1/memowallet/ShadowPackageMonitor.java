package com.gmail.ykroh1.memowallet;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap: Robolectric's package manager cannot yet register a package monitor on SDK 35, which
 * ShareActionProvider.setShareIntent does through ActivityChooserModel. Here the monitor is simply
 * not registered; the share intent itself is kept as on a device.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {

    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {
    }
}
