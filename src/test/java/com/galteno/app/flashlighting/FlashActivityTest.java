/*
 * Drives the flashlight screen end to end under Robolectric. Each test launches through
 * FlashActivityLauncher.start with a chosen flash feature and permission, and taps views and
 * dialog buttons. It then reads the results back from the fragment's views, its private camera and
 * runner fields, toasts, dialogs and recorded media players. Every tap idles the main looper so
 * posted work lands before the asserts. Blinking checks run against the wall clock while the
 * fragment's runner thread works, so they take real seconds and judge sets of seen colours rather
 * than exact sequences.
 */
package com.galteno.app.flashlighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs each job of the main screen from FlashActivity, tapping the buttons that
 * FlashFragment_ViewBinding binds.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {
    /**
     * Exact unlit screen colour; tests compare whole ints, so a change to the fragment's idle
     * background must be mirrored here.
     */
    private static final int DARK = Color.parseColor("#04181a");
    private static final int WHITE = Color.WHITE;

    private ActivityController<FlashActivity> controller;
    private FlashActivity activity;
    private FlashFragment fragment;
    /**
     * Shadows of every MediaPlayer created, in order, so the last entry is the newest clip; each
     * test instance has its own list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void recordPlayers() {
        // Set before each start so players created during launch count too, and so the listener
        // points at this instance's list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Every test calls this first; if the layout stops declaring the fragment under
     * fragment_flash, the lookup gives null and later field reads fail.
     */
    private void start(boolean hasFlash, boolean cameraGranted) {
        controller = FlashActivityLauncher.start(hasFlash, cameraGranted);
        activity = controller.get();
        fragment = (FlashFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_flash);
    }

    private void tap(View view) {
        // performClick returns true only when the view has a click listener, so tapping an unbound
        // view fails here instead of passing silently.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(AlertDialog dialog, int button) {
        tap(dialog.getButton(button));
    }

    private Camera camera() {
        // Reads the private camera field by name, so renaming it breaks these tests; null means no
        // camera is held.
        return ReflectionHelpers.getField(fragment, "camera");
    }

    private String torch() {
        return camera().getParameters().getFlashMode();
    }

    private int background() {
        // Assumes viewFragment's background stays a plain ColorDrawable; anything else throws
        // ClassCastException.
        return ((ColorDrawable) fragment.viewFragment.getBackground()).getColor();
    }

    private int icon(View view) {
        // Icon state is checked by the resource the drawable was loaded from, compared with
        // R.mipmap ids, not by pixels.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Down and up come at one time and one point, halfway down the view, so a seek bar or
        // picker settles on the value under x.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Releases the seek bar at the given fraction of its track. */
    private void slide(SeekBar bar, float fraction) {
        // Padding lies outside the track: a 500 px bar with 16 px on each side has a 468 px track,
        // so 0 releases at x = 16 and 1 at x = 484.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        touch(bar, bar.getPaddingLeft() + fraction * track);
    }

    /** The backgrounds the screen shows over the given time while the runner blinks. */
    private Set<Integer> backgroundsOver(long millis) throws InterruptedException {
        Set<Integer> seen = new HashSet<>();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Real sleeps let the runner thread move on, and idling applies posted work before
            // each sample. At one sample per 20 ms, a 1000 ms window gives about 50 samples, so
            // very short flashes can be missed.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            seen.add(background());
        }
        return seen;
    }

    /**
     * Waits until the runner has just blinked, so that it sleeps through the next step. A blink
     * it posts while the seek bar is released can land after the steady light.
     */
    private void awaitBlink() throws InterruptedException {
        int before = background();
        // There is no time limit: a screen that never changes colour hangs the test.
        while (background() == before) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void assertOnlyBackVisible(boolean onlyBack) {
        // true expects Back alone; false expects power and the three panels, with Back gone.
        int controls = onlyBack ? View.GONE : View.VISIBLE;
        assertEquals(onlyBack ? View.VISIBLE : View.GONE, fragment.btnBack.getVisibility());
        assertEquals(controls, fragment.btnPower.getVisibility());
        assertEquals(controls, fragment.lnlMainControl.getVisibility());
        assertEquals(controls, fragment.lnlLeftSeekBar.getVisibility());
        assertEquals(controls, fragment.lnlExtras.getVisibility());
    }

    /**
     * With a flash and the permission granted, launch opens in flash mode with the colour panel
     * and club button hidden and the camera open.
     */
    @Test
    public void startsOnMainScreenInFlashModeWithCameraHeld() {
        start(true, true);
        assertOnlyBackVisible(false);
        assertEquals(R.mipmap.icon_btn_flash_on, icon(fragment.btnFlash));
        assertEquals(View.GONE, fragment.lnlColor.getVisibility());
        assertEquals(View.GONE, fragment.btnClubMode.getVisibility());
        assertNotNull(camera());
        assertFalse(shadowOf(camera()).isReleased());
    }

    /**
     * Without a flash, OK on the launch dialog switches to screen mode; Back after lighting the
     * screen must not bring the flash or both buttons back.
     */
    @Test
    public void withoutFlashOkFallsBackToScreenMode() {
        start(false, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_not_support_flash),
                shadowOf(dialog).getMessage());
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, fragment.btnFlash.getVisibility());
        assertEquals(View.GONE, fragment.btnBoth.getVisibility());
        assertEquals(View.VISIBLE, fragment.lnlColor.getVisibility());
        assertEquals(View.VISIBLE, fragment.btnClubMode.getVisibility());
        assertEquals(R.mipmap.icon_btn_screen_on, icon(fragment.btnScreen));

        tap(fragment.btnPower);
        assertEquals(WHITE, background());
        tap(fragment.btnBack);
        assertEquals(View.GONE, fragment.btnFlash.getVisibility());
        assertEquals(View.GONE, fragment.btnBoth.getVisibility());
    }

    /** Answers the latest camera permission request as the host does. */
    private void answerCameraPermission(int result) {
        // getNextStartedActivityForResult consumes the pending request and gives null when none is
        // pending, so each answer needs a fresh request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        new String[]{android.Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // The result reaches the permission callback; idling then lets the dialog or camera
        // opening that follows happen.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A denial means no camera and an error dialog; the neutral button asks again, and a grant
     * opens the camera. A stop and start asks once more, and the positive button after a denial
     * finishes the activity.
     */
    @Test
    public void cameraPermissionDeniedOffersTryAgainAndCloseApp() {
        start(true, false);
        assertEquals(null, camera());
        answerCameraPermission(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_not_get_permission),
                shadowOf(dialog).getMessage());

        tap(dialog, DialogInterface.BUTTON_NEUTRAL);
        answerCameraPermission(PackageManager.PERMISSION_GRANTED);
        assertNotNull(camera());

        controller.pause().stop().start();
        answerCameraPermission(PackageManager.PERMISSION_DENIED);
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * Power toggles torch mode together with the camera preview, and its icon follows; the
     * controls stay visible while the torch is lit.
     */
    @Test
    public void powerInFlashModeTurnsTorchOnAndOff() {
        start(true, true);
        tap(fragment.btnPower);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(R.mipmap.icon_turn_on, icon(fragment.btnPower));
        assertOnlyBackVisible(false);

        tap(fragment.btnPower);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch());
        assertFalse(shadowOf(camera()).isPreviewing());
        assertEquals(R.mipmap.icon_turn_off, icon(fragment.btnPower));
    }

    /**
     * Screen mode swaps all three mode icons and shows the colour panel. Power lights the screen
     * white, hides all but Back and leaves the torch off; Back restores dark and the off icon.
     */
    @Test
    public void screenModeLightsTheScreenAndBackDarkensIt() {
        start(true, true);
        tap(fragment.btnScreen);
        assertEquals(R.mipmap.icon_btn_screen_on, icon(fragment.btnScreen));
        assertEquals(R.mipmap.icon_btn_flash_off, icon(fragment.btnFlash));
        assertEquals(R.mipmap.icon_btn_both_off, icon(fragment.btnBoth));
        assertEquals(View.VISIBLE, fragment.lnlColor.getVisibility());

        tap(fragment.btnPower);
        assertOnlyBackVisible(true);
        assertEquals(WHITE, background());
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, torch());

        tap(fragment.btnBack);
        assertOnlyBackVisible(false);
        assertEquals(DARK, background());
        assertEquals(R.mipmap.icon_turn_off, icon(fragment.btnPower));
    }

    @Test
    public void bothModeLightsTorchAndScreenUntilBack() {
        start(true, true);
        tap(fragment.btnBoth);
        assertEquals(R.mipmap.icon_btn_both_on, icon(fragment.btnBoth));
        assertEquals(R.mipmap.icon_btn_flash_off, icon(fragment.btnFlash));
        tap(fragment.btnPower);
        assertOnlyBackVisible(true);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch());
        assertEquals(WHITE, background());

        tap(fragment.btnBack);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, torch());
        assertEquals(DARK, background());
    }

    /**
     * The left end means steady light: with nothing lit it only toasts the stop message, and a lit
     * torch stays on after a move right and back. In screen mode the right end toasts a rate of
     * 10, and the screen alternates white and dark until the bar returns to 0.
     */
    @Test
    public void intervalSeekBarBlinksAndZeroGivesSteadyLight() throws Exception {
        start(true, true);
        slide(fragment.intervalSeekBar, 0);
        assertEquals(activity.getString(R.string.stop_sos_mode), ShadowToast.getTextOfLatestToast());

        tap(fragment.btnPower);
        slide(fragment.intervalSeekBar, 1);
        slide(fragment.intervalSeekBar, 0);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, torch());

        tap(fragment.btnScreen);
        tap(fragment.btnPower);
        slide(fragment.intervalSeekBar, 1);
        assertEquals(activity.getString(R.string.sos_interval_rate) + " 10",
                ShadowToast.getTextOfLatestToast());
        assertTrue(backgroundsOver(1000).containsAll(Set.of(WHITE, DARK)));

        awaitBlink();
        slide(fragment.intervalSeekBar, 0);
        assertEquals(Set.of(WHITE), backgroundsOver(500));
        tap(fragment.btnBack);
    }

    /**
     * Club mode in screen mode must show at least two lit colours within 1300 ms once dark is
     * removed; Back ends the lit screen before the samples are judged.
     */
    @Test
    public void clubModeBlinksChangingColours() throws Exception {
        start(true, true);
        tap(fragment.btnScreen);
        tap(fragment.btnClubMode);
        assertEquals(R.mipmap.icon_disco_ball_on, icon(fragment.btnClubMode));
        slide(fragment.intervalSeekBar, 1);
        tap(fragment.btnPower);
        Set<Integer> seen = backgroundsOver(1300);
        tap(fragment.btnBack);
        seen.remove(DARK);
        assertTrue(seen.size() >= 2);

        tap(fragment.btnClubMode);
        assertEquals(R.mipmap.icon_disco_ball_off, icon(fragment.btnClubMode));
    }

    /**
     * A touch at 0.3 of the picker's width must pick something other than yellow, and OK applies
     * it as an OVERLAY filter on the colour panel. A touch at 0.7 followed by Cancel must leave it
     * in place, so power lights the first colour.
     */
    @Test
    public void pickedColourLightsTheScreenAndCancelKeepsIt() {
        start(true, true);
        tap(fragment.btnScreen);
        tap(fragment.btnPickColor);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView picker = (ColorPickerView) shadowOf(dialog).getView();
        touch(picker, picker.getWidth() * 0.3f);
        int picked = picker.getSelectedColor();
        assertNotEquals(Color.YELLOW, picked);
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(new PorterDuffColorFilter(picked, PorterDuff.Mode.OVERLAY),
                fragment.lnlColor.getBackground().getColorFilter());

        tap(fragment.btnPickColor);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        picker = (ColorPickerView) shadowOf(dialog).getView();
        touch(picker, picker.getWidth() * 0.7f);
        tap(dialog, DialogInterface.BUTTON_NEGATIVE);

        tap(fragment.btnPower);
        assertEquals(picked, background());
    }

    /**
     * Each clip gets one player, identified by its raw resource; with sound off a power tap
     * creates none, so the count stays put.
     */
    @Test
    public void powerTapsPlayOnAndOffClipsUntilSoundIsOff() {
        start(true, true);
        tap(fragment.btnPower);
        assertEquals(R.raw.light_switch_on, players.get(players.size() - 1).getSourceResId());
        tap(fragment.btnPower);
        assertEquals(R.raw.light_switch_off, players.get(players.size() - 1).getSourceResId());

        tap(fragment.btnSound);
        assertEquals(R.mipmap.icon_volume_off, icon(fragment.btnSound));
        int played = players.size();
        tap(fragment.btnPower);
        assertEquals(played, players.size());
    }

    /**
     * The info button is not a bound field, so it is found from the root view; neutral opens the
     * privacy policy in a view intent, and positive only dismisses.
     */
    @Test
    public void infoDialogThanksAndOpensPrivacyPolicy() {
        start(true, true);
        tap(fragment.btnPower.getRootView().findViewById(R.id.btn_info));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.thank_you), shadowOf(dialog).getMessage());
        tap(dialog, DialogInterface.BUTTON_NEUTRAL);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://privacy.example/flashlight-privacy-policy/",
                intent.getDataString());

        tap(fragment.btnPower.getRootView().findViewById(R.id.btn_info));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    /**
     * Stop releases and clears the camera, and restart opens a new one; the blinking runner thread
     * must end within a second of stop, and blinking resumes by itself after restart.
     */
    @Test
    public void stopReleasesTheCameraAndStartTakesItAgain() throws Exception {
        start(true, true);
        Camera held = camera();
        controller.pause().stop();
        assertTrue(shadowOf(held).isReleased());
        assertEquals(null, camera());
        controller.restart().resume();
        assertNotNull(camera());
        assertNotSame(held, camera());

        tap(fragment.btnScreen);
        slide(fragment.intervalSeekBar, 1);
        tap(fragment.btnPower);
        Thread runner = ReflectionHelpers.getField(fragment, "threadSos");
        controller.pause().stop();
        runner.join(1000);
        assertFalse(runner.isAlive());
        controller.restart().resume();
        assertTrue(backgroundsOver(1000).containsAll(Set.of(WHITE, DARK)));
        tap(fragment.btnBack);
    }
}
