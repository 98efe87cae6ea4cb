/*
 * Inflates activity_flash in onCreate and does nothing else; the tests find the screen's fragment
 * in it by the fragment_flash id.
 */
package com.galteno.app.flashlighting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Launcher activity. Its layout holds FlashFragment, the main screen.
 */
public class FlashActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
    }
}
