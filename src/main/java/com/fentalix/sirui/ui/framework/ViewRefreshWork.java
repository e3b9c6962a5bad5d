package com.fentalix.sirui.ui.framework;

/**
 * 使view更新直接对view更新，使用队列管理
 */
public interface ViewRefreshWork<T> {
    /**
     * 判断值是否不一致
     *
     * @return <tt>true</tt>不一致
     */
    boolean willRefresh();

    /**
     * 加入处理队列
     *
     * @param value 新值
     * @return this
     */
    ViewRefreshWork apply(T value);

    /**
     * 更新视图
     */
    void doRefresh();
}
