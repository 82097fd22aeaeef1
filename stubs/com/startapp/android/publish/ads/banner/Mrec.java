/*
 * Stand-in for the ad SDK's Mrec (com.startapp), which is not rebuilt: an empty view where its ad
 * would show.
 */
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.view.View;

public class Mrec extends View {
    public Mrec(Activity activity) {
        super(activity);
    }
}
