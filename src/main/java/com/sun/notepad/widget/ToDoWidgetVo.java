package com.sun.notepad.widget;

import com.sun.magic.widget.db.table.ToDoModel;

public class ToDoWidgetVo extends ToDoModel {

    private String relativeDateLabel;

    public ToDoWidgetVo(ToDoModel model) {
        set_id(model.get_id());
        setNid(model.getNid());
        setCid(model.getCid());
        setTitle(model.getTitle());
        setContent(model.getContent());
        setItem_status(model.getItem_status());
        setCategory_name(model.getCategory_name());
        setBackground(model.getBackground());
        setCreatetime(model.getCreatetime());
        setModifytime(model.getModifytime());
        setCompletetime(model.getCompletetime());
        setTarget_date(model.getTarget_date());
        setUser_id(model.getUser_id());
        setOld_status(model.getOld_status());
        setLast_sync_time(model.getLast_sync_time());
        setIs_top(model.getIs_top());
        setTop_time(model.getTop_time());
        setPriority(model.getPriority());
        setRemind_time(model.getRemind_time());
        setRepeat_type(model.getRepeat_type());
        setSub_tasks(model.getSub_tasks());
    }

    public String getRelativeDateLabel() {
        return relativeDateLabel;
    }

    public void setRelativeDateLabel(String relativeDateLabel) {
        this.relativeDateLabel = relativeDateLabel;
    }

    /**
     * Leaves every copied field at its default and the label null.
     */
    public ToDoWidgetVo() {}
}
