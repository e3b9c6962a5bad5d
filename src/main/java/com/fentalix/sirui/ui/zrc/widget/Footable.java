package com.fentalix.sirui.ui.zrc.widget;

import android.graphics.Canvas;

/**
 * Implemented by footers that draw themselves onto the list canvas.
 */
public interface Footable {
    /**
     * 获取Foot高度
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

}
