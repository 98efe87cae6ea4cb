/*
 * Runs a flashlight screen that lights the camera torch, the screen background, or both, either
 * steadily or blinking. Three mode buttons (flash, screen, both) set flags. The power button reads
 * those flags and calls turnOnWithoutInterval for a steady light, or turnOnSOS for a blinking one
 * when the interval seek bar is above zero. The camera and its Parameters are shared between the
 * UI thread and the SosRunner thread. onStart opens the camera, after a runtime permission check
 * on newer APIs, and onStop stops the runner and releases the camera. Once the no-flash dialog is
 * confirmed, the fragment works in screen-only mode and skips camera work.
 */
package com.galteno.app.flashlighting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FlashFragment extends Fragment {
    public View viewFragment;
    public FlashActivity activity;

    @BindView(R.id.btn_power) Button btnPower;
    @BindView(R.id.btn_flash) Button btnFlash;
    @BindView(R.id.btn_screen) Button btnScreen;
    @BindView(R.id.btn_both) Button btnBoth;
    @BindView(R.id.btn_back) Button btnBack;
    @BindView(R.id.btn_sound) Button btnSound;
    @BindView(R.id.btn_color_picker) Button btnPickColor;
    @BindView(R.id.btn_club_mode) Button btnClubMode;
    @BindView(R.id.lnl_main_control) LinearLayout lnlMainControl;
    @BindView(R.id.lnl_extras) LinearLayout lnlExtras;
    @BindView(R.id.lnl_left_seek_bar) LinearLayout lnlLeftSeekBar;
    @BindView(R.id.lnl_color) LinearLayout lnlColor;
    @BindView(R.id.interval_seek_bar) SeekBar intervalSeekBar;
    @BindView(R.id.adMobView) RelativeLayout adContainer;

    /**
     * True while a light is on, steady or blinking. hideAll also sets it, before the light is
     * started.
     */
    private boolean isBtnPowerOn = false;
    /**
     * The mode switch methods set one of isBtnFlashOn, isBtnScreenOn and isBtnBothOn and clear the
     * other two. The power logic tests both first, then flash, then screen.
     */
    private boolean isBtnFlashOn = false;
    private boolean isBtnScreenOn = false;
    private boolean isBtnBothOn = false;
    private boolean isBtnClubModeOn = false;
    /**
     * Set by turnOnFlash so that repeated calls skip reconfiguring the camera. It is cleared when
     * the torch is forced off or the blinker is stopped.
     */
    private boolean isFlashOn = false;
    private boolean isSoundOn = true;
    /**
     * Becomes true only when the no-flash dialog's OK button is pressed. After that the flash and
     * both buttons stay hidden and camera calls are skipped.
     */
    private boolean isNotSupportFlash = false;

    /**
     * Seek bar progress at the last release. 0 means a steady light; any other value makes the
     * light blink.
     */
    private int freq = 0;
    /**
     * Colour used by turnOnScreen. SosRunner also reads it from its own thread.
     */
    private int pickColor = 0;

    private Unbinder unbinder;
    private Camera camera;
    /**
     * A null value makes the flash methods return early. SosRunner reuses this same object as its
     * torch-off settings.
     */
    private Camera.Parameters params;

    /**
     * The runner and its thread exist only while blinking. turnOffSOS clears threadSos so that a
     * fresh pair can be created next time.
     */
    private SosRunner sosRunner;
    private Thread threadSos;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a FlashActivity. Any other context makes this cast throw
        // ClassCastException.
        this.activity = (FlashActivity) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        viewFragment = inflater.inflate(R.layout.fragment_flash, container, false);

        // White stays the screen colour until a colour is picked.
        pickColor = Color.WHITE;

        // Must run after inflation and before any bound view is touched. The returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, viewFragment);

        // The flash check is made once, when the view is created.
        boolean hasFlash = activity.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (!hasFlash) {
            // device doesn't support flash
            // Show alert message and fall back to screen mode
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.error))
                    .setMessage(activity.getResources().getString(R.string.error_not_support_flash))
                    .setPositiveButton(activity.getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs only when the user confirms the dialog: the flash-based
                                    // modes are hidden and screen mode becomes the active one,
                                    // along with its colour and club controls.
                                    btnFlash.setVisibility(View.GONE);
                                    btnBoth.setVisibility(View.GONE);
                                    lnlColor.setVisibility(View.VISIBLE);
                                    btnClubMode.setVisibility(View.VISIBLE);
                                    btnScreen.setBackgroundResource(R.mipmap.icon_btn_screen_on);
                                    isBtnScreenOn = true;
                                    isNotSupportFlash = true;
                                    dialog.dismiss();
                                }
                            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // With a flash present, flash mode is the starting mode.
            btnFlash.setBackgroundResource(R.mipmap.icon_btn_flash_on);
            isBtnFlashOn = true;
        }

        intervalSeekBar.setBackgroundColor(Color.parseColor("#383138"));

        intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is read only when the touch ends, so a drag restarts the blinker once
                // instead of on every step.
                freq = seekBar.getProgress();

                if (isBtnPowerOn) {
                    // A running blinker is stopped first, which also clears isFlashOn. Then either
                    // a new runner starts with the new freq or, at 0, the steady light is switched
                    // back on.
                    turnOffSOS();
                    if (freq != 0) {
                        turnOnSOS();
                    } else {
                        turnOnWithoutInterval();
                    }
                }


                // The toast is shown whether or not power is on.
                if (freq == 0) {
                    Toast.makeText(activity,
                            activity.getResources().getString(R.string.stop_sos_mode),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity,
                            activity.getResources().getString(R.string.sos_interval_rate)
                                    + " "
                                    + String.valueOf(seekBar.getProgress()),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Initialises Google Mobile Ads and adds one banner view to the placeholder layout each
        // time the view is created.
        MobileAds.initialize(activity, getResources().getString(R.string.banner_ad_unit_id));

        AdView mAdView = new AdView(activity);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adContainer.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return viewFragment;
    }

    /**
     * Opens the camera only if none is held. A failed Camera.open() throws RuntimeException, which
     * is shown as a toast here. camera then stays null, and flash on and off become no-ops.
     */
    private void getCamera() {
        if (camera == null) {
            try {
                // init camera
                camera = Camera.open();
                // The parameters are read right after opening so the flash methods have a base
                // object to check and modify.
                params = camera.getParameters();
            } catch (RuntimeException e) {
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.error_camera_busy),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Enters full-screen lighting. Every control is hidden except the back button, which
     * backToMonitor uses to bring them back.
     */
    private void hideAll() {
        isBtnPowerOn = true;

        btnBack.setVisibility(View.VISIBLE);
        btnPower.setVisibility(View.GONE);
        lnlLeftSeekBar.setVisibility(View.GONE);
        btnScreen.setVisibility(View.GONE);
        lnlMainControl.setVisibility(View.GONE);
        lnlExtras.setVisibility(View.GONE);
    }

    /**
     * Restores the control panel and the off icon of the power button. On a device without a
     * flash, the flash and both buttons stay hidden.
     */
    private void showAll() {
        isBtnPowerOn = false;

        btnPower.setBackgroundResource(R.mipmap.icon_turn_off);

        btnBack.setVisibility(View.GONE);
        btnPower.setVisibility(View.VISIBLE);
        lnlLeftSeekBar.setVisibility(View.VISIBLE);
        btnScreen.setVisibility(View.VISIBLE);
        lnlMainControl.setVisibility(View.VISIBLE);
        if (isNotSupportFlash) {
            btnFlash.setVisibility(View.GONE);
            btnBoth.setVisibility(View.GONE);
        }
        lnlExtras.setVisibility(View.VISIBLE);
    }

    /**
     * Steady light for the current mode. Both mode lights the torch and the screen, flash mode
     * only the torch, and screen mode only the background. With no mode flag set, nothing lights.
     */
    private void turnOnWithoutInterval() {
        if (isNotSupportFlash) { // Not support flash
            turnOnScreen();
        } else {
            if (isBtnBothOn) {
                turnOnFlash();
                turnOnScreen();
            } else {
                if (isBtnFlashOn) {
                    turnOnFlash();
                } else if (isBtnScreenOn) {
                    turnOnScreen();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound view fields must not be used after this call.
        unbinder.unbind();
    }

    /**
     * The neutral button opens the privacy policy page in an external viewer through ACTION_VIEW;
     * the positive button only closes the dialog.
     */
    @OnClick(R.id.btn_info)
    public void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(activity.getResources().getString(R.string.thank_you))
                .setTitle(activity.getResources().getString(R.string.info_title));
        // Add the buttons
        builder.setPositiveButton(activity.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
        });
        builder.setNeutralButton(activity.getResources().getString(R.string.privacy_policy),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = "https://privacy.example/flashlight-privacy-policy/";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    @OnClick(R.id.btn_color_picker)
    public void showDialogPickColor() {

        // The picker starts on yellow, but pickColor changes only when OK is pressed. Live
        // selections and Cancel leave it unchanged.
        ColorPickerDialogBuilder
                .with(activity)
                .setTitle(activity.getResources().getString(R.string.choose_color))
                .initialColor(Color.YELLOW)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton(activity.getResources().getString(R.string.ok), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int selectedColor, Integer[] allColors) {
                        pickColor = selectedColor;
                        // Tints the swatch so the choice is visible. The light itself uses
                        // pickColor.
                        lnlColor.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.OVERLAY);
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    /**
     * Club mode only matters while blinking in screen or both mode. There SosRunner shows a random
     * colour in place of pickColor. The runner reads the flag every cycle, so a toggle takes
     * effect on the next blink.
     */
    @OnClick(R.id.btn_club_mode)
    public void switchClubMode() {
        if (!isBtnClubModeOn) {
            btnClubMode.setBackgroundResource(R.mipmap.icon_disco_ball_on);
            isBtnClubModeOn = true;
        } else {
            btnClubMode.setBackgroundResource(R.mipmap.icon_disco_ball_off);
            isBtnClubModeOn = false;
        }
    }

    @OnClick(R.id.btn_sound)
    public void switchSound() {
        // Sound starts enabled. The flag is checked only in switchPower.
        if (!isSoundOn) {
            btnSound.setBackgroundResource(R.mipmap.icon_volume_on);
            isSoundOn = true;
        } else {
            btnSound.setBackgroundResource(R.mipmap.icon_volume_off);
            isSoundOn = false;
        }
    }

    @OnClick(R.id.btn_back)
    public void backToMonitor() {
        // The blinker is stopped before the controls come back and both outputs are switched off.
        // showAll clears isBtnPowerOn, and unlike switchPower no sound plays.
        turnOffSOS();
        showAll();
        if (!isNotSupportFlash) {
            turnOffFlashWithoutCondition();
        }
        turnOffScreen();
    }

    @OnClick(R.id.btn_power)
    public void switchPower() {
        if (!isBtnPowerOn) {
            // Screen and both modes go full screen. Flash mode keeps the controls visible.
            if (isBtnScreenOn || isBtnBothOn) {
                hideAll();
            }
            // The choice follows the last seek bar value. With freq 0 the steady light uses the
            // current mode flags.
            if (freq != 0) {
                turnOnSOS();
            } else {
                turnOnWithoutInterval();
            }
            btnPower.setBackgroundResource(R.mipmap.icon_turn_on);
            isBtnPowerOn = true;
        } else {
            // The blinker is stopped first, then the torch and the screen are switched off.
            turnOffSOS();
            if (!isNotSupportFlash) {
                turnOffFlashWithoutCondition();
            }
            turnOffScreen();
            btnPower.setBackgroundResource(R.mipmap.icon_turn_off);
            isBtnPowerOn = false;
        }
        // playSound reads the flag already updated above: turning on plays light_switch_on, and
        // turning off plays light_switch_off.
        if (isSoundOn) {
            playSound();
        }
    }

    @OnClick(R.id.btn_flash)
    public void switchFlash() {
        // Pressing the active mode again does nothing. Flash mode hides the colour and club
        // controls because they only apply to the screen. Nothing is turned off here, so a running
        // blinker takes up flash mode on its next cycle.
        if (!isBtnFlashOn) {
            btnFlash.setBackgroundResource(R.mipmap.icon_btn_flash_on);
            isBtnFlashOn = true;
            btnScreen.setBackgroundResource(R.mipmap.icon_btn_screen_off);
            isBtnScreenOn = false;
            btnBoth.setBackgroundResource(R.mipmap.icon_btn_both_off);
            isBtnBothOn = false;
            lnlColor.setVisibility(View.GONE);
            btnClubMode.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_screen)
    public void switchScreen() {
        // Unlike switchFlash, this also stops any light and resets power to off, so power must be
        // pressed again. The torch is touched only when the device has a flash.
        if (!isBtnScreenOn) {
            btnScreen.setBackgroundResource(R.mipmap.icon_btn_screen_on);
            isBtnScreenOn = true;
            btnFlash.setBackgroundResource(R.mipmap.icon_btn_flash_off);
            isBtnFlashOn = false;
            btnBoth.setBackgroundResource(R.mipmap.icon_btn_both_off);
            isBtnBothOn = false;
            lnlColor.setVisibility(View.VISIBLE);
            btnClubMode.setVisibility(View.VISIBLE);
            turnOffSOS();
            if (!isNotSupportFlash) {
                turnOffFlashWithoutCondition();
            }
            btnPower.setBackgroundResource(R.mipmap.icon_turn_off);
            isBtnPowerOn = false;
        }
    }

    @OnClick(R.id.btn_both)
    public void switchBoth() {
        // Same as switchScreen, but with both outputs selected. The torch is forced off, and with
        // no camera that call returns at once.
        if (!isBtnBothOn) {
            btnBoth.setBackgroundResource(R.mipmap.icon_btn_both_on);
            isBtnBothOn = true;
            btnScreen.setBackgroundResource(R.mipmap.icon_btn_screen_off);
            isBtnScreenOn = false;
            btnFlash.setBackgroundResource(R.mipmap.icon_btn_flash_off);
            isBtnFlashOn = false;
            lnlColor.setVisibility(View.VISIBLE);
            btnClubMode.setVisibility(View.VISIBLE);
            turnOffSOS();
            turnOffFlashWithoutCondition();
            btnPower.setBackgroundResource(R.mipmap.icon_turn_off);
            isBtnPowerOn = false;
        }
    }

    /**
     * Skipped when the torch is already on or no camera or parameters are held.
     */
    private void turnOnFlash() {
        if (!isFlashOn) {
            if (camera == null || params == null) {
                return;
            }

            // Fresh parameters are fetched, switched to torch mode, applied, and the preview is
            // started to light the torch.
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();
            isFlashOn = true;
        }
    }

    /**
     * Ignores isFlashOn, because SosRunner switches the torch without updating that flag. It still
     * returns early when no camera or parameters are held.
     */
    private void turnOffFlashWithoutCondition() {
        if (camera == null || params == null) {
            return;
        }

        params = camera.getParameters();
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
        camera.stopPreview();
        isFlashOn = false;
    }

    /**
     * The clip is chosen from the current power flag. Each call creates a new player, and the
     * completion listener releases it once playback ends.
     */
    private void playSound() {
        MediaPlayer mp;
        if (isBtnPowerOn) {
            mp = MediaPlayer.create(activity, R.raw.light_switch_on);
        } else {
            mp = MediaPlayer.create(activity, R.raw.light_switch_off);
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
    }

    /**
     * The camera is acquired at every start and released in onStop. On API 23 and above the
     * runtime permission is checked first. A blinking light stopped in onStop starts again.
     */
    @Override
    public void onStart() {
        super.onStart();
        // on starting the app get the camera params
        if (!isNotSupportFlash) {

            // Runtime permissions exist only from Marshmallow on. Older versions open the camera
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestCameraPermission();
            } else {
                getCamera();
            }
        }
        // A light that was on before the stop is resumed as a blinker, and turnOnSOS does nothing
        // when freq is 0.
        if (isBtnPowerOn) {
            turnOnSOS();
        }
    }

    /**
     * When permission is already granted, the camera is opened at once. Otherwise it is requested
     * with code 111, which onRequestPermissionsResult matches. The list only ever holds the camera
     * permission.
     */
    private void requestCameraPermission() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        List<String> permissions = new ArrayList<String>();

        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        } else {
            getCamera();
        }

        if(!permissions.isEmpty()) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 111);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // For request code 111, each result is handled on its own. A grant opens the camera. A
        // denial shows a dialog that either finishes the activity or asks again through
        // requestCameraPermission. Other codes go to the superclass.
        switch (requestCode) {
            case 111: {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        getCamera();
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(activity.getResources().getString(R.string.error_not_get_permission))
                                .setTitle(activity.getResources().getString(R.string.error));
                        builder.setPositiveButton(activity.getResources().getString(R.string.close_app),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        activity.finish();
                                    }
                                });
                        builder.setNeutralButton(activity.getResources().getString(R.string.try_again),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestCameraPermission();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The runner is stopped before the camera is released. Setting camera to null lets getCamera
     * reopen it at the next onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        turnOffSOS();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Posted to the UI thread because SosRunner calls it from its own thread. Each call picks a
     * fully opaque colour with three random channels in 0 to 255.
     */
    private void turnOnColorScreen() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Random rnd = new Random();

                int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

                viewFragment.setBackgroundColor(color);
            }
        });
    }

    /**
     * Posted so that it can be called from SosRunner. pickColor is read when the runnable runs,
     * not when it is posted.
     */
    private void turnOnScreen() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                viewFragment.setBackgroundColor(pickColor);
            }
        });
    }

    /**
     * Posted to the UI thread for the same reason, and sets the fixed colour used for an unlit
     * screen.
     */
    private void turnOffScreen() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                viewFragment.setBackgroundColor(Color.parseColor("#04181a"));
            }
        });
    }

    /**
     * Turn on flash with SOS mode
     */
    public void turnOnSOS() {
        try {
            // A runner starts only for a nonzero freq. freq is copied into it, so a new value
            // needs a restart, as onStopTrackingTouch does.
            if (freq != 0) {
                sosRunner = new SosRunner();
                sosRunner.freq = freq;
                threadSos = new Thread(sosRunner);
                threadSos.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turn off flash with SOS mode
     */
    public void turnOffSOS() {
        // The interrupt breaks the runner out of Thread.sleep, and the exception ends its loop.
        // The 150 ms sleep blocks the caller, which is usually the UI thread, without joining the
        // thread. sosRunner is always set together with threadSos. The runner may leave the torch
        // either way, so isFlashOn is cleared and a steady light sets the torch again.
        try {
            if (threadSos != null) {
                sosRunner.stopRunning = true;
                threadSos.interrupt();

                Thread.sleep(150);

                threadSos = null;
                isFlashOn = false;
            }
        } catch (Exception e) {
        }
    }

    // Blinks flash and/or screen; each half period lasts (11 - freq) * 200 ms
    private class SosRunner implements Runnable {
        /**
         * Set from the UI thread to end the loop. The interrupt in turnOffSOS is what wakes the
         * runner from sleep.
         */
        boolean stopRunning = false;

        // Extras
        int freq;

        @Override
        public void run() {
            // region Not support flash
            if (isNotSupportFlash) { // Not support flash
                // Screen-only loop: each cycle shows a colour, then the unlit colour, for one half
                // period each. An interrupt thrown out of sleep lands in the catch and ends the
                // thread.
                try {
                    while (!stopRunning) {
                        if (isBtnClubModeOn) {

                            turnOnColorScreen();
                            Thread.sleep((11 - freq) * 200);
                            turnOffScreen();
                            Thread.sleep((11 - freq) * 200);

                        } else {
                            turnOnScreen();
                            Thread.sleep((11 - freq) * 200);
                            turnOffScreen();
                            Thread.sleep((11 - freq) * 200);
                        }
                    }
                } catch (Throwable ignore) {
                }
            // endregion
            } else {

                // region Support flash
                if (camera != null) {
                    // Torch settings come from a fresh query. The off settings reuse the shared
                    // params object, which is switched to off mode here.
                    Camera.Parameters paramsOn = camera.getParameters();
                    Camera.Parameters paramsOff = params;

                    paramsOn.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    paramsOff.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                    try {
                        while (!stopRunning) {
                            // The mode flags are read every cycle, so mode and club changes apply
                            // without a restart. Both mode is tested before flash and screen.
                            if (isBtnBothOn) {
                                if (isBtnClubModeOn) {

                                    // Each setParameters is followed by startPreview, matching the
                                    // torch path in turnOnFlash.
                                    camera.setParameters(paramsOn);
                                    camera.startPreview();
                                    turnOnColorScreen();
                                    Thread.sleep((11 - freq) * 200);

                                    camera.setParameters(paramsOff);
                                    camera.startPreview();
                                    turnOffScreen();
                                    Thread.sleep((11 - freq) * 200);

                                } else {

                                    camera.setParameters(paramsOn);
                                    camera.startPreview();
                                    turnOnScreen();
                                    Thread.sleep((11 - freq) * 200);

                                    camera.setParameters(paramsOff);
                                    camera.startPreview();
                                    turnOffScreen();
                                    Thread.sleep((11 - freq) * 200);

                                }
                            } else if (isBtnFlashOn) {
                                camera.setParameters(paramsOn);
                                camera.startPreview();
                                Thread.sleep((11 - freq) * 200);

                                camera.setParameters(paramsOff);
                                camera.startPreview();
                                Thread.sleep((11 - freq) * 200);
                            } else if (isBtnScreenOn) {
                                if (isBtnClubModeOn) {

                                    turnOnColorScreen();
                                    Thread.sleep((11 - freq) * 200);
                                    turnOffScreen();
                                    Thread.sleep((11 - freq) * 200);

                                } else {
                                    turnOnScreen();
                                    Thread.sleep((11 - freq) * 200);
                                    turnOffScreen();
                                    Thread.sleep((11 - freq) * 200);
                                }
                            }
                        }
                    } catch (Throwable ignore) {
                    }
                }
                // endregion
            }
        }
    }
}
