/*
 * Holds the full state of a pet widget: display switches and formats, text styling, speech-bubble
 * style, notification bookkeeping, cached weather, pet identity and sprite-sheet data, and
 * animation and game status. No field has a default, so every value, including the boxed Integer
 * and Long ones, is null until a setter runs, and callers must check before unboxing. Switches are
 * Strings rather than booleans, and getters return the stored references directly, so the
 * notifySceneTimes map handed out is the same map held here.
 */
package com.sun.common.model.widget.attr;

import java.io.Serializable;
import java.util.Map;

public class PetdexWidgetAttrConfig implements Serializable {
	/**
	 * 是否开启自动定位
	 */
	private String isAutoLocation;

	/**
	 * 是否开启动态动画
	 */
	private String isDynamicAnim;

	/**
	 * 设置气泡的样式
	 */
	private String speechBubbleBackgroundKey;

	/**
	 * Boxed time of the last notification; it is null until first set, and no unit is fixed here.
	 */
	private Long lastNotifyTime;

	/**
	 * Maps a key string to a Long for each entry; the setter keeps the given map itself, so later
	 * changes to that map show through this object.
	 */
	private Map<String, Long> notifySceneTimes;

	/**
	 * Text of the last notification, kept next to lastNotifyTime.
	 */
	private String lastNotifyContent;

	/**
	 * Stored as a String rather than as a time value, so comparisons depend on the text format the
	 * caller chooses.
	 */
	private String lastFestivalNotifyDate;

	/**
	 * Boxed time that is null until set; nothing here relates it to lastNotifyTime.
	 */
	private Long lastDrinkWaterTime;

	/**
	 * Raw JSON text that this class does not parse; signatureText is held separately, so the two
	 * can disagree.
	 */
	private String signatureConfigJson;

	/**
	 * Font sizes and the second font color are nullable Integers, unlike the lower-text fields of
	 * the other configs, which start at defaults.
	 */
	private Integer fontSize1;

	private Integer fontSize2;

	private Integer fontColor2;

	/**
	 * Notification switch kept as a String; its allowed values are not fixed here.
	 */
	private String isNotifyEnabled;

	/**
	 * 日期格式
	 */
	private String dateFormat;

	/**
	 * 时间格式
	 */
	private String timeFormat;

	/**
	 * 农历格式
	 */
	private String lunarFormat;

	/**
	 * 缓存的天气信息
	 */
	private String cachedWeatherJson;

	/**
	 * 个性化签名
	 */
	private String signatureText;

	/**
	 * 是否显示时间
	 */
	private String isShowTime;

	/**
	 * 是否显示日期
	 */
	private String isShowDate;

	/**
	 * 是否显示农历
	 */
	private String isShowLunar;

	/**
	 * 最近一次的天气图片
	 */
	private String lastWeatherPic;

	/**
	 * 是否显示天气和温度
	 */
	private String isShowWeather;

	/**
	 * 是否显示天气图标
	 */
	private String isShowWeatherIcon;

	/**
	 * 气泡背景类型
	 */
	private Integer speechBubbleBackgroundType;

	/**
	 * Integer bubble color, stored apart from the bubble type and key, with no check that they
	 * agree.
	 */
	private Integer speechBubbleBackgroundColor;

	/**
	 * Free text; nothing here limits its values.
	 */
	private String personality;

	/**
	 * 互动动画的状态
	 */
	private Integer currentStateIndex;

	/**
	 * 当前动画帧的索引
	 */
	private Integer currentFrameIndex;

	/**
	 * Switch stored as a String, like the other is-prefixed fields.
	 */
	private String isOpenPetHome;

	/**
	 * 是否开启消息气泡
	 */
	private String isShowSpeechBubble;

	/**
	 * 点击的次数
	 */
	private Integer clickCount;

	/**
	 * 天气数据
	 */
	private String weatherData;

	/**
	 * 天气数据刷新的时间
	 */
	private Long weatherCacheTime;

	/**
	 * 主人昵称
	 */
	private String ownerNickname;

	/**
	 * 自定义的昵称
	 */
	private String petCustomName;

	/**
	 * 实际展示宠物名称
	 */
	private String petDisplayName;

	/**
	 * 宠物对应的唯一标识
	 */
	private String petSlug;

	/**
	 * 宠物对应的精灵图的下载地址
	 */
	private String spritesheetUrl;

	/**
	 * 动画精灵图表对应的版本号
	 */
	private Integer spriteVersionNumber;

	/**
	 * The message and its time are set by separate setters, so a reader may see one updated before
	 * the other.
	 */
	private String gameStatusMessage;

	private Long gameStatusTime;

	/**
	 * Integer type selector for the weather icon, separate from isShowWeatherIcon.
	 */
	private Integer weatherIconType;

	/**
	 * The only field here with an underscore name, so its accessors are getFile_path_spritesheet
	 * and setFile_path_spritesheet; it is kept apart from spritesheetUrl.
	 */
	private String file_path_spritesheet;

	public String getCachedWeatherJson() {
		return cachedWeatherJson;
	}

	/**
	 * The click count is a nullable Integer, so incrementing it needs a null check first, since
	 * null + 1 throws on unboxing.
	 */
	public Integer getClickCount() {
		return clickCount;
	}

	/**
	 * Frame and state indexes carry no bounds here; a caller stepping through frames must wrap the
	 * index itself.
	 */
	public Integer getCurrentFrameIndex() {
		return currentFrameIndex;
	}

	public Integer getCurrentStateIndex() {
		return currentStateIndex;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public String getFile_path_spritesheet() {
		return file_path_spritesheet;
	}

	public Integer getFontColor2() {
		return fontColor2;
	}

	public Integer getFontSize1() {
		return fontSize1;
	}

	public Integer getFontSize2() {
		return fontSize2;
	}

	public String getGameStatusMessage() {
		return gameStatusMessage;
	}

	public Long getGameStatusTime() {
		return gameStatusTime;
	}

	public String getIsAutoLocation() {
		return isAutoLocation;
	}

	public String getIsDynamicAnim() {
		return isDynamicAnim;
	}

	public String getIsNotifyEnabled() {
		return isNotifyEnabled;
	}

	public String getIsOpenPetHome() {
		return isOpenPetHome;
	}

	public String getIsShowDate() {
		return isShowDate;
	}

	public String getIsShowLunar() {
		return isShowLunar;
	}

	public String getIsShowSpeechBubble() {
		return isShowSpeechBubble;
	}

	public String getIsShowTime() {
		return isShowTime;
	}

	public String getIsShowWeather() {
		return isShowWeather;
	}

	public String getIsShowWeatherIcon() {
		return isShowWeatherIcon;
	}

	public Long getLastDrinkWaterTime() {
		return lastDrinkWaterTime;
	}

	public String getLastFestivalNotifyDate() {
		return lastFestivalNotifyDate;
	}

	public String getLastNotifyContent() {
		return lastNotifyContent;
	}

	public Long getLastNotifyTime() {
		return lastNotifyTime;
	}

	public String getLastWeatherPic() {
		return lastWeatherPic;
	}

	public String getLunarFormat() {
		return lunarFormat;
	}

	/**
	 * Returns the live map, not a copy, and returns null when it was never set.
	 */
	public Map<String, Long> getNotifySceneTimes() {
		return notifySceneTimes;
	}

	public String getOwnerNickname() {
		return ownerNickname;
	}

	public String getPersonality() {
		return personality;
	}

	public String getPetCustomName() {
		return petCustomName;
	}

	/**
	 * The display name is stored on its own and is not derived from petCustomName or petSlug here.
	 */
	public String getPetDisplayName() {
		return petDisplayName;
	}

	public String getPetSlug() {
		return petSlug;
	}

	public String getSignatureConfigJson() {
		return signatureConfigJson;
	}

	public String getSignatureText() {
		return signatureText;
	}

	public Integer getSpeechBubbleBackgroundColor() {
		return speechBubbleBackgroundColor;
	}

	public String getSpeechBubbleBackgroundKey() {
		return speechBubbleBackgroundKey;
	}

	public Integer getSpeechBubbleBackgroundType() {
		return speechBubbleBackgroundType;
	}

	/**
	 * The version number sits next to the sprite URL and local path; nothing here ties a version
	 * to a particular file.
	 */
	public Integer getSpriteVersionNumber() {
		return spriteVersionNumber;
	}

	public String getSpritesheetUrl() {
		return spritesheetUrl;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	/**
	 * The cache time comes with two weather stores, weatherData and cachedWeatherJson, which this
	 * class does not keep in step.
	 */
	public Long getWeatherCacheTime() {
		return weatherCacheTime;
	}

	public String getWeatherData() {
		return weatherData;
	}

	public Integer getWeatherIconType() {
		return weatherIconType;
	}

	public void setCachedWeatherJson(String cachedWeatherJson) {
		this.cachedWeatherJson = cachedWeatherJson;
	}

	public void setClickCount(Integer clickCount) {
		this.clickCount = clickCount;
	}

	public void setCurrentFrameIndex(Integer currentFrameIndex) {
		this.currentFrameIndex = currentFrameIndex;
	}

	public void setCurrentStateIndex(Integer currentStateIndex) {
		this.currentStateIndex = currentStateIndex;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setFile_path_spritesheet(String file_path_spritesheet) {
		this.file_path_spritesheet = file_path_spritesheet;
	}

	public void setFontColor2(Integer fontColor2) {
		this.fontColor2 = fontColor2;
	}

	public void setFontSize1(Integer fontSize1) {
		this.fontSize1 = fontSize1;
	}

	public void setFontSize2(Integer fontSize2) {
		this.fontSize2 = fontSize2;
	}

	public void setGameStatusMessage(String gameStatusMessage) {
		this.gameStatusMessage = gameStatusMessage;
	}

	public void setGameStatusTime(Long gameStatusTime) {
		this.gameStatusTime = gameStatusTime;
	}

	public void setIsAutoLocation(String isAutoLocation) {
		this.isAutoLocation = isAutoLocation;
	}

	public void setIsDynamicAnim(String isDynamicAnim) {
		this.isDynamicAnim = isDynamicAnim;
	}

	public void setIsNotifyEnabled(String isNotifyEnabled) {
		this.isNotifyEnabled = isNotifyEnabled;
	}

	public void setIsOpenPetHome(String isOpenPetHome) {
		this.isOpenPetHome = isOpenPetHome;
	}

	public void setIsShowDate(String isShowDate) {
		this.isShowDate = isShowDate;
	}

	public void setIsShowLunar(String isShowLunar) {
		this.isShowLunar = isShowLunar;
	}

	public void setIsShowSpeechBubble(String isShowSpeechBubble) {
		this.isShowSpeechBubble = isShowSpeechBubble;
	}

	public void setIsShowTime(String isShowTime) {
		this.isShowTime = isShowTime;
	}

	public void setIsShowWeather(String isShowWeather) {
		this.isShowWeather = isShowWeather;
	}

	public void setIsShowWeatherIcon(String isShowWeatherIcon) {
		this.isShowWeatherIcon = isShowWeatherIcon;
	}

	public void setLastDrinkWaterTime(Long lastDrinkWaterTime) {
		this.lastDrinkWaterTime = lastDrinkWaterTime;
	}

	public void setLastFestivalNotifyDate(String lastFestivalNotifyDate) {
		this.lastFestivalNotifyDate = lastFestivalNotifyDate;
	}

	public void setLastNotifyContent(String lastNotifyContent) {
		this.lastNotifyContent = lastNotifyContent;
	}

	public void setLastNotifyTime(Long lastNotifyTime) {
		this.lastNotifyTime = lastNotifyTime;
	}

	public void setLastWeatherPic(String lastWeatherPic) {
		this.lastWeatherPic = lastWeatherPic;
	}

	public void setLunarFormat(String lunarFormat) {
		this.lunarFormat = lunarFormat;
	}

	public void setNotifySceneTimes(Map<String, Long> notifySceneTimes) {
		this.notifySceneTimes = notifySceneTimes;
	}

	public void setOwnerNickname(String ownerNickname) {
		this.ownerNickname = ownerNickname;
	}

	public void setPersonality(String personality) {
		this.personality = personality;
	}

	public void setPetCustomName(String petCustomName) {
		this.petCustomName = petCustomName;
	}

	public void setPetDisplayName(String petDisplayName) {
		this.petDisplayName = petDisplayName;
	}

	public void setPetSlug(String petSlug) {
		this.petSlug = petSlug;
	}

	public void setSignatureConfigJson(String signatureConfigJson) {
		this.signatureConfigJson = signatureConfigJson;
	}

	public void setSignatureText(String signatureText) {
		this.signatureText = signatureText;
	}

	public void setSpeechBubbleBackgroundColor(Integer speechBubbleBackgroundColor) {
		this.speechBubbleBackgroundColor = speechBubbleBackgroundColor;
	}

	public void setSpeechBubbleBackgroundKey(String speechBubbleBackgroundKey) {
		this.speechBubbleBackgroundKey = speechBubbleBackgroundKey;
	}

	public void setSpeechBubbleBackgroundType(Integer speechBubbleBackgroundType) {
		this.speechBubbleBackgroundType = speechBubbleBackgroundType;
	}

	public void setSpriteVersionNumber(Integer spriteVersionNumber) {
		this.spriteVersionNumber = spriteVersionNumber;
	}

	public void setSpritesheetUrl(String spritesheetUrl) {
		this.spritesheetUrl = spritesheetUrl;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public void setWeatherCacheTime(Long weatherCacheTime) {
		this.weatherCacheTime = weatherCacheTime;
	}

	public void setWeatherData(String weatherData) {
		this.weatherData = weatherData;
	}

	public void setWeatherIconType(Integer weatherIconType) {
		this.weatherIconType = weatherIconType;
	}
}
