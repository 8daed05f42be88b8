/*
 * Stores LED danmaku settings through BaseConfig under the file name returned by getShareFileName:
 * the current scheme as a fastjson string, and a flash frame rate. The rate is clamped on both
 * write and read to 30, 60 or the fallback 0.
 */
package com.sun.magic.widget.config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.quickpay.configs.BaseConfig;

public class LedDanmakuConfig extends BaseConfig {

    private static final String CONFIG_FILE_NAME = "led_danmaku";
    private static final String CURRENT_SCHEME = "current_scheme";

    private static final String FLASH_FRAME_RATE = "flash_frame_rate";
    public static final int FLASH_FRAME_RATE_SYSTEM = 0;
    public static final int FLASH_FRAME_RATE_30 = 30;
    public static final int FLASH_FRAME_RATE_60 = 60;

    public LedDanmakuConfig(Context context) {
        super(context);
    }

    public static LedDanmakuConfig getInstance(Context context) {
        // Each call builds a new config object rather than returning a cached one.
        return new LedDanmakuConfig(context);
    }

    @Override
    public String getShareFileName() {
        return CONFIG_FILE_NAME;
    }

    /**
     * 获取当前配置的弹幕方案
     */
    public LedDanmakuScheme getCurrentScheme() {
        // Reverses setCurrentScheme by parsing the stored JSON string back into a scheme.
        return JSON.parseObject(getString(CURRENT_SCHEME), LedDanmakuScheme.class);
    }

    /**
     * 设置当前配置的弹幕方案
     */
    public void setCurrentScheme(LedDanmakuScheme scheme) {
        putString(CURRENT_SCHEME, JSON.toJSONString(scheme));
    }

    public int getFlashFrameRate() {
        int rate = getInt(FLASH_FRAME_RATE, FLASH_FRAME_RATE_SYSTEM);
        // Any stored value other than 30 or 60, for example 45, is reported as 0, so callers only
        // ever see the three constants.
        if (rate != FLASH_FRAME_RATE_30 && rate != FLASH_FRAME_RATE_60) {
            rate = FLASH_FRAME_RATE_SYSTEM;
        }
        return rate;
    }

    public void setFlashFrameRate(int rate) {
        // Clamps before storing as well, so setFlashFrameRate(120) saves 0.
        if (rate != FLASH_FRAME_RATE_30 && rate != FLASH_FRAME_RATE_60) {
            rate = FLASH_FRAME_RATE_SYSTEM;
        }
        putInt(FLASH_FRAME_RATE, rate);
    }
}
