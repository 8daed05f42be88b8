/*
 * Renders a desktop-pet widget. getWidgetView reads the widget's JSON attribute config, picks a
 * layout from the style mode and cuts the current frame out of a spritesheet. It then fills the
 * date, time, weather and speech-bubble text through applyStyleContent and writes the config back
 * to the widget DAO only when its JSON changed. Weather must be fetched and cached into the config
 * by fetchAndCacheWeather before applyStyleContent reads it back through getCachedWeatherVo.
 * Clicks come in through doClick, which either opens the pet game or requests a partial redraw
 * with isClick set, and updateGameStatus lets other code store a bubble message and trigger a
 * redraw.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.CityRegionData;
import com.sun.common.model.WeatherCurr;
import com.sun.common.model.WeatherVo;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.widget.attr.PetdexWidgetAttrConfig;
import com.sun.datepickerview.utils.FestivalCalendar;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.GPSUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.comm.CommObject;
import com.sun.idea.util.weather.WeatherAnimUtils;
import com.sun.idea.util.weather.WeatherInfoUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.core.petdex.PetdexAnimScheduler;
import com.sun.magic.widget.core.petdex.PetdexGameLauncher;
import com.sun.magic.widget.core.petdex.PetdexNotifyEngine;
import com.sun.magic.widget.core.petdex.PetdexPersonality;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseCityDialog;
import com.sun.magic.widget.interfaces.BaseWidgetCore2;
import com.sun.magic.widget.utils.PetdexSpritesheetUtils;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.magic.widget.utils.date.LocaleDateFormatUtils;
import com.sun.magic.widget.view.remote.BaseRemoteViews;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.CacheDataConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * 桌宠(Petdex)桌面核心更新类
 */
public class UpdatePetdexWidgetCore extends BaseWidgetCore2 {
	/**
	 * Log tag shared by every logging and exception call in this class.
	 */
	private final String TAG = "UpdatePetdexWidgetCore";

	/**
	 * isClick comes from the base class. It shortens the weather cache lifetime, lets a
	 * "nextState" query advance the animation, counts clicks and picks click replies over
	 * reminders.
	 */
	public UpdatePetdexWidgetCore(Context context, boolean isClick) {
		super(context, isClick);
	}

	/**
	 * No-argument constructor; context and isClick are whatever the base class defaults them to.
	 */
	public UpdatePetdexWidgetCore() {
	}

	/**
	 * 将一个 (state, frame) 推进到下一帧
	 */
	public static int[] advanceFrame(int stateIndex, int frameIndex, boolean nextState) {
		// Returns a pair {state, frame}. With nextState, the state moves on cyclically over 9
		// states and the frame resets: {8, 5} gives {0, 0}. Otherwise the frame is incremented.
		// Once it reaches the state's count in FRAME_COUNTS, a random different state starts at
		// frame 0: in a 4-frame state, frame 3 gives {another state, 0}.
		if (nextState) {
			return new int[]{(stateIndex + 1) % 9, 0};
		} else {
			// stateIndex must be a valid index into FRAME_COUNTS, or this line throws.
			int totalFrames = PetdexSpritesheetUtils.FRAME_COUNTS[stateIndex];
			int nf = frameIndex + 1;
			if (nf >= totalFrames) {
				return new int[]{randomNextState(stateIndex), 0};
			}
			return new int[]{stateIndex, nf};
		}
	}

	/**
	 * 应用样式内容
	 */
	private String applyStyleContent(BaseRemoteViews rv, MagicWidgetModel model,
									 PetdexWidgetAttrConfig config, String style,
									 boolean member, int fontColor) {
		// Returns the text placed in the bubble view, so getWidgetView can pass it on as the
		// fallback after temporary messages. It returns null for an unknown style, and on an
		// exception it returns whatever had been built so far.
		String infoText = null;
		try {
			boolean showDate = WidgetCommUtils.getStatus(config.getIsShowDate());
			boolean showTime = WidgetCommUtils.getStatus(config.getIsShowTime());
			boolean showWeather = WidgetCommUtils.getStatus(config.getIsShowWeather());
			String dateFormat = config.getDateFormat();
			String timeFormat = config.getTimeFormat();
			String lunarFormat = config.getLunarFormat();
			String signatureText = config.getSignatureText();
			// A missing bubble flag counts as on here. While it is on, a stored game message takes
			// the place of the user's signature.
			boolean isShowSpeechBubble = WidgetCommUtils.getStatus(config.getIsShowSpeechBubble(), true);
			if (isShowSpeechBubble) {
				if (StringUtils.isNotEmpty(config.getGameStatusMessage())) {
					signatureText = config.getGameStatusMessage();
				}
			}
			// The signature config JSON keeps values the formatter reuses between renders. It is
			// thrown away once _refreshTime is missing or more than two minutes old, so the
			// formatted text is rebuilt at most every two minutes.
			if (StringUtils.isNotEmpty(signatureText)) {
				String json = config.getSignatureConfigJson();
				JSONObject jsonObject = FastJsonUtil.toJSONObject2(json);
				Long _refreshTime = jsonObject.getLong("_refreshTime");
				if (_refreshTime == null || (System.currentTimeMillis() - _refreshTime > 1000 * 60 * 2)) {//两分钟更新一次
					jsonObject = new JSONObject();
				}
				signatureText = UpdateTalkWidgetUtils.getFormatText(context, signatureText, jsonObject, false, true);
				// Any change, including a reset to an empty object, restamps the time and stores
				// the JSON in the config. getWidgetView persists it later, when the serialized
				// config differs.
				if(!jsonObject.toJSONString().equals(json)){
					jsonObject.put("_refreshTime", System.currentTimeMillis());
					config.setSignatureConfigJson(jsonObject.toJSONString());
				}
			}

			// -1 is used below as "no colour override" for the info text. It is separate from the
			// widget-level fontColor parameter.
			int fontColorInt = NumUtils.getIntNeg(config.getFontColor2());
			int fontSize1 = NumUtils.getInt(config.getFontSize1());
			int fontSize2 = NumUtils.getInt(config.getFontSize2());
			String weatherText = null;
			if (showWeather) {
				weatherText = getWeatherShortText(config);
			}
			// 农历文本
			String lunarText = null;
			// Lunar text is built only when a lunar format is set, and the festival or solar-term
			// text for today is appended after a space.
			if (StringUtils.isNotEmpty(lunarFormat)) {
				lunarText = new FestivalCalendar(context).todayLunar(lunarFormat);

				// 农历后拼接节日/节气
				String festivalText = new FestivalCalendar(context).getFestivalInfo(new Date(), true);
				if (StringUtils.isNotEmpty(festivalText)) {
					lunarText = lunarText + " " + festivalText;
				}
			}


			// The plain pet style shows weather and signature only and leaves lunar text out.
			if ("PET".equals(style)) {
				//桌宠
				infoText = joinInfo(weatherText, signatureText);
				// An empty result falls back to the default bubble text only while the bubble is
				// enabled; otherwise the info view is hidden.
				if (isShowSpeechBubble && StringUtils.isEmpty(infoText)) {
					infoText = context.getString(R.string.petdex_bubble_default_text);//没有显示的消息则使用默认文本
				}

				if (StringUtils.isNotEmpty(infoText)) {
					setText(rv, R.id.petdex_info_tv, infoText);
					BaseWidget.setViewVisibility(rv, R.id.petdex_info_tv, true);
				} else {
					BaseWidget.setViewVisibility(rv, R.id.petdex_info_tv, false);
				}

				// Non-members are forced to -1, so only members get a custom info-text colour.
				if (!member || fontColorInt == -1) {
					fontColorInt = -1;
				}
				if (fontColorInt != -1) {
					BaseWidget.setTextViewColor(rv, R.id.petdex_info_tv, fontColorInt);
				}
				if (fontSize2 > 0) {
					WidgetCommUtils.setTextViewSize(rv, R.id.petdex_info_tv, fontSize2);
				}
				return infoText;
			} else if ("PET_DT".equals(style)) {
				//时间组合
				if (showDate) {
					if (StringUtils.isNotEmpty(dateFormat)) {
						setFormatHour(rv, R.id.petdex_date_tc, dateFormat);
					}
					BaseWidget.setViewVisibility(rv, R.id.petdex_date_tc, true);
				} else {
					BaseWidget.setViewVisibility(rv, R.id.petdex_date_tc, false);
				}
				if (showTime) {
					if (StringUtils.isNotEmpty(timeFormat)) {
						setFormatHour(rv, R.id.petdex_time_tc, timeFormat);
					}
					BaseWidget.setViewVisibility(rv, R.id.petdex_time_tc, true);
				} else {
					BaseWidget.setViewVisibility(rv, R.id.petdex_time_tc, false);
				}

				infoText = joinInfo(weatherText, lunarText, signatureText);
				if (isShowSpeechBubble && StringUtils.isEmpty(infoText)) {
					infoText = context.getString(R.string.petdex_bubble_default_text);//没有显示的消息则使用默认文本
				}

				if (StringUtils.isNotEmpty(infoText)) {
					setText(rv, R.id.petdex_info_tv, infoText);
					BaseWidget.setViewVisibility(rv, R.id.petdex_info_tv, true);
				} else {
					BaseWidget.setViewVisibility(rv, R.id.petdex_info_tv, false);
				}

				// Date and time take the widget-level colour, while the info line takes the config
				// colour, both for members only.
				if (member && fontColor != -1) {
					BaseWidget.setTextViewColor(rv, R.id.petdex_date_tc, fontColor);
					BaseWidget.setTextViewColor(rv, R.id.petdex_time_tc, fontColor);
				}
				if (!member || fontColorInt == -1) {
					fontColorInt = -1;
				}
				if (fontColorInt != -1) {
					BaseWidget.setTextViewColor(rv, R.id.petdex_info_tv, fontColorInt);
				}

				// The date is scaled from the time size: fontSize1 34 gives 34 * 0.59 = 20.06,
				// truncated to 20.
				if (fontSize1 > 0) {
					WidgetCommUtils.setTextViewSize(rv, R.id.petdex_time_tc, fontSize1);
					WidgetCommUtils.setTextViewSize(rv, R.id.petdex_date_tc, (int) (fontSize1 * 0.59));
				}
				if (fontSize2 > 0) {
					WidgetCommUtils.setTextViewSize(rv, R.id.petdex_info_tv, fontSize2);
				}
				return infoText;
			} else if ("PET_WEEK".equals(style)) {
				//周/日期
				setFormatHour(rv, R.id.petdex_weekday_tc, "EEEE");
				if (showDate || showTime) {
					// Empty formats fall back to locale patterns built from the "Md" and "Hm"
					// skeletons. joinFormat then puts them together with one space, for example
					// "M/d HH:mm".
					String dtFormat = joinFormat(
							showDate ? StringUtils.or(dateFormat, LocaleDateFormatUtils.getBestDateTimePattern(context,
									"Md", "/")) : null,
							showTime ? StringUtils.or(timeFormat, LocaleDateFormatUtils.getBestDateTimePattern(context,
									"Hm", ":")) : null);
					if (StringUtils.isNotEmpty(dtFormat)) {
						setFormatHour(rv, R.id.petdex_date_tc, dtFormat);
					}
					BaseWidget.setViewVisibility(rv, R.id.petdex_date_tc, true);
				} else {
					BaseWidget.setViewVisibility(rv, R.id.petdex_date_tc, false);
				}
				infoText = joinInfo(weatherText, lunarText, signatureText);
				if (isShowSpeechBubble && StringUtils.isEmpty(infoText)) {
					infoText = context.getString(R.string.petdex_bubble_default_text);
				}
				if (StringUtils.isNotEmpty(infoText)) {
					setText(rv, R.id.petdex_info_tv, infoText);
					BaseWidget.setViewVisibility(rv, R.id.petdex_info_tv, true);
				} else {
					BaseWidget.setViewVisibility(rv, R.id.petdex_info_tv, false);
				}
				if (member && fontColor != -1) {
					BaseWidget.setTextViewColor(rv, R.id.petdex_weekday_tc, fontColor);
				}
				if (!member || fontColorInt == -1) {
					fontColorInt = -1;
				}
				if (fontColorInt != -1) {
					BaseWidget.setTextViewColor(rv, R.id.petdex_date_tc, fontColorInt);
					BaseWidget.setTextViewColor(rv, R.id.petdex_info_tv, fontColorInt);
				}
				if (fontSize1 > 0) {
					WidgetCommUtils.setTextViewSize(rv, R.id.petdex_weekday_tc, fontSize1);
				}
				if (fontSize2 > 0) {
					WidgetCommUtils.setTextViewSize(rv, R.id.petdex_date_tc, fontSize2);
					WidgetCommUtils.setTextViewSize(rv, R.id.petdex_info_tv, fontSize2);
				}
				return infoText;

			} else if ("PET_WEATHER".equals(style)) {
				//天气
				applyWeatherContent(rv, config, member, fontColor);

				if (showDate || showTime) {
					String dtFormat = joinFormat(
							showDate ? StringUtils.or(dateFormat, LocaleDateFormatUtils.getBestDateTimePattern(context,
									"Md", "/")) : null,
							showTime ? StringUtils.or(timeFormat, LocaleDateFormatUtils.getBestDateTimePattern(context,
									"Hm")) : null);
					if (StringUtils.isNotEmpty(dtFormat)) {
						setFormatHour(rv, R.id.petdex_date_tc, dtFormat);
					}
					BaseWidget.setViewVisibility(rv, R.id.petdex_date_tc, true);
				} else {
					BaseWidget.setViewVisibility(rv, R.id.petdex_date_tc, false);
				}

				StringBuilder infoBuild = new StringBuilder();
				if (StringUtils.isNotEmpty(lunarText)) {
					infoBuild.append(lunarText);
				}

				if (StringUtils.isNotEmpty(signatureText)) {
					if (infoBuild.length() > 0) {
						infoBuild.append("\n");
					}
					infoBuild.append(signatureText);
				}
				infoText = infoBuild.toString();
				if (isShowSpeechBubble && StringUtils.isEmpty(infoText)) {
					infoText = context.getString(R.string.petdex_bubble_default_text);//没有显示的消息则使用默认文本
				}

				if (StringUtils.isNotEmpty(infoText)) {
					setText(rv, R.id.petdex_info_tv, infoText);
					BaseWidget.setViewVisibility(rv, R.id.petdex_info_tv, true);
				} else {
					BaseWidget.setViewVisibility(rv, R.id.petdex_info_tv, false);
				}

				if (!member || fontColorInt == -1) {
					fontColorInt = -1;
				}
				if (fontColorInt != -1) {
					BaseWidget.setTextViewColor(rv, R.id.petdex_date_tc, fontColorInt);
					BaseWidget.setTextViewColor(rv, R.id.petdex_info_tv, fontColorInt);
				}

				if (fontSize2 > 0) {
					WidgetCommUtils.setTextViewSize(rv, R.id.petdex_date_tc, fontSize2);
					WidgetCommUtils.setTextViewSize(rv, R.id.petdex_info_tv, fontSize2);
				}
				return infoText;
			}
		} catch (Exception e) {
			AppUtils.doException(context, TAG, e);
			return infoText;
		}
		// Reached only when the style matches none of the four names, so no view is touched.
		return null;
	}

	/**
	 * 应用天气内容到布局
	 */
	private void applyWeatherContent(BaseRemoteViews rv, PetdexWidgetAttrConfig config, boolean member, int fontColor) {
		// Hides the weather view when weather is off or no usable cached weather exists. Otherwise
		// it shows "condition temperature°" with an optional emoji, for example "-- --°" when both
		// fields are missing.
		try {
			boolean showWeather = WidgetCommUtils.getStatus(config.getIsShowWeather());
			if (!showWeather) {
				BaseWidget.setViewVisibility(rv, R.id.petdex_weather_tv, false);
				return;
			}

			int fontSize1 = NumUtils.getInt(config.getFontSize1());
			WeatherVo weatherVo = getCachedWeatherVo(config);

			if (weatherVo != null && weatherVo.getWeather() != null) {
				BaseWidget.setViewVisibility(rv, R.id.petdex_weather_tv, true);
				String temperature = StringUtils.or(weatherVo.getTemperature(), "--") + "°";
				temperature = temperature.replace('掳', '°');
				String weatherCondition = StringUtils.or(weatherVo.getWeather(), "--");
				StringBuilder sb = new StringBuilder();
				sb.append(weatherCondition).append(" ").append(temperature);

				boolean showIcon = WidgetCommUtils.getStatus(config.getIsShowWeatherIcon());
				if (showIcon) {
					// The emoji is looked up by weather code first and by condition text only when
					// the code gives none.
					String emoji = WeatherInfoUtils.getWeatherEmojiByCode(weatherVo.getWeatherPic());
					if (emoji == null) {
						emoji = WeatherInfoUtils.getWeatherEmoji(weatherCondition);
					}
					if (emoji != null) {
						sb.append(" ").append(emoji);
					}
				}

				setText(rv, R.id.petdex_weather_tv, sb.toString());

				// The weather line uses the widget-level colour and the large font size, the same
				// as the clock views in the other styles.
				if (member && fontColor != -1) {
					BaseWidget.setTextViewColor(rv, R.id.petdex_weather_tv, fontColor);
				}
				if (fontSize1 > 0) {
					WidgetCommUtils.setTextViewSize(rv, R.id.petdex_weather_tv, fontSize1);
				}
			} else {
				BaseWidget.setViewVisibility(rv, R.id.petdex_weather_tv, false);
			}
		} catch (Exception e) {
			AppUtils.doException(context, TAG, e);
		}
	}

	/**
	 * 自动获取天气并缓存到配置中
	 */
	private void fetchAndCacheWeather(MagicWidgetModel model, PetdexWidgetAttrConfig config) {
		// Fetches current weather only when the cached copy is missing or stale. Stale means older
		// than 5 minutes on a click render and 10 minutes otherwise: cached at T, a click at T+6
		// min refetches, while a timer update at T+6 min skips.
		try {
			boolean showWeather = WidgetCommUtils.getStatus(config.getIsShowWeather());
			if (!showWeather) return;

			Long cacheTime = config.getWeatherCacheTime();
			if (cacheTime != null && StringUtils.isNotEmpty(config.getCachedWeatherJson())) {
				long cacheDuration = isClick ? 5 * 60 * 1000 : 10 * 60 * 1000;
				if (System.currentTimeMillis() - cacheTime <= cacheDuration) {
					MyTool.printLog(TAG, "天气缓存未过期，跳过请求.");
					return;
				}
			}

			// The manually configured city is the default; auto-location below may replace
			// cityArr.
			String cityAndArea = config.getWeatherData();
			String[] cityArr = ChooseCityDialog.parseCity(cityAndArea);

			boolean isAutoLocation = WidgetCommUtils.getStatus(config.getIsAutoLocation());
			if (isAutoLocation) {
				GPSUtils gpsUtils = new GPSUtils(context);
				try {
					boolean gpsFlag = gpsUtils.smartRefreshLocation();
					// After a location refresh starts, it waits 300 ms before reading the
					// location, but only off the main thread so the UI thread never sleeps.
					if (gpsFlag && !MyTool.isMainThread()) {
						Thread.sleep(300);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					CacheDataConfig cacheDataConfig = CacheDataConfig.getInstance(context);
					CityRegionData oldCityRegionData = cacheDataConfig.getLocationRegionCache();
					if (gpsUtils.getSmartLocations() != null) {
						double[] locations = gpsUtils.getSmartLocations();
						boolean needGetLocation = true;
						// The cached region is reused when the new fix lies within 55 of the
						// cached fix, in the units GPSUtils.getDistance returns. A negative
						// distance, or a cached region without coordinates, forces a new lookup.
						if (oldCityRegionData != null) {
							if (oldCityRegionData.getLocations() != null) {
								double[] tempLocations = oldCityRegionData.getLocations();
								float distance = GPSUtils.getDistance(locations[0], locations[1], tempLocations[0], tempLocations[1]);
								if (distance > 55) {
									needGetLocation = true;
								} else if (distance < 0) {
									needGetLocation = true;
								} else {
									needGetLocation = false;
									MyTool.printLog(TAG, "经纬度距离过小，使用老数据.");
								}
							}
						}
						if (needGetLocation) {
							CityRegionData cityRegionData = WeatherInfoUtils.getCityInfoByLocation(context,
									locations[0], locations[1]);
							// A successful lookup stores the fix in the region, updates the shared
							// location cache and becomes the region used below.
							if (cityRegionData != null) {
								cityRegionData.setLocations(locations);
								String str = ChooseCityDialog.toCityString(cityRegionData);
								cityArr = ChooseCityDialog.parseCity(str);
								cacheDataConfig.setLocationRegionCache(cityRegionData);
								oldCityRegionData = cityRegionData;
							}
						}
					}
					// Whichever region ends up cached, new or old, overrides the configured city.
					// A previously cached region is used even when no new fix was available.
					if (oldCityRegionData != null) {
						String str = ChooseCityDialog.toCityString(oldCityRegionData);
						if (StringUtils.isNotEmpty(str)) {
							cityArr = ChooseCityDialog.parseCity(str);
						}
					}
				} catch (Exception e) {
					AppUtils.printStackTrace(e);
				} finally {
					// Location resources are released whether the lookup worked or threw.
					gpsUtils.clear();
				}
			}
			if (cityArr != null) {
				// Only the first element of the parsed city array is passed to the weather lookup.
				WeatherInfoUtils weatherUtils = new WeatherInfoUtils(context, cityArr[0]);
				WeatherVo weatherVo = weatherUtils.getCurrWeather(isClick);
				// Weather is cached only when a condition came back. A failed fetch keeps the old
				// JSON and old timestamp, so the next render tries again.
				if (weatherVo != null && weatherVo.getWeather() != null) {
					// 缓存天气
					config.setCachedWeatherJson(JSON.toJSONString(weatherVo));
					config.setWeatherCacheTime(System.currentTimeMillis());

					// 检测天气变化并触发动态动画（如果开启了动态效果开关）
					boolean dynamicAnimEnabled = WidgetCommUtils.getStatus(config.getIsDynamicAnim());
					String newWeatherPic = weatherVo.getWeatherPic();
					// lastWeatherPic is overwritten on every successful fetch while dynamic
					// animation is on, before deciding whether to animate. Unchanged weather
					// therefore animates only on clicks.
					if (dynamicAnimEnabled && StringUtils.isNotEmpty(newWeatherPic)) {
						String oldWeatherPic = config.getLastWeatherPic();//上一次记录的天气图标，用于比较天气是否变化
						boolean weatherChanged = !newWeatherPic.equals(oldWeatherPic);
						config.setLastWeatherPic(newWeatherPic);

						// 天气没变且非手动点击 → 跳过动画
						if (weatherChanged || isClick) {
							// 更新 WeatherCurr 天气记录缓存
							try {
								// Per-widget WeatherCurr record: the new icon code, the previous
								// record's icon as weather_pic_prev, the carried-over play_time,
								// the temperature and a creation time. Failures here are logged
								// and do not stop the animation call.
								WidgetExtendDaoImpl ext = WidgetExtendDaoImpl.getInstance(context);
								String weatherKey = "KEY_WEATHER_CURR_" + model.getWidget_id();
								WeatherCurr wc = null;
								try {
									wc = ext.getCacheModelObj("COMM", weatherKey, WeatherCurr.class);
								} catch (Exception e) {
									AppUtils.printStackTrace(e);
								}
								WeatherCurr newWc = new WeatherCurr();
								newWc.setWeather_pic(newWeatherPic);
								if (wc != null) {
									newWc.setWeather_pic_prev(wc.getWeather_pic());
									newWc.setPlay_time(wc.getPlay_time());
								}
								newWc.setTemperature(weatherVo.getTemperature());
								newWc.setCreate_time(System.currentTimeMillis());
								ext.saveCacheModelOneDayObj(weatherKey, newWc);
							} catch (Exception e) {
								AppUtils.printStackTrace(e);
							}

							// 提交动画播放
							try {
								// Animation start errors are swallowed so the weather cache update
								// above still stands.
								WeatherAnimUtils.startWeatherAnimAuto(context, isClick,
										model.getWidget_id(), model.getWidget_type());
							} catch (Exception e) {
								AppUtils.printStackTrace(e);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			AppUtils.doException(context, TAG, e);
		}
	}

	/**
	 * 从配置中解析缓存的天气数据
	 */
	private WeatherVo getCachedWeatherVo(PetdexWidgetAttrConfig config) {
		// Returns null when no cached JSON exists or it fails to parse. Parse errors are printed,
		// not thrown, so callers simply hide the weather.
		try {
			String json = config.getCachedWeatherJson();
			if (StringUtils.isNotEmpty(json)) {
				return JSON.parseObject(json, WeatherVo.class);
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 获取天气简短文字 + emoji
	 *
	 * @return "多云 22°" 或 "☁️ 多云 22°"
	 */
	private String getWeatherShortText(PetdexWidgetAttrConfig config) {
		// Builds "emoji condition temp°" or "condition temp°" and trims it: condition "Cloudy"
		// with temperature "22" gives "Cloudy 22°". An empty temperature gets no degree sign,
		// leaving "Cloudy".
		try {
			WeatherVo weatherVo = getCachedWeatherVo(config);
			if (weatherVo != null && weatherVo.getWeather() != null) {
				String weather = StringUtils.or(weatherVo.getWeather(), "");
				String temp = StringUtils.or(weatherVo.getTemperature(), "");
				if (StringUtils.isNotEmpty(temp)) {
					temp = temp + "°";
				}
				temp = temp.replace('掳', '°');

				StringBuilder sb = new StringBuilder();
				boolean showIcon = WidgetCommUtils.getStatus(config.getIsShowWeatherIcon());
				String emoji = null;
				if (showIcon) {
					emoji = WeatherInfoUtils.getWeatherEmojiByCode(weatherVo.getWeatherPic());
					if (emoji == null) {
						emoji = WeatherInfoUtils.getWeatherEmoji(weather);
					}
				}
				if (emoji != null) {
					sb.append(emoji).append(" ").append(weather).append(" ").append(temp);
				} else {
					sb.append(weather).append(" ").append(temp);
				}
				return sb.toString().trim();
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 拼接格式（用空格连接，用于时间/日期区域）
	 */
	private String joinFormat(String... parts) {
		// Skips null or empty parts, trims the rest and joins them with one space. It returns
		// null, not an empty string, when nothing remains, so callers can leave the clock format
		// unset.
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (StringUtils.isNotEmpty(p)) {
				if (sb.length() > 0) sb.append(" ");
				sb.append(p.trim());
			}
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	/**
	 * 拼接信息（用 " · " 连接，用于信息文本区域）
	 */
	private String joinInfo(String... parts) {
		// Collapses runs of whitespace inside each part and joins the non-empty parts with " · ":
		// ("Cloudy 22°", null, "Hi") gives "Cloudy 22° · Hi". When every part is empty it returns
		// an empty string rather than null.
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (StringUtils.isNotEmpty(p)) {
				if (sb.length() > 0) sb.append(" · ");
				sb.append(p.trim().replaceAll("\\s+", " "));
			}
		}
		// 统一处理空格，所有中文 路 替换成 · 点
		String result = sb.toString().replace(" 路 ", " · ");
		return result;
	}

	/**
	 * 随机下一个状态（不和当前相同）
	 */
	public static int randomNextState(int currentState) {
		// Redraws until the value differs, so each of the other 8 states is equally likely. A
		// currentState outside 0..8 is accepted on the first draw.
		int next;
		do {
			next = CommObject.random.nextInt(9);
		} while (next == currentState);
		return next;
	}

	// 显示点击后的临时信息
	private void showTempInfo(int widgetId, String widgetType, int layoutId, String tempInfo, String defaultInfo, long timeOut) {
		// Hands the message, fallback text and timeout to the scheduler. Errors are logged so a
		// failed bubble never aborts the render that called it.
		try {
			PetdexAnimScheduler.showTempInfo(context, widgetId, widgetType, layoutId, tempInfo, defaultInfo, timeOut);
		} catch (Exception e) {
			AppUtils.doException(context, TAG, e);
		}
	}

	/**
	 * 外部调用：游戏通知更新宠物状态消息
	 */
	public static boolean updateGameStatus(Context context, int widgetId, String message) {
		// Returns false for a non-positive id, an empty message, an unknown widget or an
		// exception. It returns true when the bubble is off and the message is dropped, and also
		// when the message was saved and a non-click partial update was queued.
		try {
			if (widgetId > 0 && !StringUtils.isEmpty(message)) {
				WidgetDaoImpl dao = WidgetDaoImpl.getInstance(context);
				MagicWidgetModel model = dao.queryCommWidgetInfoByWid(widgetId);
				if (model == null) return false;

				PetdexWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(
						model.getWidget_attr_json(), PetdexWidgetAttrConfig.class);
				if (config == null) config = new PetdexWidgetAttrConfig();
				boolean isShowSpeechBubble = WidgetCommUtils.getStatus(config.getIsShowSpeechBubble(), true);
				if (!isShowSpeechBubble) return true;//未开启显示信息

				// The message and its time go into the attribute JSON, where applyStyleContent
				// picks up the message on the next render.
				config.setGameStatusMessage(message);
				config.setGameStatusTime(System.currentTimeMillis());
				dao.updateCommWidgetAttrJson(widgetId, JSON.toJSONString(config));
				UpdateCommWidgetThread.startUpdateWidgetTaskPartially(context, widgetId, false, null);
				return true;
			}
		} catch (Exception e) {
			AppUtils.doException(context, "UpdatePetdexWidgetCore", e);
		}
		return false;
	}

	@Override
	public boolean doClick(int widgetId, Intent intent, String doType) throws Exception {
		try {
			// "openPetdex" opens the game with the pet's slug and its custom name, or else its
			// display name; both are null when the widget or config cannot be read. "nextState"
			// queues a click render carrying the intent, so getWidgetView can read doType. Any
			// other doType, such as "click", does nothing and still returns true.
			if ("openPetdex".equals(doType)) {//打开宠物游戏
				MagicWidgetModel model = getWidgetDao().queryCommWidgetInfoByWid(widgetId);
				PetdexWidgetAttrConfig config = model != null ?
						WidgetCommUtils.getAttrConfig(model.getWidget_attr_json(), PetdexWidgetAttrConfig.class) : null;
				String currentPetSlug = config != null ? config.getPetSlug() : null;
				String currentPetName = config != null ? StringUtils.or(config.getPetCustomName(), config.getPetDisplayName()) : null;
				PetdexGameLauncher launcher = new PetdexGameLauncher(context);
				launcher.open(widgetId, currentPetSlug, currentPetName);
			} else if ("nextState".equals(doType)) {//切换动画
				UpdateCommWidgetThread.startUpdateWidgetTaskPartially(context, widgetId, true, intent);
			}
			return true;
		} catch (Exception e) {
			AppUtils.doException(context, TAG, e);
			return false;
		}
	}

	@Override
	public List<WidgetStyleInfo> getAllStyleList() {
		// Four styles, in order PET, PET_DT, PET_WEEK and PET_WEATHER. Only PET_WEATHER is marked
		// VIP, and getWidgetView swaps it for the member-expiry view for non-members.
		List<WidgetStyleInfo> list = new ArrayList<>();
		//桌宠
		list.add(new WidgetStyleInfo("PET", R.layout.widget_layout_petdex_1, 0, 0));
		//时间组合（日期 + 时间）
		list.add(new WidgetStyleInfo("PET_DT", R.layout.widget_layout_petdex_2, 22, 11));
		//周/日期
		WidgetStyleInfo styleInfo = new WidgetStyleInfo("PET_WEEK", R.layout.widget_layout_petdex_5, 18, 12);
		// Width is taken from a two-cell size here and a three-cell size for the weather style.
		styleInfo.setWidth(WidgetSizeUtils.getCellHeightDp(2, false));
		list.add(styleInfo);
		//天气
		WidgetStyleInfo vipStyleInfo = new WidgetStyleInfo("PET_WEATHER", R.layout.widget_layout_petdex_6, 16, 13);
		vipStyleInfo.setVip(true);
		vipStyleInfo.setWidth(WidgetSizeUtils.getCellHeightDp(3, false));
		list.add(vipStyleInfo);
		return list;
	}


	@Override
	public RemoteViews getWidgetView(MagicWidgetModel widgetModel) throws Exception {
		try {
			// One render: pick the layout, draw the current sprite frame, fetch weather, fill the
			// text, apply temporary messages, start animations and reminders, persist the config,
			// then wire the click intents and background.
			String style = widgetModel.getStyleMode();
			boolean member = LoginDataUtils.isMember(context);
			WidgetStyleUtils widgetStyleUtils = new WidgetStyleUtils(24);
			WidgetStyleInfo styleBean = widgetStyleUtils.findStyle(style);
			BaseRemoteViews rv = null;
			if (styleBean != null) {
				// VIP styles stop here for non-members, before the config is read or changed.
				if (styleBean.isVip() && !member) {
					return getMemberExpireRemoteView(context.getString(R.string.petdex_widget));
				}
				rv = new BaseRemoteViews(context.getPackageName(), styleBean.getResId());
			} else {
				// An unknown style falls back to the plain pet layout.
				rv = new BaseRemoteViews(context.getPackageName(), R.layout.widget_layout_petdex_1);
			}
			RemoteViews remoteViews = rv;

			String widgetAttrJson = widgetModel.getWidget_attr_json();
			PetdexWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(widgetAttrJson, PetdexWidgetAttrConfig.class);
			if (config == null) config = new PetdexWidgetAttrConfig();

			int widgetId = widgetModel.getWidget_id();
			boolean showWeather = WidgetCommUtils.getStatus(config.getIsShowWeather());
			boolean isOpenPetHome = WidgetCommUtils.getStatus(config.getIsOpenPetHome(), true);
			// Unlike applyStyleContent and updateGameStatus, a missing bubble flag counts as off
			// here. Stored temporary text is then applied only on click renders.
			boolean isShowSpeechBubble = WidgetCommUtils.getStatus(config.getIsShowSpeechBubble(), false);

			// 当前状态和帧
			int stateIndex = NumUtils.getInt(config.getCurrentStateIndex());
			int frameIndex = NumUtils.getInt(config.getCurrentFrameIndex());
			// State is clamped to 0..8 and a negative frame becomes 0; a frame above the state's
			// count is not clamped here.
			if (stateIndex < 0 || stateIndex >= 9) stateIndex = 0;
			if (frameIndex < 0) frameIndex = 0;

			// 处理状态切换（普通点击触发）
			if (isClick && "nextState".equals(getQueryParam("doType"))) {
				int[] result = advanceFrame(stateIndex, frameIndex, true);
				stateIndex = result[0];
				frameIndex = result[1];
			}

			// 提取当前帧位图
			String spritesheetPath = PetdexSpritesheetUtils.getWidgetSpritesheetPath(config.getFile_path_spritesheet());
			Bitmap frameBitmap = null;
			if (StringUtils.isNotEmpty(spritesheetPath)) {
				// The whole sheet is decoded, one frame is cut out and the sheet is recycled at
				// once. extractFrame must therefore return a bitmap that does not share the
				// sheet's pixels.
				Bitmap sheet = BitmapFactory.decodeFile(spritesheetPath);
				if (sheet != null) {
					frameBitmap = PetdexSpritesheetUtils.extractFrame(sheet, stateIndex, frameIndex);
					sheet.recycle();
				}
			}

			// A missing or undecodable sheet shows an error tip. Nothing else runs and the config
			// is not saved.
			if (frameBitmap == null) {
				return getTipView(context.getString(R.string.petdex_widget), widgetId,
						context.getString(R.string.petdex_load_error));
			}

			remoteViews.setImageViewBitmap(R.id.petdex_pet_iv, frameBitmap);

			// 设置字体颜色
			int font_color = NumUtils.getIntNeg(widgetModel.getFont_color());
			MyTool.printLog(TAG, "colorInt: " + font_color);

			// 自动获取天气
			if (member && showWeather) {
				fetchAndCacheWeather(widgetModel, config);
			}

			// 应用样式内容
			String tempInfo = applyStyleContent(rv, widgetModel, config, style, member, font_color);

			// 气泡背景
			if (member && NumUtils.getIntNeg(config.getSpeechBubbleBackgroundType()) != -1) {
				BackgroundUtils.setViewBackground(context, remoteViews, R.id.petdex_info_tv, config.getSpeechBubbleBackgroundType(), config.getSpeechBubbleBackgroundKey(), NumUtils.getIntNeg(config.getSpeechBubbleBackgroundColor()));
			}


			// 设置临时消息到气泡（会覆盖默认文本）
			if (isClick || isShowSpeechBubble) {
				// A pending temporary message from the scheduler overrides the text
				// applyStyleContent just set.
				String tempInfoTemp = PetdexAnimScheduler.getTempInfo(widgetId);
				if (StringUtils.isNotEmpty(tempInfoTemp)) {
					setText(remoteViews, R.id.petdex_info_tv, tempInfoTemp);
					BaseWidget.setViewVisibility(remoteViews, R.id.petdex_info_tv, true);
				}
			}


			// 生成随机个性
			if (StringUtils.isEmpty(config.getPersonality())) {
				config.setPersonality(PetdexPersonality.randomPersonality().name());
			}

			if (isClick) {
				config.setClickCount(NumUtils.getInt(config.getClickCount()) + 1);
			}

			//执行点击后或者开启特效后的动画
			if (isClick) {
				// A click starts the click animation; every other render starts the active
				// animation loop.
				PetdexAnimScheduler.clickStartPlaying(context, widgetId);
			} else {
				PetdexAnimScheduler.startActivePlaying(context, widgetId);
			}
			String notifyMsg = null;
			// ========== 智能提醒检查 ==========
			if (!isClick && WidgetCommUtils.getStatus(config.getIsNotifyEnabled())) {
				long createTime = widgetModel.getCreatetime() != null ? widgetModel.getCreatetime() : 0;
				String petName = StringUtils.or(config.getPetCustomName(), config.getPetDisplayName());
				notifyMsg = PetdexNotifyEngine.checkAndNotify(context, widgetId, config, petName, createTime);
			}

			if (isClick) {
				// A click reply shows for 10 s and a reminder for 30 s, the latter only while the
				// screen is on. tempInfo is the text the bubble returns to afterwards.
				String clickReplyMsg = PetdexNotifyEngine.pickClickReply(context, config);
				if (StringUtils.isNotEmpty(clickReplyMsg)) {
					showTempInfo(widgetId, widgetModel.getWidget_type(), remoteViews.getLayoutId(),
							clickReplyMsg, tempInfo, 10000);
				}
			} else if (StringUtils.isNotEmpty(notifyMsg) && AppUtils.isScreenOn(context)) {
				showTempInfo(widgetId, widgetModel.getWidget_type(), remoteViews.getLayoutId(),
						notifyMsg, tempInfo, 30000);
			}


			// 持久化状态
			String attrJson = JSON.toJSONString(config);
			widgetModel.setWidget_attr_json(attrJson);

			if (!Objects.equals(widgetAttrJson, attrJson)) {
				getWidgetDao().updateCommWidgetAttrJson(widgetId, attrJson);
			}

			// 设置点击事件
			Intent intent = new Intent(context, MagicWidgetWidgetProvider.class);
			intent.setAction("com.sun.magic.widget.comm.action.CLICK");
			// With the pet home option on, tapping the pet opens the game and tapping the
			// background switches animation state. With it off, the pet tap switches state and the
			// background sends "click", which doClick ignores.
			intent.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetModel.getWidget_type(), "doType=" + (isOpenPetHome ? "openPetdex" : "nextState")));
			setBroadcastAuto(remoteViews, widgetId, R.id.petdex_pet_iv, intent);

			Intent bgIntent = new Intent(context, MagicWidgetWidgetProvider.class);
			bgIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
			bgIntent.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetModel.getWidget_type(), "doType=" + (isOpenPetHome ? "nextState" : "click")));
			setBroadcastAuto(remoteViews, widgetId, android.R.id.background, bgIntent);

			// 背景
			if (member) {
				try {
					BgSetParam param = new BgSetParam(NumUtils.getIntNeg(widgetModel.getBackground_type()), widgetModel.getBackground_key(), NumUtils.getIntNeg(widgetModel.getBackground_color()), android.R.id.background);
					param.setIvId(R.id.background_img);
					BackgroundUtils.setWidgetBackground(context, remoteViews, widgetId, param);
				} catch (Exception e) {
					AppUtils.printStackTrace(e);
				}
			}

			return remoteViews;
		} catch (Exception e) {
			// Any other failure returns an error tip that includes the exception message.
			AppUtils.doException(context, TAG, e);
			return getTipView(context.getString(R.string.petdex_widget), widgetModel.getWidget_id(),
					context.getString(R.string.petdex_load_error) + ":" + StringUtils.getExceptionMsg(e));
		}
	}
}
