/*
 * Contract for a header that draws itself on a canvas, reports its height, holds one of six state
 * codes and takes state changes with a message, plus a separate toast-style way to present a
 * state's result.
 */
package com.fentalix.sirui.ui.zrc.widget;

import android.content.Context;
import android.graphics.Canvas;

public interface Headable {
    /**
     * States are numbered 0 to 5 in the order rest, loading, success, fail, pull, release.
     */
    final public static int STATE_REST = 0;
    final public static int STATE_LOADING = 1;
    final public static int STATE_SUCCESS = 2;
    final public static int STATE_FAIL = 3;
    final public static int STATE_PULL = 4;
    final public static int STATE_RELEASE = 5;

    /**
     * 获取Head高度
     */
    public int getHeight();

    /**
     * 绘制控件内容
     * @param canvas
     * @param dy
     * @param scrollOffY
     * @param screenHeight
     * @param screenWidth
     */
    public abstract boolean draw(Canvas canvas, int dy, int scrollOffY, int screenHeight, int screenWidth);

    public int getState();
    public void stateChange(int state, String msg);

    /**
     * 用toast提示结果
     * @param context
     * @param state
     */
    public void toastResultInOtherWay(Context context, int state);

}
