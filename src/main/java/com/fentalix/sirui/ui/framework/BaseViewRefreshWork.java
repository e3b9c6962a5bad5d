/*
 * Holds a target view with current and pending values; apply sets the pending one and returns this
 * for chaining.
 */
package com.fentalix.sirui.ui.framework;

public abstract class BaseViewRefreshWork<T, V> implements ViewRefreshWork<V> {
  protected T view;
  protected V newValue;
  protected V currentValue;

  @Override public ViewRefreshWork apply(V pValue) {
    this.newValue = pValue;
    return this;
  }
}
