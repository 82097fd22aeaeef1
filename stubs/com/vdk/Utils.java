/*
 * Stand-in for Utils of the maker's own library (com.vdk), which no registry serves: opens this
 * app's page, or a publisher's apps, in the store, or on the store's web site where no store app is.
 */
package com.vdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {
    public static void rateApp(Context context) {
        String query = "details?id=" + context.getPackageName();
        openStore(context, "market://" + query, "https://play.google.com/store/apps/" + query);
    }

    public static void moreApp(Context context, String publisher) {
        String query = "search?q=" + Uri.encode("pub:" + publisher);
        openStore(context, "market://" + query, "https://play.google.com/store/" + query);
    }

    private static void openStore(Context context, String storeUri, String webUri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
