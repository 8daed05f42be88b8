package com.sun.magic.widget.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ToDoModel extends BaseModel {

    /**
     * Values stored in item_status. The table declares item_status NOT NULL and the adapter writes
     * 0 (STATUS_NO_SELECTED) when it is null, so a model saved without a status reads back as not
     * selected.
     */
    public final static int STATUS_SELECTED = 1;
    public final static int STATUS_NO_SELECTED = 0;
    public final static int STATUS_DELETE = 2;
    public final static int STATUS_DELETE_PHY = -2; // 物理删除

    /** 主键自增 ID */
    private Integer _id;
    /** Note ID */
    private String nid;
    /**
     * The table declares cid NOT NULL and UNIQUE, both ON CONFLICT FAIL. An insert with a null
     * cid, or with a cid already stored in another row, fails instead of replacing that row.
     */
    private String cid;
    /** 大标题 */
    private String title;
    /** 内容 */
    private String content;
    /** 0:not selected 1:selected 2:delete */
    private Integer item_status;
    /** 所属目录 */
    private String category_name ;
    /** 背景颜色 */
    private String background;
    /** 创建时间 */
    private Long createtime;
    /** 最近一次修改时间 */
    private Long modifytime;
    /** 完成时间 */
    private String completetime;
    /** 目标日期 */
    private String target_date;
    /** 用户唯一识别ID */
    private String user_id;
    /** 同步前的状态 */
    private Integer old_status;
    /** 与服务器同步的时间 */
    private Long last_sync_time;

    /** 是否置顶 */
    private Integer is_top;
    /** 置顶时间 */
    private Long top_time;
    /** 优先级 */
    private Integer priority;
    /** 提醒时间 */
    private String remind_time;
    /** 重复提醒 */
    private Integer repeat_type;
    /** 步骤小任务 */
    private String sub_tasks;

    public String getBackground() {
        return background;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCid() {
        return cid;
    }

    public String getCompletetime() {
        return completetime;
    }

    public String getContent() {
        return content;
    }

    /**
     * Stays null when unset, unlike last_sync_time and top_time. The adapter binds it with
     * bindNumberOrNull and reads it back with a null default.
     */
    public Long getCreatetime() {
        return createtime;
    }

    public Integer getIs_top() {
        return is_top;
    }

    /**
     * May be null on a model built by hand. After loadFromCursor it is never null, because a NULL
     * or absent column reads back as 0.
     */
    public Integer getItem_status() {
        return item_status;
    }

    public Long getLast_sync_time() {
        return last_sync_time;
    }

    public Long getModifytime() {
        return modifytime;
    }

    public String getNid() {
        return nid;
    }

    public Integer getOld_status() {
        return old_status;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public Integer getRepeat_type() {
        return repeat_type;
    }

    public String getSub_tasks() {
        return sub_tasks;
    }

    public String getTarget_date() {
        return target_date;
    }

    public String getTitle() {
        return title;
    }

    public Long getTop_time() {
        return top_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public Integer get_id() {
        return _id;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCompletetime(String completetime) {
        this.completetime = completetime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public void setIs_top(Integer is_top) {
        this.is_top = is_top;
    }

    public void setItem_status(Integer item_status) {
        this.item_status = item_status;
    }

    public void setLast_sync_time(Long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    public void setModifytime(Long modifytime) {
        this.modifytime = modifytime;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setOld_status(Integer old_status) {
        this.old_status = old_status;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    public void setRepeat_type(Integer repeat_type) {
        this.repeat_type = repeat_type;
    }

    public void setSub_tasks(String sub_tasks) {
        this.sub_tasks = sub_tasks;
    }

    public void setTarget_date(String target_date) {
        this.target_date = target_date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop_time(Long top_time) {
        this.top_time = top_time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Any row lookup the adapter makes matches on _id alone. Setting this by hand therefore
     * changes which stored row a later exists check, update or delete targets.
     */
    public void set_id(Integer _id) {
        this._id = _id;
    }
}
