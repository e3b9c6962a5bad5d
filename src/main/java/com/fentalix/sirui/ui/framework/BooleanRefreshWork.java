/*
 * Tracks current and pending Booleans, both starting false. apply sets the pending one, and
 * willRefresh compares the two with !=.
 */
package com.fentalix.sirui.ui.framework;

public abstract class BooleanRefreshWork implements ViewRefreshWork<Boolean> {
  protected Boolean current = false;
  protected Boolean newValue = false;

  @Override public boolean willRefresh() {
    return this.current != this.newValue;
  }

  @Override public ViewRefreshWork apply(Boolean pValue) {
    this.newValue = pValue;
    return this;
  }
}
