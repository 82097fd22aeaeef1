/*
 * Settings screen for a lock service: each option is loaded from LockSharedData when the view is
 * built, shown as the selected or checked state of its view, and written back when the user
 * clicks. One button starts or stops LockService. The overlay permission is requested in onCreate
 * and again after each return from that settings screen. The about and guide screens replace this
 * fragment in the activity's container and are added to the back stack, so Back returns here.
 */
package com.jaltemex.vietdaicand.lock.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jaltemex.vietdaicand.lock.LockUtils;
import com.jaltemex.vietdaicand.lock.R;
import com.jaltemex.vietdaicand.lock.data.LockSharedData;
import com.jaltemex.vietdaicand.lock.fingerprint.BiometricUtils;
import com.jaltemex.vietdaicand.lock.service.LockService;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.Mrec;
import com.startapp.consentdialog.ConsentDialogFragment;
import com.vdk.Utils;
import com.vdk.about.AboutFragment;
import com.vdk.guide.GuideFragment;

public class MainFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for the overlay-permission settings screen, matched in onActivityResult to
     * check the permission again.
     */
    private static final int CODE_OVERLAY_PERMISSION = 10001;

    /**
     * Set in onCreate, which runs before onCreateView, so every click handler and initView can use
     * it.
     */
    private Context mContext;
    private LockSharedData mData;

    /**
     * Its selected state stands for "service running" and is flipped locally on each click.
     */
    private View mControl;

    /**
     * The four lock-style views act as one single-choice group through their selected state; the
     * stored value is the matching drawable resource id.
     */
    private View mLockClassic;
    private View mLockFace;
    private View mLockSun;
    private View mLockFlower;

    private RadioButton mMin;
    private RadioButton mNormal;
    private RadioButton mMax;

    /**
     * Unlock-method views; each one's tag must hold the integer stored under KEY_UNLOCK_METHOD,
     * because setSelectedUnlockMethod parses it.
     */
    private View mTouch1;
    private View mTouch2;
    private View mTouch3;
    private View mTouch4;
    private View mPass;
    private View mTouch4Parent;

    private View mRate;
    private View mShare;

    private Switch mSwNotify;
    private Switch mSwScreenOn;

    private ViewGroup mView;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
        mData = LockSharedData.getInstance(mContext);

        // Opens the system overlay-permission screen as soon as the fragment is created, if the
        // permission is missing; the boolean result is not used here.
        requestPermission();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = (ViewGroup) inflater.inflate(R.layout.fragment_main, container, false);
        initView(mView);
        return mView;
    }

    private void initView(ViewGroup v) {
        mControl = v.findViewById(R.id.control);
        mControl.setOnClickListener(this);
        // Reads the real service state rather than a stored flag, so the button matches whether
        // LockService is actually running.
        mControl.setSelected(LockUtils.isServiceRunning(mContext, LockService.class));

        mLockClassic = v.findViewById(R.id.lock_classic);
        mLockClassic.setOnClickListener(this);

        mLockFace = v.findViewById(R.id.lock_face);
        mLockFace.setOnClickListener(this);

        mLockSun = v.findViewById(R.id.lock_sun);
        mLockSun.setOnClickListener(this);

        mLockFlower = v.findViewById(R.id.lock_flower);
        mLockFlower.setOnClickListener(this);

        // When nothing is stored, the default ic_lock selects the classic style; a stored id that
        // matches no case leaves all four unselected.
        switch (mData.getValue(LockSharedData.KEY_LOCK_STYLE, R.drawable.ic_lock)) {
            case R.drawable.ic_lock:
                mLockClassic.setSelected(true);
                break;
            case R.drawable.ic_lock_face:
                mLockFace.setSelected(true);
                break;
            case R.drawable.ic_lock_flower:
                mLockFlower.setSelected(true);
                break;
            case R.drawable.ic_lock_sun:
                mLockSun.setSelected(true);
                break;
        }

        mRate = v.findViewById(R.id.rate);
        mRate.setOnClickListener(this);
        mShare = v.findViewById(R.id.share);
        mShare.setOnClickListener(this);

        mTouch1 = v.findViewById(R.id.touch1);
        mTouch1.setOnClickListener(this);
        mTouch2 = v.findViewById(R.id.touch2);
        mTouch2.setOnClickListener(this);
        mTouch3 = v.findViewById(R.id.touch3);
        mTouch3.setOnClickListener(this);
        mTouch4 = v.findViewById(R.id.touch4);
        mTouch4.setOnClickListener(this);
        mPass = v.findViewById(R.id.pass);
        mPass.setOnClickListener(this);

        // The default is UNLOCK_TAP2; a stored 1000 selects the pass view. Any other value leaves
        // every option unselected until the user picks one.
        int unLockMethod = mData.getValue(LockSharedData.KEY_UNLOCK_METHOD, LockSharedData.UNLOCK_TAP2);
        if (unLockMethod == LockSharedData.UNLOCK_TAP1) {
            setSelectedUnlockMethod(mTouch1);
        } else if (unLockMethod == LockSharedData.UNLOCK_TAP2) {
            setSelectedUnlockMethod(mTouch2);
        } else if (unLockMethod == LockSharedData.UNLOCK_TAP3) {
            setSelectedUnlockMethod(mTouch3);
        } else if (unLockMethod == LockSharedData.UNLOCK_TAP4) {
            setSelectedUnlockMethod(mTouch4);
        } else if (unLockMethod == 1000) {
            setSelectedUnlockMethod(mPass);
        }

        mTouch4Parent = v.findViewById(R.id.touch4parent);
        // On API 28 and above with biometric hardware, the pass option is shown and the touch4 row
        // is hidden. Otherwise both keep the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && BiometricUtils.isHardwareSupported(mContext)) {
            mPass.setVisibility(View.VISIBLE);
            mTouch4Parent.setVisibility(View.GONE);
        }

        int lockSize = mData.getValue(LockSharedData.KEY_LOCK_SIZE, LockSharedData.SIZE_NORMAL);
        mMin = v.findViewById(R.id.min);
        mMin.setOnClickListener(this);
        // Each size button's tag is parsed as an integer and compared by equality with the stored
        // size, so only the button whose tag equals it is checked. A tag that is not numeric
        // throws NumberFormatException.
        mMin.setChecked(lockSize == Integer.parseInt(mMin.getTag().toString()));
        mNormal = v.findViewById(R.id.normal);
        mNormal.setOnClickListener(this);
        mNormal.setChecked(lockSize == Integer.parseInt(mNormal.getTag().toString()));
        mMax = v.findViewById(R.id.max);
        mMax.setOnClickListener(this);
        mMax.setChecked(lockSize == Integer.parseInt(mMax.getTag().toString()));

        mSwNotify = v.findViewById(R.id.swNotify);
        // The listener is attached before setChecked. Setting the initial state therefore calls
        // onCheckedChanged when it changes the switch, which writes the same value back to
        // storage.
        mSwNotify.setOnCheckedChangeListener(this);
        mSwNotify.setChecked(mData.getValue(LockSharedData.KEY_NOTIFICATION, 1) == 1);
        mSwScreenOn = v.findViewById(R.id.swScreenOn);
        mSwScreenOn.setOnCheckedChangeListener(this);
        mSwScreenOn.setChecked(mData.getValue(LockSharedData.KEY_KEEP_SCREEN_ON, 1) == 1);

        v.findViewById(R.id.moreApp).setOnClickListener(this);
        v.findViewById(R.id.aboutUs).setOnClickListener(this);
        v.findViewById(R.id.guide).setOnClickListener(this);

        // Ads are only added once the user has made a consent decision
        if (ConsentDialogFragment.isUserDecisionSaved(mContext)) {
            if (mView != null) {
                FrameLayout bannerLayout = mView.findViewById(R.id.startAppBanner);
                // An ad view is added only to an empty container, so each slot holds at most one.
                if (bannerLayout != null && bannerLayout.getChildCount() < 1) {
                    bannerLayout.addView(new Banner(getActivity()),
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
                }
                FrameLayout mrecLayout = mView.findViewById(R.id.startAppMrec);
                if (mrecLayout != null && mrecLayout.getChildCount() < 1) {
                    mrecLayout.addView(new Mrec(getActivity()),
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
                }
            }
        }
    }

    private void showAds() {
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.control:
                // Passes the current running state so that controlService does the opposite: stop
                // if running, start if not. The button's selection is then flipped rather than
                // re-read.
                controlService(LockUtils.isServiceRunning(mContext, LockService.class));
                mControl.setSelected(!mControl.isSelected());
                showAds();
                break;

            case R.id.lock_classic:
            case R.id.lock_face:
            case R.id.lock_flower:
            case R.id.lock_sun:
                setLockStyle(v);
                break;

            case R.id.rate:
                Utils.rateApp(mContext);
                break;
            case R.id.share: {
                // Shares plain text containing the store link built from this app's package name.
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                startActivity(Intent.createChooser(share, getString(R.string.share)));
                break;
            }
            case R.id.moreApp:
                Utils.moreApp(mContext, "Sample Apps");
                break;

            case R.id.touch1:
            case R.id.touch2:
            case R.id.touch3:
            case R.id.touch4:
                setSelectedUnlockMethod(v);
                break;
            case R.id.pass:
                // If the permission check fails, nothing happens. With the permission but no
                // enrolled fingerprint, the selection stays unchanged, a toast is shown and
                // security settings open.
                if (BiometricUtils.isPermissionGranted(mContext)) {
                    if (BiometricUtils.isFingerprintAvailable(mContext)) {
                        setSelectedUnlockMethod(v);
                    } else {
                        Toast.makeText(mContext, "You must setup fingerprint first", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                    }
                }
                break;

            case R.id.min:
            case R.id.normal:
            case R.id.max:
                setSelectedLockSize((RadioButton) v);
                break;

            case R.id.aboutUs: {
                // Hiding this fragment and adding the transaction to the back stack lets Back pop
                // the about screen and show the main screen again.
                FragmentManager fm = getFragmentManager();
                fm.beginTransaction()
                        .addToBackStack("main")
                        .hide(this)
                        .replace(R.id.container, AboutFragment.newInstance(""), "about").commit();

                break;
            }
            case R.id.guide: {
                // Uses the same four pages the activity shows on first launch.
                Fragment fragment = GuideFragment.newInstance(
                        new int[]{
                                R.layout.fragment_0th,
                                R.layout.fragment_1st,
                                R.layout.fragment_2nd,
                                R.layout.fragment_3rd
                        });
                FragmentManager fm = getFragmentManager();
                fm.beginTransaction()
                        .addToBackStack("main")
                        .hide(this)
                        .replace(R.id.container, fragment, "guide").commit();
                break;
            }
        }
    }

    /**
     * Clicking the already-selected style returns early, so storage is written only when the
     * choice changes. All four are cleared before the clicked one is selected, which keeps exactly
     * one marked.
     */
    private void setLockStyle(View v) {
        if (v.isSelected())
            return;
        mLockFlower.setSelected(false);
        mLockSun.setSelected(false);
        mLockFace.setSelected(false);
        mLockClassic.setSelected(false);

        v.setSelected(true);
        switch (v.getId()) {
            case R.id.lock_classic:
                mData.setValue(LockSharedData.KEY_LOCK_STYLE, R.drawable.ic_lock);
                break;
            case R.id.lock_face:
                mData.setValue(LockSharedData.KEY_LOCK_STYLE, R.drawable.ic_lock_face);
                break;
            case R.id.lock_flower:
                mData.setValue(LockSharedData.KEY_LOCK_STYLE, R.drawable.ic_lock_flower);
                break;
            case R.id.lock_sun:
                mData.setValue(LockSharedData.KEY_LOCK_STYLE, R.drawable.ic_lock_sun);
                break;
        }
    }

    private void controlService(boolean currentState) {
        Intent intent = new Intent(mContext, LockService.class);
        // true means the service is running and is stopped; false starts it.
        if (currentState) {
            mContext.stopService(intent);
        } else {
            mContext.startService(intent);
        }
    }

    /**
     * Same pattern as setLockStyle. The early return skips rewriting an unchanged choice, and the
     * stored value comes from the clicked view's tag, e.g. the pass view's tag must parse to the
     * value initView compares with 1000.
     */
    private void setSelectedUnlockMethod(View v) {
        if (v.isSelected())
            return;
        mTouch1.setSelected(false);
        mTouch2.setSelected(false);
        mTouch3.setSelected(false);
        mTouch4.setSelected(false);
        mPass.setSelected(false);
        v.setSelected(true);
        mData.setValue(LockSharedData.KEY_UNLOCK_METHOD, Integer.parseInt(v.getTag().toString()));
    }

    private void setSelectedLockSize(RadioButton radioButton) {
        // Checks the clicked button explicitly and stores its tag, parsed as the size value
        // initView compares against.
        radioButton.setChecked(true);
        mData.setValue(LockSharedData.KEY_LOCK_SIZE, Integer.parseInt(radioButton.getTag().toString()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores 1 or 0, matching the read side in initView, which treats only 1 as on.
        if (buttonView.getId() == R.id.swNotify) {
            mData.setValue(LockSharedData.KEY_NOTIFICATION, isChecked ? 1 : 0);
        } else if (buttonView.getId() == R.id.swScreenOn) {
            mData.setValue(LockSharedData.KEY_KEEP_SCREEN_ON, isChecked ? 1 : 0);
        }
    }

    /**
     * Request permission for device Android >= M
     */
    private boolean requestPermission() {
        // Below API 23, this method does no overlay check and returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                // Opens the overlay settings page for this package and returns false while the
                // permission is missing.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName())), CODE_OVERLAY_PERMISSION);
                return false;
            }
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from that settings page, the check runs again. If the permission is still
        // missing, the page opens again, so the user keeps returning to it until the permission is
        // granted.
        if (requestCode == CODE_OVERLAY_PERMISSION) {
            requestPermission();
        }
    }
}
