package com.sun.common.listener;

/**
 * @desc :拖动监听接口
 */
public interface DragListener {

    /**
     * 拖拽过程中完成事件
     * @param success
     */
    void dragState(boolean success);

    /**
     *  仅用于从桌面拖入删除时的状态反馈
     * @param success
     */
    void deleteState(boolean success);
}
