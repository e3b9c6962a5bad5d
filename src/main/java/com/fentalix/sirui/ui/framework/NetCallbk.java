/*
 * Single-method callback that receives one value of type T through run.
 */
package com.fentalix.sirui.ui.framework;

public interface NetCallbk<T> {
  void run(T t);
}
