/*
 * Lets ButterKnife bind a FlashFragment by creating a FlashFragment_ViewBinding from the given
 * target, finder and source.
 */
package com.galteno.app.flashlighting;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FlashFragment_ViewBinder implements ViewBinder<FlashFragment> {
  @Override
  public Unbinder bind(Finder finder, FlashFragment target, Object source) {
    return new FlashFragment_ViewBinding<>(target, finder, source);
  }
}
