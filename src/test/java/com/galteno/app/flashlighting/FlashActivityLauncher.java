/*
 * Boots the app under Robolectric, both for this screenshot run and for FlashActivityTest. start
 * fixes the device's flash feature and camera permission and registers clip metadata, then drives
 * FlashActivity through setup. launch takes the case with a flash and the permission granted,
 * drains the main looper, draws the window's decor view into a bitmap and saves it. Native
 * graphics mode makes the drawing produce real pixels.
 */
package com.galteno.app.flashlighting;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * The start: runs FlashActivity in Robolectric, the Android host here, as a device with a flash
 * and the camera permission granted, and writes what the screen shows to
 * target/flash-activity.png. Run it with: mvn -q test -Dtest=FlashActivityLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashActivityLauncher {
    /**
     * Sets up the host as the given device and starts FlashActivity. The host's stand-in media
     * player is told about every clip, so MediaPlayer.create returns a player.
     */
    static ActivityController<FlashActivity> start(boolean hasFlash, boolean cameraGranted) {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so the flash check made during launch sees it.
        shadowOf(app.getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
        if (cameraGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        // Any source reports a 150 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // setup runs create, start, post-create and resume, and makes the window visible.
        return Robolectric.buildActivity(FlashActivity.class).setup();
    }

    @Test
    public void launch() throws Exception {
        FlashActivity activity = start(true, true).get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/flash-activity.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
