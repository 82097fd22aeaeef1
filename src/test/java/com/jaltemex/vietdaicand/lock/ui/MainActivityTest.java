/*
 * Checks MainActivity under Robolectric, from the first-launch guide through the settings, the
 * service switch, stored choices, outgoing intents, ads and the shared-data listener. setUp makes
 * LockSharedData anew and grants the overlay permission, so each test starts from default settings
 * with no permission request. openSettings marks the guide as seen before launching. Whether the
 * settings are on screen is read from whether R.id.control can be found.
 */
package com.jaltemex.vietdaicand.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltemex.vietdaicand.lock.R;
import com.jaltemex.vietdaicand.lock.data.FreshSharedData;
import com.jaltemex.vietdaicand.lock.data.LockSharedData;
import com.jaltemex.vietdaicand.lock.service.LockService;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.Mrec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The share text must equal this whole string.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.jaltemex.vietdaicand.lock";

    private Application app;
    private LockSharedData data;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = FreshSharedData.of(app);
        // Granted by default so launches go straight on; the permission test withdraws it before
        // launching.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static MainActivity launch() {
        // setup runs the activity up to resumed and visible; idling then runs fragment
        // transactions that were posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** A launch after the first: the guide has been seen. */
    private MainActivity openSettings() {
        // 1 marks the guide as seen; the activity reads it when created, so it must be set before
        // launch.
        data.setValue(LockSharedData.KEY_FIRST_TIME, 1);
        return launch();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static boolean selected(Activity activity, int id) {
        return activity.findViewById(id).isSelected();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /** Presses the guide's Next button through every page, then Done. */
    private static void finishGuide(MainActivity activity) {
        Fragment guide = activity.getSupportFragmentManager().findFragmentByTag("guide");
        // The button is taken as the second child of the guide's root view, so the guide's layout
        // must keep it there.
        Button next = (Button) ((ViewGroup) guide.getView()).getChildAt(1);
        // Three Next presses lead to the last page, whose button reads Done: four pages in all.
        for (int page = 0; page < 3; page++) {
            assertEquals("Next", next.getText().toString());
            next.performClick();
        }
        assertEquals("Done", next.getText().toString());
        next.performClick();
        idle();
    }

    @Test
    public void firstLaunchShowsGuideThenSettingsAndLaterLaunchesSettingsAtOnce() {
        MainActivity first = launch();
        // While the guide shows, the settings layout is not in the view tree at all.
        assertNull(first.findViewById(R.id.control));
        assertNotNull(first.getSupportFragmentManager().findFragmentByTag("guide"));

        finishGuide(first);
        assertNotNull(first.findViewById(R.id.control));

        // Nothing is written before this second launch, so finishing the guide must have stored
        // that it was seen.
        assertNotNull(launch().findViewById(R.id.control));
    }

    @Test
    public void overlayPermissionIsAskedUntilGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = openSettings();

        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());

        // A cancelled request is asked again at once.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        // Once the permission is granted, no further request is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void controlStartsAndStopsTheService() {
        MainActivity activity = openSettings();
        assertFalse(selected(activity, R.id.control));

        click(activity, R.id.control);
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(selected(activity, R.id.control));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LockService.class);
        // With this running-service list on ActivityManager, a new launch shows the control
        // selected, so the activity reads the service's state from that list.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertTrue(selected(openSettings(), R.id.control));

        // The first activity still shows the control selected, so this click stops the service.
        click(activity, R.id.control);
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(selected(activity, R.id.control));
    }

    @Test
    public void choicesPersistAndShowSelected() {
        MainActivity activity = openSettings();
        // Defaults are classic style, normal size and two taps, with no fingerprint choice without
        // a fingerprint sensor.
        assertTrue(selected(activity, R.id.lock_classic));
        assertTrue(checked(activity, R.id.normal));
        assertTrue(selected(activity, R.id.touch2));
        assertEquals(View.GONE, activity.findViewById(R.id.pass).getVisibility());

        click(activity, R.id.lock_face);
        click(activity, R.id.max);
        click(activity, R.id.touch3);
        // The style is stored as the drawable's resource id; max stores size 3 and touch3 stores
        // method 3.
        assertEquals(R.drawable.ic_lock_face, data.getValue(LockSharedData.KEY_LOCK_STYLE, 0));
        assertEquals(3, data.getValue(LockSharedData.KEY_LOCK_SIZE, 0));
        assertEquals(3, data.getValue(LockSharedData.KEY_UNLOCK_METHOD, 0));

        // A new activity reads the stored values back and marks only those choices.
        MainActivity again = openSettings();
        assertTrue(selected(again, R.id.lock_face));
        assertFalse(selected(again, R.id.lock_classic));
        assertTrue(checked(again, R.id.max));
        assertFalse(checked(again, R.id.normal));
        assertTrue(selected(again, R.id.touch3));
        assertFalse(selected(again, R.id.touch2));
    }

    @Test
    public void fingerprintChoiceNeedsAnEnrolledFinger() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        // Sensor, hardware and permission are present but no finger is enrolled yet; while the
        // fingerprint choice is shown, the four-tap choice is hidden.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        MainActivity activity = openSettings();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pass).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.touch4parent).getVisibility());

        click(activity, R.id.pass);
        // Without an enrolled finger the choice is refused: a toast appears, the security settings
        // open and the choice stays unselected.
        assertEquals("You must setup fingerprint first", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(selected(activity, R.id.pass));

        fingerprint.setDefaultFingerprints(1);
        click(activity, R.id.pass);
        assertTrue(selected(activity, R.id.pass));
        // With one finger enrolled, the choice is taken and stored as 1000.
        assertEquals(1000, data.getValue(LockSharedData.KEY_UNLOCK_METHOD, 0));
    }

    @Test
    public void switchesStoreTheirStateAndShowItAgain() {
        MainActivity activity = openSettings();
        assertTrue(checked(activity, R.id.swNotify));
        assertTrue(checked(activity, R.id.swScreenOn));

        click(activity, R.id.swNotify);
        click(activity, R.id.swScreenOn);
        // Reading with -1 as the default shows that 0 was written, not merely absent.
        assertEquals(0, data.getValue(LockSharedData.KEY_NOTIFICATION, -1));
        assertEquals(0, data.getValue(LockSharedData.KEY_KEEP_SCREEN_ON, -1));

        MainActivity again = openSettings();
        assertFalse(checked(again, R.id.swNotify));
        assertFalse(checked(again, R.id.swScreenOn));
    }

    @Test
    public void rateMoreAppsAndShareOpenTheStoreAndShareTheLink() {
        MainActivity activity = openSettings();

        click(activity, R.id.rate);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

        click(activity, R.id.moreApp);
        // getQueryParameter decodes the encoded publisher query, so the plain text is compared.
        assertEquals("pub:Sample Apps", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("q"));

        click(activity, R.id.share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Sharing goes through a chooser that wraps an ACTION_SEND intent carrying the store link
        // as text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutAndGuideReturnToTheSettings() {
        MainActivity activity = openSettings();

        click(activity, R.id.aboutUs);
        // The about screen replaces the settings; its text begins with the app label and version
        // name.
        assertNull(activity.findViewById(R.id.control));
        Fragment about = activity.getSupportFragmentManager().findFragmentByTag("about");
        assertTrue(((TextView) about.getView()).getText().toString().startsWith("Touch Lock\nVersion 1.0"));
        // Back pops the about screen and brings the settings back.
        activity.onBackPressed();
        idle();
        assertNotNull(activity.findViewById(R.id.control));

        click(activity, R.id.guide);
        finishGuide(activity);
        assertNotNull(activity.findViewById(R.id.control));

        // Leaving the guide with Back instead of Done also returns to the settings.
        click(activity, R.id.guide);
        assertNull(activity.findViewById(R.id.control));
        activity.onBackPressed();
        idle();
        assertNotNull(activity.findViewById(R.id.control));
    }

    @Test
    public void adsAreAddedOnceOnlyWhereConsentIsStored() {
        MainActivity activity = openSettings();
        // Without a stored consent decision, neither ad container gets a child.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.startAppBanner)).getChildCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.startAppMrec)).getChildCount());

        // commit writes at once, so the next launch sees it; the consent check used here only asks
        // whether the key exists, not its value.
        app.getSharedPreferences("startapp_consent", Context.MODE_PRIVATE).edit().putBoolean("decision", true).commit();
        MainActivity again = openSettings();
        ViewGroup banner = again.findViewById(R.id.startAppBanner);
        ViewGroup mrec = again.findViewById(R.id.startAppMrec);
        // Exactly one child in each container: each ad view is added once.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof Banner);
        assertEquals(1, mrec.getChildCount());
        assertTrue(mrec.getChildAt(0) instanceof Mrec);
    }

    @Test
    public void sharedDataTellsItsListenerOfItsFiveKeysOnly() {
        List<String> told = new ArrayList<>();
        // The proxy records each call as its method name and first argument.
        data.setOnSharedDataChanged((LockSharedData.OnSharedDataChanged) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{LockSharedData.OnSharedDataChanged.class},
                (proxy, method, args) -> told.add(method.getName() + "=" + args[0])));

        // All six keys are written with 7 and each reads back 7, but writing KEY_FIRST_TIME calls
        // no listener method; the other five are reported in the order written.
        for (String key : new String[]{LockSharedData.KEY_KEEP_SCREEN_ON, LockSharedData.KEY_NOTIFICATION,
                LockSharedData.KEY_LOCK_STYLE, LockSharedData.KEY_LOCK_SIZE, LockSharedData.KEY_UNLOCK_METHOD,
                LockSharedData.KEY_FIRST_TIME}) {
            data.setValue(key, 7);
            assertEquals(7, data.getValue(key, 0));
        }
        assertEquals(Arrays.asList("onKeepScreenOnChanged=7", "onNotificationChanged=7", "onLockStyleChanged=7",
                "onLockSizeChanged=7", "onUnlockMethodChanged=7"), told);
    }
}
