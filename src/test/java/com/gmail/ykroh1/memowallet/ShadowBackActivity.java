package com.gmail.ykroh1.memowallet;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host gap: Robolectric's Activity.onBackPressed only finishes the activity. This runs the
 * platform's own code instead, which first pops the fragment back stack, as Back does on a device.
 */
@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {

    @Implementation
    protected void onBackPressed() {
        reflector(PlatformActivity.class, realActivity).onBackPressed();
    }

    @ForType(Activity.class)
    interface PlatformActivity {
        @Direct
        void onBackPressed();
    }
}
