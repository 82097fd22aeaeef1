/*
 * Stand-in for GuideFragment of the maker's own library (com.vdk), which no registry serves: shows
 * the given layouts as pages, one after another, with a Next button that reads Done on the last
 * page. Done tells the listener, or without one goes back.
 */
package com.vdk.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class GuideFragment extends Fragment {
    private static final String KEY_LAYOUTS = "layouts";

    private GuideListener mGuideListener;
    private int[] mLayouts;
    private int mPage;
    private FrameLayout mPageView;
    private Button mNext;

    public interface GuideListener {
        void onGuideFinished();
    }

    public static GuideFragment newInstance(int[] layouts) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putIntArray(KEY_LAYOUTS, layouts);
        fragment.setArguments(args);
        return fragment;
    }

    public void setGuideListener(GuideListener guideListener) {
        mGuideListener = guideListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayouts = requireArguments().getIntArray(KEY_LAYOUTS);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mPageView = new FrameLayout(getContext());
        root.addView(mPageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mNext = new Button(getContext());
        mNext.setOnClickListener(v -> {
            if (mPage < mLayouts.length - 1) {
                mPage++;
                showPage();
            } else if (mGuideListener != null) {
                mGuideListener.onGuideFinished();
            } else {
                getFragmentManager().popBackStack();
            }
        });
        root.addView(mNext, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showPage();
        return root;
    }

    private void showPage() {
        mPageView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(mLayouts[mPage], mPageView, true);
        mNext.setText(mPage == mLayouts.length - 1 ? "Done" : "Next");
    }
}
