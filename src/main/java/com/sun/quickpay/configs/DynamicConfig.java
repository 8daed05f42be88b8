/*
 * Stores the floating dynamic view's settings in the preferences file named by getShareFileName,
 * with one string key per setting read and written through the get/put helpers inherited from
 * BaseConfig. Flags, ints and plain strings map straight to one key each. Positions, sizes,
 * paddings and the spectrum location are saved as "a,b" text and parsed back into two-int arrays
 * or a Point. Each size getter has an Optional variant that returns null when nothing is saved,
 * and a defaulting variant that replaces zero or negative parts with a screen-width fraction, a
 * dimension resource or the main view's size. The LED scheme is kept as JSON text, and two reset
 * methods pass groups of layout and spectrum keys to removeKeys.
 */
package com.sun.quickpay.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.dynamic.fruit.BaseWindow;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.quickpay.R;

/**
 * APP配置数据信息工具类
 *
 */
public class DynamicConfig extends BaseConfig {
    /**
     * Used both by getShareFileName and by the static getSharedPreferences, so the instance
     * accessors and callers that hold only a Context name the same preferences file.
     */
    private static final String APP_BASE_CONFIG_FILE_NAME = "app_dynamic_data";

    // 是否下载歌词
    public static final String IS_DOWNLOAD_LRC = "IS_DOWNLOAD_LRC";

    // 是否开启动态移动应用
    public final String IS_DYNAMIC_FRUIT = "IS_DYNAMIC_FRUIT";
    // 动态移动应用是否一直显示
    public final String IS_ALWAYS_SHOW = "IS_ALWAYS_SHOW";

    // 动态移动应用显示位置
    public final String DYNAMIC_FRUIT_POSITION = "DYNAMIC_FRUIT_POSITION";
    // 动态显示框区域大小
    public final String DYNAMIC_FRUIT_SIZE = "DYNAMIC_FRUIT_SIZE";
    // 动态显示框对齐方式
    public final String DYNAMIC_FRUIT_ALIGN = "DYNAMIC_FRUIT_ALIGN";

    // 电池充电通知是否开启
    public final String IS_CHARGE_NOTICE = "IS_CHARGE_NOTICE";
    // 应用通知是否开启
    public final String IS_APP_NOTICE = "IS_APP_NOTICE";
    // 动态移动应用是否显示音乐通知
    public final String IS_MUSIC_NOTICE = "IS_MUSIC_NOTICE";
    // 动态移动应用是否显示专辑
    public final String IS_MUSIC_ALBUM = "IS_MUSIC_ALBUM";
    // 动态移动应用是否显示专辑旋转
    public final String IS_MUSIC_ALBUM_ROTATE = "IS_MUSIC_ALBUM_ROTATE";
    // 上次应用通知的APP包名
    public final String APP_NOTICE_PKG = "APP_NOTICE_PKG";
    // 上次应用通知的APP名
    public final String APP_NOTICE_NAME = "APP_NOTICE_NAME";
    // 背景轮廓线类型
    public final String BG_LINE = "BG_LINE";
    // 手机横屏时是否隐藏动态移动应用
    public final String IS_HIDE_IN_LAND = "IS_HIDE_IN_LAND";
    // 动态移动应用字体颜色
    public final String FONT_COLOR_INT = "FONT_COLOR_INT";
    // 动态移动应用字体缩放比例
    public final String FONT_ZOOM_INT = "FONT_ZOOM_INT";

    // 是否接收系统通知
    public final String IS_TAKE_SYS_NOTICE = "IS_TAKE_SYS_NOTICE";
    // 电池充电通知尺寸大小
    public final String SIZE_CHARGE = "SIZE_CHARGE";
    // 普通通知尺寸大小
    public final String SIZE_NOTICE = "SIZE_NOTICE";
    // 音乐通知尺寸大小
    public final String SIZE_MUSIC = "SIZE_MUSIC";
    // 音乐频谱尺寸大小
    public final String SIZE_MUSIC_SPECTRUM = "SIZE_MUSIC_SPECTRUM";
    // 动态显示内边距
    public final String INSIDE_PADDING = "INSIDE_PADDING";

    // 动画类型
    public final String ANIM_TYPE = "ANIM_TYPE";
    // 动画时间
    public final String ANIM_TIME = "ANIM_TIME";
    // 触屏事件类型
    public final String TOUCH_EVENT_TYPE = "TOUCH_EVENT_TYPE";
    // 自动折叠
    public final String IS_AUTO_COLLAPSE = "IS_AUTO_COLLAPSE";
    // 音乐播放器 包名
    public final String MUSIC_WHITE_PKG = "MUSIC_WHITE_PKG";
    // 音乐播放器 名称
    public final String MUSIC_WHITE_NAME = "MUSIC_WHITE_NAME";

    /********************* 音频频谱相关 ****************************************/
    // 是否开启音频频谱
    public final String IS_DYNAMIC_SPECTRUM = "IS_DYNAMIC_SPECTRUM";
    // 音频频谱是否可移动
    public final String IS_DYNAMIC_SPECTRUM_MOVE = "IS_DYNAMIC_SPECTRUM_MOVE";
    // 音频频谱是否保存上次位置
    public final String IS_REMEMBER_SPECTRUM_LAST_LOCATION = "IS_REMEMBER_SPECTRUM_LAST_LOCATION";
    // 音频频谱上次保存的位置
    public final String DYNAMIC_SPECTRUM_LAST_LOCATION = "DYNAMIC_SPECTRUM_LAST_LOCATION";
    // 音频频谱保存周期
    public final String DYNAMIC_SPECTRUM_DURATION = "DYNAMIC_SPECTRUM_DURATION";
    // 音频频谱样式主题
    public final String DYNAMIC_SPECTRUM_STYLE = "DYNAMIC_SPECTRUM_STYLE";
    // 音频频谱灯带模式
    public final String DYNAMIC_SPECTRUM_LED_SCHEME = "DYNAMIC_SPECTRUM_LED_SCHEME";
    // 音频频谱手电筒闪烁
    public final String IS_DYNAMIC_SPECTRUM_AUDIO_FLASH = "IS_DYNAMIC_SPECTRUM_AUDIO_FLASH";

    public DynamicConfig(Context context) {
        super(context);
    }

    /**
     * Builds a new object on every call instead of returning a cached one; the class keeps no
     * fields besides its key constants, so separate instances differ only in the Context they were
     * given.
     */
    public static DynamicConfig getInstance(Context context) {
        return new DynamicConfig(context);
    }

    @Override
    public String getShareFileName() {
        return APP_BASE_CONFIG_FILE_NAME;
    }

    /**
     * Gives a caller the raw SharedPreferences with nothing but a Context, opened in MODE_PRIVATE
     * under the same file name that getShareFileName returns.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(APP_BASE_CONFIG_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 是否显示动态移动应用
     *
     * @return true - 显示, false - 隐藏
     */
    public boolean isDynamic() {
        // Defaults to false, so the dynamic view stays off until setIsDynamic(true) has been
        // stored.
        return getBoolean(IS_DYNAMIC_FRUIT, false);
    }

    /**
     * 设置是否显示动态移动应用
     *
     * @param isDynamic true - 显示, false - 隐藏
     */
    public void setIsDynamic(boolean isDynamic) {
        putBoolean(IS_DYNAMIC_FRUIT, isDynamic);
    }

    /**
     * 动态移动应用是否一直显示
     *
     * @return true - 显示, false - 隐藏
     */
    public boolean isAlwaysShow() {
        return getBoolean(IS_ALWAYS_SHOW, false);
    }

    /**
     * 设置动态移动应用是否一直显示
     *
     * @param isAlwaysShow true - 一直显示, false - 呼吸显示
     */
    public void setIsAlwaysShow(boolean isAlwaysShow) {
        putBoolean(IS_ALWAYS_SHOW, isAlwaysShow);
    }

    /**
     * 获取动态移动应用位置
     *
     * @return View位置
     */
    public final int[] getDynamicPositionOptional() {
        String pos = getString(DYNAMIC_FRUIT_POSITION, null);
        // A missing or empty value gives null, so callers can tell a position that was never saved
        // from a real one; getDynamicPosition relies on this to pick its default.
        return pos == null || pos.isEmpty() ? null : MyTool.toArray(pos.split(","));
    }

    public int[] getDynamicPosition() {
        int[] position = getDynamicPositionOptional();
        if (position != null) {
            return position;
        }
        // Fallback used when no position is saved: x is 0 and y is 10 dp, converted to pixels for
        // the current screen by DensityUtils.dip2px2.
        return new int[]{0, DensityUtils.dip2px2(getContext(), 10)};
    }

    /**
     * 设置动态移动应用位置
     *
     * @param x x
     * @param y y
     */
    public void setDynamicPosition(int x, int y) {
        // Written with the comma separator that getDynamicPositionOptional splits on, so the two
        // values come back in x, y order.
        putString(DYNAMIC_FRUIT_POSITION, MyTool.join(new int[]{x, y}, ","));
    }

    /**
     * 获取动态移动应用对齐方式
     *
     * @return 对齐方式
     */
    public int getDynamicAlign() {
        // Defaults to 0 when no alignment has been stored.
        return getInt(DYNAMIC_FRUIT_ALIGN, 0);
    }

    /**
     * 设置动态移动应用对齐方式
     *
     * @param align 对齐方式
     */
    public void setDynamicAlign(int align) {
        putInt(DYNAMIC_FRUIT_ALIGN, align);
    }

    /**
     * 获取动态移动应用尺寸大小
     *
     * @return View大小
     */
    public final int[] getDynamicSizeOptional() {
        String size = getString(DYNAMIC_FRUIT_SIZE, null);
        // Null for an unset or empty value, just like the position getter; getDynamicSize
        // substitutes its default in that case, and getChargeSize borrows its height.
        return size == null || size.isEmpty() ? null : MyTool.toArray(size.split(","));
    }

    public int[] getDynamicSize() {
        int[] size = getDynamicSizeOptional();
        if (size != null) {
            return size;
        }
        // Default size is 100 dp by 35 dp in pixels; getChargeSize also uses this height when no
        // charge height is saved.
        return new int[]{
                DensityUtils.dip2px2(getContext(), 100),
                DensityUtils.dip2px2(getContext(), 35)
        };
    }

    /**
     * 设置动态移动应用尺寸大小
     *
     * @param width  width
     * @param height height
     */
    public void setDynamicSize(int width, int height) {
        putString(DYNAMIC_FRUIT_SIZE, MyTool.join(new int[]{width, height}, ","));
    }

    /**
     * 获取动态移动应用控件间距
     *
     * @return 间距
     */
    public int[] getInsidePadding() {
        // Unlike the size getters, this one has no defaulting variant, so null means nothing was
        // ever saved. A missing or empty part stays 0: "8," gives {8, 0} because split drops the
        // trailing empty string, and ",5" gives {0, 5}. A non-numeric part makes Integer.parseInt
        // throw NumberFormatException to the caller.
        String p = getString(INSIDE_PADDING, null);
        if (p == null || p.isEmpty()) {
            return null;
        }
        String[] ps = p.split(",");
        int[] ret = new int[2];
        if (ps != null && ps.length >= 1 && StringUtils.isNotEmpty(ps[0])) {
            ret[0] = Integer.parseInt(ps[0]);
        }
        if (ps != null && ps.length >= 2 && StringUtils.isNotEmpty(ps[1])) {
            ret[1] = Integer.parseInt(ps[1]);
        }
        return ret;
    }

    /**
     * 设置动态移动应用控件间距
     *
     * @param padding  第一个间距
     * @param _padding 第二个间距
     */
    public void setInsidePadding(int padding, int _padding) {
        // Built by plain concatenation into the same "a,b" form that getInsidePadding parses.
        putString(INSIDE_PADDING, padding + "," + _padding);
    }

    /**
     * 动态移动应用是否显示充电通知
     *
     * @return true - 显示, false - 隐藏
     */
    public boolean isChargeNotice() {
        // Defaults to true, so charge notices are shown until the user turns them off.
        return getBoolean(IS_CHARGE_NOTICE, true);
    }

    /**
     * 设置动态移动应用是否显示充电通知
     *
     * @param isChargeNotice true - 显示, false - 隐藏
     */
    public void setChargeNotice(boolean isChargeNotice) {
        putBoolean(IS_CHARGE_NOTICE, isChargeNotice);
    }

    /**
     * 动态移动应用是否显示应用通知
     *
     * @return true - 显示, false - 隐藏
     */
    public boolean isAppNotice() {
        // Defaults to false, so app notices stay off until enabled.
        return getBoolean(IS_APP_NOTICE, false);
    }

    /**
     * 设置动态移动应用是否显示应用通知
     *
     * @param appNotice true - 显示, false - 隐藏
     */
    public void setAppNotice(boolean appNotice) {
        putBoolean(IS_APP_NOTICE, appNotice);
    }

    /**
     * 获取应用通知的APP包名
     *
     * @return APP包名
     */
    public String getAppNoticePkg() {
        // Returns the empty string rather than null when no package has been saved.
        return getString(APP_NOTICE_PKG, "");
    }

    /**
     * 设置应用通知的APP包名
     *
     * @param appPkg APP包名
     */
    public void setAppNoticePkg(String appPkg) {
        putString(APP_NOTICE_PKG, appPkg);
    }

    /**
     * 获取应用通知的APP名
     *
     * @return APP名
     */
    public String getAppNoticeName() {
        return getString(APP_NOTICE_NAME, "");
    }

    /**
     * 设置应用通知的APP名
     *
     * @param appName APP名
     */
    public void setAppNoticeName(String appName) {
        putString(APP_NOTICE_NAME, appName);
    }

    /**
     * 动态移动应用是否接收系统通知
     *
     * @return true - 接收, false - 不接收
     */
    public boolean isTakeSysNotice() {
        // Defaults to false when never set.
        return getBoolean(IS_TAKE_SYS_NOTICE, false);
    }

    /**
     * 设置动态移动应用是否接收系统通知
     *
     * @param takeSysNotice true - 接收, false - 不接收
     */
    public void setTakeSysNotice(boolean takeSysNotice) {
        putBoolean(IS_TAKE_SYS_NOTICE, takeSysNotice);
    }

    /**
     * 动态移动应用是否显示音乐通知
     *
     * @return true - 显示, false - 隐藏
     */
    public boolean isMusicNotice() {
        // Music notice, album and album rotation all default to true when their keys are absent.
        return getBoolean(IS_MUSIC_NOTICE, true);
    }

    /**
     * 设置动态移动应用是否显示音乐通知
     *
     * @param musicNotice true - 显示, false - 隐藏
     */
    public void setMusicNotice(boolean musicNotice) {
        putBoolean(IS_MUSIC_NOTICE, musicNotice);
    }

    /**
     * 动态移动应用是否显示专辑
     *
     * @return true - 显示, false - 隐藏
     */
    public boolean isMusicAlbum() {
        return getBoolean(IS_MUSIC_ALBUM, true);
    }

    /**
     * 设置动态移动应用是否显示专辑
     *
     * @param musicAlbum true - 显示, false - 隐藏
     */
    public void setMusicAlbum(boolean musicAlbum) {
        putBoolean(IS_MUSIC_ALBUM, musicAlbum);
    }

    /**
     * 动态移动应用是否显示专辑转动
     *
     * @return true - 显示, false - 隐藏
     */
    public boolean isMusicAlBumRotate() {
        return getBoolean(IS_MUSIC_ALBUM_ROTATE, true);
    }

    /**
     * 设置动态移动应用是否显示专辑转动
     *
     * @param musicAlBumRotate true - 显示, false - 隐藏
     */
    public void setMusicAlBumRotate(boolean musicAlBumRotate) {
        putBoolean(IS_MUSIC_ALBUM_ROTATE, musicAlBumRotate);
    }

    /**
     * 获取保存的电池充电通知尺寸大小
     *
     * @return 宽、高，未保存时为 null
     */
    public int[] getChargeSizeOptional() {
        // Parsed the same way as getInsidePadding: missing or empty parts become 0, and
        // getChargeSize later replaces those zeros with defaults. For example, a saved ",60"
        // returns {0, 60}.
        String size = getString(SIZE_CHARGE, null);
        if (size == null || size.isEmpty()) {
            return null;
        }
        String[] ss = size.split(",");
        int[] ret = new int[2];
        if (ss.length >= 1 && StringUtils.isNotEmpty(ss[0])) {
            ret[0] = Integer.parseInt(ss[0]);
        }
        if (ss.length >= 2 && StringUtils.isNotEmpty(ss[1])) {
            ret[1] = Integer.parseInt(ss[1]);
        }
        return ret;
    }

    /**
     * Each part that is zero or negative is filled on its own, so a saved width with no height
     * keeps the width. Width falls back to BaseWindow.getBigWidth(0.8f) and height to
     * getDynamicSize()[1]; a saved "500,0" therefore returns {500, main view height}. A new
     * BaseWindow is built just to compute the width default.
     */
    public int[] getChargeSize() {
        int[] size = getChargeSizeOptional();
        if (size == null) {
            size = new int[2];
        }
        if (size[0] <= 0) {
            size[0] = new BaseWindow(getContext()).getBigWidth(0.8f);
        }
        if (size[1] <= 0) {
            size[1] = getDynamicSize()[1];
        }
        return size;
    }

    /**
     * 设置电池充电通知尺寸大小
     *
     * @param width  宽
     * @param height 高
     */
    public void setChargeSize(int width, int height) {
        // Values are saved without checks; zero or negative parts are stored as is and read back
        // by getChargeSize as "use the default".
        putString(SIZE_CHARGE, width + "," + height);
    }

    /**
     * 获取保存的普通通知尺寸大小
     *
     * @return 宽、高，未保存时为 null
     */
    public int[] getNoticeSizeOptional() {
        String size = getString(SIZE_NOTICE, null);
        if (size == null || size.isEmpty()) {
            return null;
        }
        String[] ss = size.split(",");
        int[] ret = new int[2];
        if (ss.length >= 1 && StringUtils.isNotEmpty(ss[0])) {
            ret[0] = Integer.parseInt(ss[0]);
        }
        if (ss.length >= 2 && StringUtils.isNotEmpty(ss[1])) {
            ret[1] = Integer.parseInt(ss[1]);
        }
        return ret;
    }

    /**
     * Same fill-per-part scheme as getChargeSize, with 0.94f passed to getBigWidth for width and
     * the dynamic_notice_height dimension resource, already in pixels via getDimensionPixelSize,
     * for height.
     */
    public int[] getNoticeSize() {
        int[] size = getNoticeSizeOptional();
        if (size == null) {
            size = new int[2];
        }
        if (size[0] <= 0) {
            size[0] = new BaseWindow(getContext()).getBigWidth(0.94f);
        }
        if (size[1] <= 0) {
            size[1] = getContext().getResources().getDimensionPixelSize(R.dimen.dynamic_notice_height);
        }
        return size;
    }

    /**
     * 设置普通通知尺寸大小
     *
     * @param width  宽
     * @param height 高
     */
    public void setNoticeSize(int width, int height) {
        putString(SIZE_NOTICE, width + "," + height);
    }

    /**
     * 获取保存的音乐通知尺寸大小
     *
     * @return 宽、高，未保存时为 null
     */
    public int[] getMusicSizeOptional() {
        String size = getString(SIZE_MUSIC, null);
        if (size == null || size.isEmpty()) {
            return null;
        }
        String[] ss = size.split(",");
        int[] ret = new int[2];
        if (ss.length >= 1 && StringUtils.isNotEmpty(ss[0])) {
            ret[0] = Integer.parseInt(ss[0]);
        }
        if (ss.length >= 2 && StringUtils.isNotEmpty(ss[1])) {
            ret[1] = Integer.parseInt(ss[1]);
        }
        return ret;
    }

    /**
     * Same scheme again, using 0.55f for width and the dynamic_music_height dimension for height.
     */
    public int[] getMusicSize() {
        int[] size = getMusicSizeOptional();
        if (size == null) {
            size = new int[2];
        }

        if (size[0] <= 0) {
            size[0] = new BaseWindow(getContext()).getBigWidth(0.55f);
        }
        if (size[1] <= 0) {
            size[1] = getContext().getResources().getDimensionPixelSize(R.dimen.dynamic_music_height);
        }
        return size;
    }

    /**
     * 设置音乐通知尺寸大小
     *
     * @param width  宽
     * @param height 高
     */
    public void setMusicSize(int width, int height) {
        putString(SIZE_MUSIC, width + "," + height);
    }

    /**
     * 获取保存的音乐频谱尺寸大小
     *
     * @return 宽、高，未保存时为 null
     */
    public int[] getMusicSpectrumSizeOptional() {
        String size = getString(SIZE_MUSIC_SPECTRUM, null);
        if (size == null || size.isEmpty()) {
            return null;
        }
        String[] ss = size.split(",");
        int[] ret = new int[2];
        if (ss.length >= 1 && StringUtils.isNotEmpty(ss[0])) {
            ret[0] = Integer.parseInt(ss[0]);
        }
        if (ss.length >= 2 && StringUtils.isNotEmpty(ss[1])) {
            ret[1] = Integer.parseInt(ss[1]);
        }
        return ret;
    }

    /**
     * Same scheme, using 1.0f for width and the dynamic_music_spectrum_height dimension for
     * height.
     */
    public int[] getMusicSpectrumSize() {
        int[] size = getMusicSpectrumSizeOptional();
        if (size == null) {
            size = new int[2];
        }
        if (size[0] <= 0) {
            size[0] = new BaseWindow(getContext()).getBigWidth(1.0f);
        }
        if (size[1] <= 0) {
            size[1] = getContext().getResources().getDimensionPixelSize(R.dimen.dynamic_music_spectrum_height);
        }
        return size;
    }

    /**
     * 动态移动应用是否开机自动折叠
     *
     * @return true - 自动, false - 不自动
     */
    public boolean isAutoCollapse() {
        // Defaults to true when the key is absent.
        return getBoolean(IS_AUTO_COLLAPSE, true);
    }

    /**
     * 设置动态移动应用是否开机自动折叠
     *
     * @param autoCollapse true - 自动, false - 不自动
     */
    public void setAutoCollapse(boolean autoCollapse) {
        putBoolean(IS_AUTO_COLLAPSE, autoCollapse);
    }

    /**
     * 动画类型
     *
     * @return 动画类型
     */
    public String getAnimType() {
        // Returns null when no animation type is stored, so callers must handle null.
        return getString(ANIM_TYPE, null);
    }

    /**
     * 设置动画类型
     *
     * @param type 动画类型
     */
    public void setAnimType(String type) {
        putString(ANIM_TYPE, type);
    }

    /**
     * 动画时间
     *
     * @return 动画时间
     */
    public int getAnimTime() {
        // Defaults to 500 when nothing is stored.
        return getInt(ANIM_TIME, 500);
    }

    /**
     * 设置动画时间
     *
     * @param time 动画时间
     */
    public void setAnimTime(int time) {
        putInt(ANIM_TIME, time);
    }

    /**
     * 轮廓线类型
     *
     * @return 轮廓线类型
     */
    public String getBgLine() {
        // Returns null when no outline type is stored.
        return getString(BG_LINE, null);
    }

    /**
     * 设置轮廓线类型
     *
     * @param bgLine 轮廓线类型
     */
    public void setBgLine(String bgLine) {
        putString(BG_LINE, bgLine);
    }

    /**
     * 横屏时是否隐藏
     *
     * @return true - 隐藏, false - 不隐藏
     */
    public boolean isHideInLand() {
        // Defaults to true, so the view is hidden in landscape unless this is turned off.
        return getBoolean(IS_HIDE_IN_LAND, true);
    }

    /**
     * 设置横屏时是否隐藏
     *
     * @param isHideInLand true - 隐藏, false - 不隐藏
     */
    public void setHideInLand(boolean isHideInLand) {
        putBoolean(IS_HIDE_IN_LAND, isHideInLand);
    }


    public String getTouchEventType() {
        // Falls back to the fixed string "CJ_LO" when no touch event type is stored.
        return getString(TOUCH_EVENT_TYPE, "CJ_LO");
    }

    public void setTouchEventType(String type) {
        putString(TOUCH_EVENT_TYPE, type);
    }

    public void resetDynamicConfig() {
        // Passes only layout and appearance keys to removeKeys; switches such as IS_DYNAMIC_FRUIT,
        // IS_ALWAYS_SHOW, the notice flags, animation and touch settings are not in the list. Once
        // these keys are absent, the size and position getters return their computed defaults and
        // font color reads as 0xFFFFFFFF.
        removeKeys(DYNAMIC_FRUIT_ALIGN, DYNAMIC_FRUIT_SIZE, DYNAMIC_FRUIT_POSITION, BG_LINE,
                FONT_COLOR_INT, FONT_ZOOM_INT, SIZE_CHARGE, SIZE_NOTICE, SIZE_MUSIC, SIZE_MUSIC_SPECTRUM,
                INSIDE_PADDING);
    }

    public void resetDynamicSpectrumConfig() {
        // IS_DYNAMIC_SPECTRUM, IS_REMEMBER_SPECTRUM_LAST_LOCATION and
        // DYNAMIC_SPECTRUM_LAST_LOCATION are left out of this list, so the spectrum's on/off state
        // and saved position survive the reset.
        removeKeys(IS_DYNAMIC_SPECTRUM_MOVE, DYNAMIC_SPECTRUM_DURATION, DYNAMIC_SPECTRUM_STYLE,
                DYNAMIC_SPECTRUM_LED_SCHEME, IS_DYNAMIC_SPECTRUM_AUDIO_FLASH);
    }

    /**
     * 获取字体颜色
     */
    public int getFontColor() {
        // Any exception thrown by getInt is printed, and the same opaque white ARGB value
        // 0xFFFFFFFF used as the default is returned in its place.
        try {
            return getInt(FONT_COLOR_INT, 0xFFFFFFFF);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0xFFFFFFFF;
    }

    /**
     * 设置字体颜色
     */
    public void setFontColor(int color) {
        putInt(FONT_COLOR_INT, color);
    }

    public int getFontZoom() {
        try {
            // Returns the stored zoom percentage, or 0 when it is unset or getInt throws.
            return getInt(FONT_ZOOM_INT, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public float getFontZoomRate() {
        try {
            int per = getInt(FONT_ZOOM_INT, 0);
            // Turns the stored percentage into a factor: 120 gives 1.2f and 0 gives 0. A value of
            // zero or below is returned unchanged as a float, so -5 yields -5.0f.
            return per > 0 ? (float) per / 100f : per;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 设置字体缩放比例
     */
    public void setFontZoom(int zoom) {
        putInt(FONT_ZOOM_INT, zoom);
    }

    /**
     * 音频频谱是否开启
     */
    public boolean isDynamicSpectrum() {
        // Defaults to false when never set.
        return getBoolean(IS_DYNAMIC_SPECTRUM, false);
    }

    /**
     * 设置音频频谱是否开启
     */
    public void setDynamicSpectrum(boolean isSpe) {
        putBoolean(IS_DYNAMIC_SPECTRUM, isSpe);
    }

    /**
     * 音频频谱是否可移动
     */
    public boolean isDynamicSpectrumMove() {
        // Defaults to false when never set.
        return getBoolean(IS_DYNAMIC_SPECTRUM_MOVE, false);
    }

    /**
     * 设置音频频谱是否可移动
     */
    public void setDynamicSpectrumMove(boolean isSpeMove) {
        putBoolean(IS_DYNAMIC_SPECTRUM_MOVE, isSpeMove);
    }

    /**
     * 音频频谱是否保存上次位置
     */
    public boolean isRememberSpectrumLastLocation() {
        // Defaults to false, so no location is remembered unless enabled.
        return getBoolean(IS_REMEMBER_SPECTRUM_LAST_LOCATION, false);
    }

    /**
     * 设置音频频谱是否保存上次位置
     */
    public void setRememberSpectrumLastLocation(boolean isLastLocation) {
        putBoolean(IS_REMEMBER_SPECTRUM_LAST_LOCATION, isLastLocation);
    }

    public Point getDynamicSpectrumLastLocation() {
        String p = getString(DYNAMIC_SPECTRUM_LAST_LOCATION, null);
        // Text of two characters or fewer is rejected before parsing, so the shortest value that
        // gets parsed has three characters, for example "1,2".
        if (p == null || p.isEmpty() || p.length() <= 2) {
            return null;
        }
        String[] ps = p.split(",");
        Point ret = new Point();
        if (ps != null && ps.length >= 1 && StringUtils.isNotEmpty(ps[0])) {
            ret.x = Integer.parseInt(ps[0]);
        }
        if (ps != null && ps.length >= 2 && StringUtils.isNotEmpty(ps[1])) {
            ret.y = Integer.parseInt(ps[1]);
        }
        // Null is also returned when both coordinates are zero or negative. A missing or empty
        // part stays 0, so "0,250" gives Point(0, 250) while "0,0" gives null.
        if (ret.x <= 0 && ret.y <= 0) {
            return null;
        }
        return ret;
    }

    /**
     * 设置音频频谱上次位置
     */
    public void setDynamicSpectrumLastLocation(int x, int y) {
        // Stored as "x,y". Saving zero or negative values for both makes
        // getDynamicSpectrumLastLocation return null.
        putString(DYNAMIC_SPECTRUM_LAST_LOCATION, x + "," + y);
    }

    /**
     * 音频频谱保存周期
     */
    public int getMusicDynamicSpectrumDuration() {
        // Returns -1 when no duration has been stored.
        return getInt(DYNAMIC_SPECTRUM_DURATION, -1);
    }

    /**
     * 设置音频频谱保存周期
     */
    public void setMusicDynamicSpectrumDuration(int duration) {
        putInt(DYNAMIC_SPECTRUM_DURATION, duration);
    }

    /**
     * 音频频谱样式主题
     */
    public String getMusicDynamicSpectrumStyle() {
        // Returns the empty string when no style is stored.
        return getString(DYNAMIC_SPECTRUM_STYLE, "");
    }

    /**
     * 音频频谱 设置样式主题
     */
    public void setMusicDynamicSpectrumStyle(String style) {
        putString(DYNAMIC_SPECTRUM_STYLE, style);
    }

    /**
     * 音频频谱灯带模式
     */
    public LedDanmakuScheme getMusicDynamicLedScheme() {
        try {
            // An unset or empty value gives null. Otherwise the stored JSON text is converted to a
            // LedDanmakuScheme by FastJsonUtil; any exception goes to AppUtils.doException and the
            // method also returns null.
            String scheme = getString(DYNAMIC_SPECTRUM_LED_SCHEME, "");
            if (StringUtils.isEmpty(scheme)) {
                return null;
            }
            return FastJsonUtil.toJavaObject(scheme, LedDanmakuScheme.class);
        } catch (Exception e) {
            AppUtils.doException(getContext(), getClass().getSimpleName(), e);
        }
        return null;
    }

    /**
     * 音频频谱 设置灯带模式
     */
    public void setMusicDynamicLedScheme(LedDanmakuScheme led) {
        try {
            // A null scheme is stored as the empty string, which getMusicDynamicLedScheme reads
            // back as null. If serialization throws, putString is never reached and the exception
            // goes to AppUtils.doException.
            putString(DYNAMIC_SPECTRUM_LED_SCHEME, led == null ? "" : FastJsonUtil.toString(led));
        } catch (Exception e) {
            AppUtils.doException(getContext(), getClass().getSimpleName(), e);
        }
    }

    /**
     * 音频频谱手电筒闪烁
     */
    public boolean isMusicDynamicAudioFlash() {
        // Defaults to true when the key is absent.
        return getBoolean(IS_DYNAMIC_SPECTRUM_AUDIO_FLASH, true);
    }

    /**
     * 设置音频频谱手电筒闪烁
     */
    public void setMusicDynamicAudioFlash(boolean isFlash) {
        putBoolean(IS_DYNAMIC_SPECTRUM_AUDIO_FLASH, isFlash);
    }

    /**
     * 音乐通知白名单包名
     *
     * @return 应用包名
     */
    public String getMusicWhitePkg() {
        // Returns the empty string rather than null when no package is stored.
        return getString(MUSIC_WHITE_PKG, "");
    }

    /**
     * 音乐通知白名单包名
     *
     * @param pkg 应用包名
     */
    public void setMusicWhitePkg(String pkg) {
        putString(MUSIC_WHITE_PKG, pkg);
    }

    /**
     * 音乐通知白名单名字
     *
     * @return 应用名
     */
    public String getMusicWhiteName() {
        // Returns the empty string when no name is stored.
        return getString(MUSIC_WHITE_NAME, "");
    }

    /**
     * 音乐通知白名单名字
     *
     * @param name 应用名
     */
    public void setMusicWhiteName(String name) {
        putString(MUSIC_WHITE_NAME, name);
    }

    /**
     * 是否下载歌词
     *
     * @return true - 下载, false - 不下载
     */
    public boolean isDownloadLrc() {
        // IS_DOWNLOAD_LRC is the only static key constant, so other code can name it without an
        // instance; it defaults to false.
        return getBoolean(IS_DOWNLOAD_LRC, false);
    }

    /**
     * 设置是否下载歌词
     *
     * @param isDownloadLrc 下载歌词
     */
    public void setDownloadLrc(boolean isDownloadLrc) {
        putBoolean(IS_DOWNLOAD_LRC, isDownloadLrc);
    }
}
