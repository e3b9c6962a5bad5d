/*
 * Int form of the pending-value check: both values start at 0, apply unboxes into newValue, and
 * willRefresh is true while they differ.
 */
package com.fentalix.sirui.ui.framework;

public abstract class IntegerRefreshWork implements ViewRefreshWork<Integer> {
  protected int current = 0;
  protected int newValue = 0;

  @Override public boolean willRefresh() {
    return this.current != this.newValue;
  }

  @Override public ViewRefreshWork apply(Integer pValue) {
    this.newValue = pValue;
    return this;
  }
}
