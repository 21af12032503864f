package com.briverex.yueyang.ui.recycle.entity;

import java.util.List;

/**
 * 实现这个接口的Item项，表明支持子项展开功能
 * 这里T代表子项的数据类型
 */
public interface IExpandable<T> {
    /**
     * if the item is initialized expanded.
     *
     * @return true: expanded; false: collapsed;
     */
    boolean isExpanded();

    /**
     * 设置当前的子项展开状态
     * @param expanded 子项是否展开
     */
    void setExpanded(boolean expanded);

    /**
     * 获取关联的子项
     *
     * @return 该子项类型的List数据
     */
    List<T> getSubItems();

    /**
     * 获取展开收起的Icon所应该处于的level
     *
     * @return 子项的级别
     */
    int getLevel();
}
