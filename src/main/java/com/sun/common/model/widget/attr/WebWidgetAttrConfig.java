/*
 * Holds the settings of a web-page widget: the page address, how the page is captured, scaled and
 * scrolled, a refresh interval with the last refresh time, a local snapshot path, and the actions
 * of the two lower buttons. Each button has a type code from the ACTION_ constants, plus an app
 * string and a class string. The two Safe getters turn a missing type into a fixed default. Unlike
 * the storage and wooden-fish configs, this class does not implement Serializable.
 */
package com.sun.common.model.widget.attr;

public class WebWidgetAttrConfig {
    /**
     * 打开一个url
     */
    public static final int ACTION_OPEN = 0;
    /**
     * 刷新加载
     */
    public static final int ACTION_REFRESH = 1;
    /**
     * 打开一个应用
     */
    public static final int ACTION_APP = 2;
    /**
     * 抓取的图片尺寸
     */
    private String captureSize;
    /**
     * 上次刷新数据时间
     */
    private Long lastRefreshTime;

    /**
     * 左下方更多应用按钮打开的应用
     */
    private String leftActionApp;

    /**
     * 左下方更多操作按钮操作
     */
    private String leftActionCls;

    /**
     * 网页阅读左下方按钮的操作
     */
    private Integer leftActionType;

    /**
     * 刷新间隔
     */
    private Integer refreshInterval;
    /**
     * 右下方更多应用打开的应用
     */
    private String rightActionApp;

    /**
     * 右下方更多操作按钮操作
     */
    private String rightActionCls;
    /**
     * 右下方更多操作按钮操作,0-打开一个url，1-刷新加载当前页，2-打开应用
     */
    private Integer rightActionType;
    /**
     * 缩放类型
     */
    private Integer scaleType;
    /**
     * 初始页面的x滚动比例
     */
    private Float scrollXRatio;

    /**
     * 初始页面的y滚动位置
     */
    private Integer scrollY;
    /**
     *本地快照路径
     */
    private String snapshotPath;
    /**
     * 网址
     */
    private String url;

    /**
     * Leaves every field null, so before any setter runs the raw getters return null and only the
     * two Safe getters yield a usable int.
     */
    public WebWidgetAttrConfig() {
    }

    public String getCaptureSize() {
        return captureSize;
    }

    public Long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public String getLeftActionApp() {
        return leftActionApp;
    }

    public String getLeftActionCls() {
        return leftActionCls;
    }

    /**
     * Raw stored value, null when unset; use getLeftActionTypeSafe where an int is needed.
     */
    public Integer getLeftActionType() {
        return leftActionType;
    }

    /**
     * Maps null to ACTION_OPEN (0) and otherwise unboxes the stored value unchanged. A stored 5
     * comes back as 5; it is not clamped to the three known codes.
     */
    public int getLeftActionTypeSafe() {
        return leftActionType == null ? ACTION_OPEN : (int) leftActionType;
    }

    public Integer getRefreshInterval() {
        return refreshInterval;
    }

    public String getRightActionApp() {
        return rightActionApp;
    }

    public String getRightActionCls() {
        return rightActionCls;
    }

    /**
     * Null when unset; getRightActionTypeSafe supplies the default.
     */
    public Integer getRightActionType() {
        return rightActionType;
    }

    /**
     * The default differs from the left button: a null type here yields ACTION_REFRESH (1), while
     * an unset left button yields ACTION_OPEN (0).
     */
    public int getRightActionTypeSafe() {
        return rightActionType == null ? ACTION_REFRESH : (int) rightActionType;
    }

    public Integer getScaleType() {
        return scaleType;
    }

    public Float getScrollXRatio() {
        return scrollXRatio;
    }

    public Integer getScrollY() {
        return scrollY;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public String getUrl() {
        return url;
    }

    public void setCaptureSize(String captureSize) {
        this.captureSize = captureSize;
    }

    public void setLastRefreshTime(Long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public void setLeftActionApp(String leftActionApp) {
        this.leftActionApp = leftActionApp;
    }

    public void setLeftActionCls(String leftActionCls) {
        this.leftActionCls = leftActionCls;
    }

    /**
     * Accepts null, which sends getLeftActionTypeSafe back to its default.
     */
    public void setLeftActionType(Integer leftActionType) {
        this.leftActionType = leftActionType;
    }

    public void setRefreshInterval(Integer refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setRightActionApp(String rightActionApp) {
        this.rightActionApp = rightActionApp;
    }

    public void setRightActionCls(String rightActionCls) {
        this.rightActionCls = rightActionCls;
    }

    public void setRightActionType(Integer rightActionType) {
        this.rightActionType = rightActionType;
    }

    public void setScaleType(Integer scaleType) {
        this.scaleType = scaleType;
    }

    public void setScrollXRatio(Float scrollXRatio) {
        this.scrollXRatio = scrollXRatio;
    }

    public void setScrollY(Integer scrollY) {
        this.scrollY = scrollY;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
