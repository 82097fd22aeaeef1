/*
 * Stand-in for AboutFragment of the maker's own library (com.vdk), which no registry serves: shows
 * the app's name, its version and the given text.
 */
package com.vdk.about;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AboutFragment extends Fragment {
    private static final String KEY_TEXT = "text";

    public static AboutFragment newInstance(String text) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        PackageManager pm = context.getPackageManager();
        String version;
        try {
            version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        TextView view = new TextView(context);
        view.setPadding(48, 48, 48, 48);
        view.setTextSize(18);
        view.setText(context.getApplicationInfo().loadLabel(pm) + "\nVersion " + version + "\n\n"
                + requireArguments().getString(KEY_TEXT));
        return view;
    }
}
