/*
 * Holds the settings of an RSS feed widget: the subscription list, refresh interval, item count,
 * filter and extra config, browser choice, image switch, last refresh time and lower text style.
 * Most fields start with defaults, but advancedConfig, filterKeyword and defaultBrowser stay null
 * until set.
 */
package com.sun.common.model.widget.attr;

import com.sun.common.model.rss.RssSubscription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * RSS订阅 挂件的配置数据关系
 * 这是RssWidget特有的属性配置
 */
public class RssWidgetAttrConfig implements Serializable {
	/**
	 * 订阅的链接数据
	 */
	private List<RssSubscription> subscriptions = new ArrayList<>();

	/**
	 * 刷新间隔
	 */
	private Integer refreshInterval = 60;

	/**
	 * 显示的数据数量
	 */
	private Integer showCount = 5;

	/**
	 * 额外的配置
	 */
	private String advancedConfig;

	/**
	 * 过滤的标题关键字
	 */
	private String filterKeyword;

	/**
	 * 打开链接所用的浏览器方式
	 */
	private Integer browserWay = 0;

	/**
	 * 默认浏览器
	 */
	private String defaultBrowser;

	/**
	 * Image switch kept as a String, "1" by default.
	 */
	private String is_show_image = "1";

	/**
	 * 上一次刷新的时间
	 */
	private Long lastUpdateTime = 0L;

	/**
	 * 下面数据的字体颜色
	 */
	private Integer font_color_2 = 0xFFFFFFFF;

	/**
	 * 下面部分的字体大小
	 */
	private Integer font_size_2 = 0;


	public String getAdvancedConfig() {
		return advancedConfig;
	}

	public Integer getBrowserWay() {
		return browserWay;
	}

	public String getDefaultBrowser() {
		return defaultBrowser;
	}

	public String getFilterKeyword() {
		return filterKeyword;
	}

	/**
	 * The default 0xFFFFFFFF is stored as the int -1.
	 */
	public Integer getFont_color_2() {
		return font_color_2;
	}

	public Integer getFont_size_2() {
		return font_size_2;
	}

	public String getIs_show_image() {
		return is_show_image;
	}

	/**
	 * Starts at 0L until a refresh time is stored.
	 */
	public Long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * Defaults to 60 with no unit fixed here; the setter enforces no range.
	 */
	public Integer getRefreshInterval() {
		return refreshInterval;
	}

	/**
	 * Defaults to 5; any Integer is accepted, including zero or null.
	 */
	public Integer getShowCount() {
		return showCount;
	}

	/**
	 * Starts as an empty ArrayList, and the getter returns that same list, so adding to it changes
	 * this config; setSubscriptions can still replace it with null.
	 */
	public List<RssSubscription> getSubscriptions() {
		return subscriptions;
	}

	public void setAdvancedConfig(String advancedConfig) {
		this.advancedConfig = advancedConfig;
	}

	public void setBrowserWay(Integer browserWay) {
		this.browserWay = browserWay;
	}

	public void setDefaultBrowser(String defaultBrowser) {
		this.defaultBrowser = defaultBrowser;
	}

	public void setFilterKeyword(String filterKeyword) {
		this.filterKeyword = filterKeyword;
	}

	public void setFont_color_2(Integer font_color_2) {
		this.font_color_2 = font_color_2;
	}

	public void setFont_size_2(Integer font_size_2) {
		this.font_size_2 = font_size_2;
	}

	public void setIs_show_image(String is_show_image) {
		this.is_show_image = is_show_image;
	}

	public void setLastUpdateTime(Long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setRefreshInterval(Integer refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public void setShowCount(Integer showCount) {
		this.showCount = showCount;
	}

	public void setSubscriptions(List<RssSubscription> subscriptions) {
		this.subscriptions = subscriptions;
	}
}
