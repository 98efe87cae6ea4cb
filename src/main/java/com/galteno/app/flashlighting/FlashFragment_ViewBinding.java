/*
 * Binds a FlashFragment's layout views to the fragment's fields and routes clicks on nine buttons
 * to fragment methods, then undoes all of it in unbind. The constructor looks up each view by id
 * through the Finder, casts it into the matching target field, and keeps each clickable view in a
 * private field so its listener can be removed later. unbind is meant to run once after
 * construction; because it clears target at the end, a second call throws.
 */
package com.galteno.app.flashlighting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class FlashFragment_ViewBinding<T extends FlashFragment> implements Unbinder {
  /**
   * Held so unbind can null the fragment's fields; it is null once unbinding finishes, which is
   * how a repeat call is detected.
   */
  protected T target;

  /**
   * The clickable views are kept here rather than read back from target because btn_info has no
   * target field, and unbind needs every view to detach its listener.
   */
  private View btnPowerView;

  private View btnFlashView;

  private View btnScreenView;

  private View btnBothView;

  private View btnPickColorView;

  private View btnBackView;

  private View btnSoundView;

  private View btnClubModeView;

  private View btnInfoView;

  public FlashFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field and method only so that the error raised for a
    // missing id says what the binding was for.
    view = finder.findRequiredView(source, R.id.btn_power, "field 'btnPower' and method 'switchPower'");
    target.btnPower = finder.castView(view, R.id.btn_power, "field 'btnPower'", Button.class);
    btnPowerView = view;
    // The ButterKnife debouncing listener drops further clicks, on this or any other debounced
    // view, until the main thread has handled the current one, so two quick taps fire one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchPower();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_flash, "field 'btnFlash' and method 'switchFlash'");
    target.btnFlash = finder.castView(view, R.id.btn_flash, "field 'btnFlash'", Button.class);
    btnFlashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchFlash();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_screen, "field 'btnScreen' and method 'switchScreen'");
    target.btnScreen = finder.castView(view, R.id.btn_screen, "field 'btnScreen'", Button.class);
    btnScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchScreen();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_both, "field 'btnBoth' and method 'switchBoth'");
    target.btnBoth = finder.castView(view, R.id.btn_both, "field 'btnBoth'", Button.class);
    btnBothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchBoth();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_color_picker, "field 'btnPickColor' and method 'showDialogPickColor'");
    target.btnPickColor = finder.castView(view, R.id.btn_color_picker, "field 'btnPickColor'", Button.class);
    btnPickColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDialogPickColor();
      }
    });
    // Views with no click handler use findRequiredViewAsType, which finds and casts in one call,
    // so no local reference is kept.
    target.intervalSeekBar = finder.findRequiredViewAsType(source, R.id.interval_seek_bar, "field 'intervalSeekBar'", SeekBar.class);
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'backToMonitor'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'", Button.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToMonitor();
      }
    });
    target.lnlLeftSeekBar = finder.findRequiredViewAsType(source, R.id.lnl_left_seek_bar, "field 'lnlLeftSeekBar'", LinearLayout.class);
    target.lnlMainControl = finder.findRequiredViewAsType(source, R.id.lnl_main_control, "field 'lnlMainControl'", LinearLayout.class);
    target.adContainer = finder.findRequiredViewAsType(source, R.id.adMobView, "field 'adContainer'", RelativeLayout.class);
    target.lnlColor = finder.findRequiredViewAsType(source, R.id.lnl_color, "field 'lnlColor'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.btn_sound, "field 'btnSound' and method 'switchSound'");
    target.btnSound = finder.castView(view, R.id.btn_sound, "field 'btnSound'", Button.class);
    btnSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchSound();
      }
    });
    target.lnlExtras = finder.findRequiredViewAsType(source, R.id.lnl_extras, "field 'lnlExtras'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.btn_club_mode, "field 'btnClubMode' and method 'switchClubMode'");
    target.btnClubMode = finder.castView(view, R.id.btn_club_mode, "field 'btnClubMode'", Button.class);
    btnClubModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchClubMode();
      }
    });
    // btn_info is bound only for its click method; the fragment gets no field for it, so unbind
    // has nothing to null for it on target.
    view = finder.findRequiredView(source, R.id.btn_info, "method 'showInfoDialog'");
    btnInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfoDialog();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since every view field below would already be null and the
    // listener calls would fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields leaves the fragment holding no references to these views after
    // unbinding.
    target.btnPower = null;
    target.btnFlash = null;
    target.btnScreen = null;
    target.btnBoth = null;
    target.btnPickColor = null;
    target.intervalSeekBar = null;
    target.btnBack = null;
    target.lnlLeftSeekBar = null;
    target.lnlMainControl = null;
    target.adContainer = null;
    target.lnlColor = null;
    target.btnSound = null;
    target.lnlExtras = null;
    target.btnClubMode = null;

    // Removing each listener drops the anonymous listener, which captures target, so the views
    // stop referencing the fragment.
    btnPowerView.setOnClickListener(null);
    btnPowerView = null;
    btnFlashView.setOnClickListener(null);
    btnFlashView = null;
    btnScreenView.setOnClickListener(null);
    btnScreenView = null;
    btnBothView.setOnClickListener(null);
    btnBothView = null;
    btnPickColorView.setOnClickListener(null);
    btnPickColorView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSoundView.setOnClickListener(null);
    btnSoundView = null;
    btnClubModeView.setOnClickListener(null);
    btnClubModeView = null;
    btnInfoView.setOnClickListener(null);
    btnInfoView = null;

    // Cleared last so a later call to unbind hits the guard above.
    this.target = null;
  }
}
