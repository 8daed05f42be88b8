package com.sun.magic.dynamic.fruit.edgelight.ultis;

public class Contants {
    // 广播：动态壁纸运行或停止，状态放在 Action_StopLiveWallpaper 这个 extra 中（"run"/"stop"）
    public static final String Action_SetLiveWallpaper = "com.sun.quickpay.edgelight.SET_LIVE_WALLPAPER";
    public static final String Action_StopLiveWallpaper = "com.sun.quickpay.edgelight.STOP_LIVE_WALLPAPER";
    // 读取预览配置
    public static final String Action_DemoLiveWallpaper = "DemoLiveWallpaper";
    // 读取正式（FINISH_）配置
    public static final String Action_FinishLiveWallpaper = "FinishLiveWallpaper";
}
