package com.jaltemex.vietdaicand.lock.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltemex.vietdaicand.lock.R;
import com.jaltemex.vietdaicand.lock.data.LockSharedData;
import com.startapp.consentdialog.ConsentDialogListener;
import com.vdk.guide.GuideFragment;

/**
 * Hosts either the first-run guide or the main settings screen in R.id.container, chosen by the
 * "first_time_new" flag.
 */
public class MainActivity extends AppCompatActivity implements ConsentDialogListener {
    private LockSharedData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mData = LockSharedData.getInstance(getApplicationContext());

        // The flag is set to 1 right after the guide is shown, so the guide appears on the first
        // launch only, even if the user leaves before finishing it. A guide restored after the
        // activity is recreated, e.g. on rotation, is shown again until it finishes.
        if (mData.getValue(LockSharedData.KEY_FIRST_TIME, 0) == 0
                || getSupportFragmentManager().findFragmentByTag("guide") != null) {
            GuideFragment fragment = GuideFragment.newInstance(
                    new int[]{
                            R.layout.fragment_0th,
                            R.layout.fragment_1st,
                            R.layout.fragment_2nd,
                            R.layout.fragment_3rd
                    });
            // When the guide finishes it is swapped for the main screen; commitNow applies it at
            // once, so no queued transaction can run between them.
            fragment.setGuideListener(() -> {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, MainFragment.newInstance(), "main")
                        .commitNow();
            });

            // Plain commit here because onCreate is still running; the guide is added on the next
            // frame.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, "guide")
                    .commit();
            mData.setValue(LockSharedData.KEY_FIRST_TIME, 1);
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, MainFragment.newInstance(), "main")
                    .commitNow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConsentDialogDismissed() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
