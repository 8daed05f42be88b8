/*
 * Handles the app's home-screen widget broadcasts and turns them into work. Taps are routed to
 * per-type handlers by the widget type in the tap Uri. Size and option changes are debounced on a
 * shared main-looper Handler, and update broadcasts become queued update tasks on a single-thread
 * pool. With click-edit on, or for text widgets with a double-click action, a tap is held briefly
 * so that a second tap within 380 ms counts as a double tap; the timestamps and Handler for this
 * are static and shared by every instance. Delete, restore and id-remap callbacks keep the widget
 * database in step with system widget ids, and a static MediaPlayer plays short sounds or audio
 * files.
 */
package com.sun.widget.provider;

import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.sun.accessibility.service.LockAccessibilityService;
import com.sun.common.model.DoubleClickData;
import com.sun.common.model.InterestWidgetAttrConfig;
import com.sun.common.model.TextWidgetAttrConfig;
import com.sun.common.model.WeatherCurr;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.common.receiver.ScreenOffAdminReceiver;
import com.sun.gif.imageview.GifScheduler;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Code;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.WidgetUtils;
import com.sun.idea.util.apps.AppVibrateUtils;
import com.sun.idea.util.apps.AudioUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.weather.WeatherAnimUtils;
import com.sun.magic.widget.core.UpdateAIChatV2WidgetCore;
import com.sun.magic.widget.core.UpdateAppUsageDetailWidgetCore;
import com.sun.magic.widget.core.UpdateBigSentenceWidgetCore;
import com.sun.magic.widget.core.UpdateCalendarWidgetCore;
import com.sun.magic.widget.core.UpdateClipboardWidgetUtils;
import com.sun.magic.widget.core.UpdateClockWidgetCore;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.core.UpdateCountdownWidgetCore;
import com.sun.magic.widget.core.UpdateDateWidgetCore;
import com.sun.magic.widget.core.UpdateHotListWidgetCore;
import com.sun.magic.widget.core.UpdateImageWidgetCore;
import com.sun.magic.widget.core.UpdateInterestWidgetUtils;
import com.sun.magic.widget.core.UpdateLargeFolderWidgetCore;
import com.sun.magic.widget.core.UpdateMusicWidgetCore;
import com.sun.magic.widget.core.UpdateNoteWidgetCore;
import com.sun.magic.widget.core.UpdateNoticeBoxWidgetCore;
import com.sun.magic.widget.core.UpdateOffWorkWidgetCore;
import com.sun.magic.widget.core.UpdateOlyMedalListWidgetUtils;
import com.sun.magic.widget.core.UpdatePetdexWidgetCore;
import com.sun.magic.widget.core.UpdatePhoneInfoWidgetCore;
import com.sun.magic.widget.core.UpdateRecommendAppWidgetCore;
import com.sun.magic.widget.core.UpdateRssWidgetCore;
import com.sun.magic.widget.core.UpdateSearchWidgetCore;
import com.sun.magic.widget.core.UpdateSignWidgetThread;
import com.sun.magic.widget.core.UpdateStepWidgetUtils;
import com.sun.magic.widget.core.UpdateTalkWidgetUtils;
import com.sun.magic.widget.core.UpdateTextWidgetCore;
import com.sun.magic.widget.core.UpdateToDoWidgetCore;
import com.sun.magic.widget.core.UpdateTrafficWidgetCore;
import com.sun.magic.widget.core.UpdateVoicePictureWidgetCore;
import com.sun.magic.widget.core.UpdateWeatherWidgetCore;
import com.sun.magic.widget.core.UpdateWebSnapshotWidgetCore;
import com.sun.magic.widget.core.UpdateWoodenFishWidgetCore;
import com.sun.magic.widget.core.UpdateWorldCupWidgetCore;
import com.sun.magic.widget.core.UpdateXWidgetCore;
import com.sun.magic.widget.core.petdex.PetdexAnimScheduler;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ir.AirControlDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.notepad.CountdownEditActivity;
import com.sun.quickpay.R;
import com.sun.quickpay.TransparentTipActivity;
import com.sun.quickpay.configs.AppBaseConfig;
import com.sun.quickpay.configs.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import unnamed.LogUtils;

/**
 * Every lifecycle override here calls the superclass method first and then does its own work.
 */
public class MagicWidgetWidgetProvider extends BaseWidgetProvider{
    private static final String TAG = "MagicWidgetWidgetProvider";

    /**
     * 是否为第一次更新
     */
    private static volatile boolean isFirstUpdate = true;

    /**
     * 更新超时时间
     */
    private static final long UPDATE_TIMEOUT_MS = 60 * 60 * 1000;

    /**
     * appWidgetOptions 变化防抖
     */
    private static final int MSG_OPTIONS_CHANGED = 5;
    /**
     * Options callbacks that arrive within 400 ms of each other collapse into one refresh, because
     * each call removes the pending MSG_OPTIONS_CHANGED before posting a new one. Its code 5 keeps
     * it apart from the click codes 1 to 4, which go through the same Handler.
     */
    private static final long OPTIONS_CHANGED_DEBOUNCE_MS = 400L;

    /**
     * The file player currently started by playRaw. While it is non-null, the next playRaw call
     * with a real path stops it instead of starting a new file. Completion, error and stop clear
     * it, but the listeners clear it only when it still holds their own player.
     */
    private static MediaPlayer mediaPlayer = null;

    /**
     * The previous and latest tap times, shared by the text-widget path in doTextClick and the
     * click-edit path in onReceive. After a double tap both are reset to 0, so a third quick tap
     * starts a new pair. For example, taps at 1000, 1200 and 1300 give one double tap and then a
     * single tap, since 1300 - 0 >= 380.
     */
    private static long mLastTime = 0;
    private static long mCurTime = 0;

    /**
     * 是否开启点击进入编辑模式（缓存配置）
     */
    public static Boolean isClickEdit = null;

    /**
     * 双击判断时间阈值
     */
    private static final long DOUBLE_CLICK_WINDOW_MS = 380L;

    /**
     * Task key of the one task that updates all widgets at once in onUpdate, kept apart from the
     * per-widget tasks, which are keyed by their id as text.
     */
    public final static String KEY = "UPDATE_ALL_MAGIC_WIDGET";

    //处理延迟事件
    private static Handler handler;

    /**
     * Lazily builds the one main-looper Handler that all provider instances share, so delayed
     * click and options messages still run after the broadcast callback that posted them has
     * returned. Code 5 carries a Context and a widget id for a debounced refresh. Codes 3 and 4
     * carry a DoubleClickData for a plain tap or for opening the config. Codes 1 and 2 run a text
     * widget's single or double click. The callback returns false only after one of these throws.
     */
    public Handler getMyHandler(){
        if(handler==null) {
            synchronized (MagicWidgetWidgetProvider.class) {
                handler = new Handler(Looper.getMainLooper(), msg -> {
                    Context context = null;
                    try {
                        // Checked before the cast below, because this message's obj is a Context
                        // and not a DoubleClickData.
                        if (msg.what == MSG_OPTIONS_CHANGED) {
                            handleOptionsChanged((Context) msg.obj, msg.arg1);
                            return true;
                        }
                        DoubleClickData data = (DoubleClickData) msg.obj;
                        context = data.getContext();
                        Intent mIntent = data.getIntent();
                        if (msg.what == 3) {
                            //点击事件
                            doWidgetClick(context, mIntent);
                        } else if(msg.what == 4) {
                            //双击事件--进入编辑界面
                            goWidgetConfig(context, mIntent);
                        } else if(msg.what == 1 || msg.what == 2) {
                            //文本小组件的单击/双击动作
                            MagicWidgetModel model = data.getWidgetModel();
                            int widgetId = NumUtils.getInt(model.getWidget_id());
                            // Code 1 passes false and code 2 passes true as the last argument;
                            // both pass doType "click", whatever the original tap carried.
                            if(msg.what == 1) {
                                new UpdateTextWidgetCore(true).doClick2(context, widgetId, mIntent, "click", model, false);
                            } else {
                                new UpdateTextWidgetCore(true).doClick2(context, widgetId, mIntent, "click", model, true);
                            }
                        }
                        return true;
                    } catch (ActivityNotFoundException e) {
                        MyTool.ToastTip(context, R.string.activity_not_find);
                    } catch (SecurityException e) {
                        AppUtils.printStackTrace(e);
                        MyTool.ToastTip(context, R.string.security_exception_tip);
                    } catch (Exception e) {
                        AppUtils.doException(context, TAG, e);
                    }
                    return false;
                });
            }
        }
        return handler;
    }

    /**
     * appWidgetOptions 变化后刷新小组件
     */
    private static void handleOptionsChanged(Context context, int appWidgetId) {
        // Runs on the main looper 400 ms after the last options change. An id with no database row
        // is ignored.
        MagicWidgetModel widgetModel = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(appWidgetId);
        if (widgetModel == null) {
            return;
        }
        MyTool.printLog(TAG, "handleOptionsChanged getWidget_type：" + widgetModel.getWidget_type());
        // 图片类小组件或裁剪背景的小组件调整宽高后强制刷新
        if("WIDGET_TYPE_IMG".equals(widgetModel.getWidget_type()) ||
                "WIDGET_TYPE_VOICE_PIC".equals(widgetModel.getWidget_type()) ||
                (AppConfig.getWidgetBgIsCrop(context) && (3 == NumUtils.getInt(widgetModel.getBackground_type()) || 2 == NumUtils.getInt(widgetModel.getBackground_type())))) {
            // Only image and voice-picture widgets are refreshed here, or widgets whose background
            // type is 2 or 3 while background cropping is enabled; every other widget keeps its
            // current views after a resize. For example, a text widget with background type 3
            // refreshes only when cropping is on.
            LogUtils.printIdLog(appWidgetId, "===============================startUpdateWidgetTask：", TAG);
            UpdateCommWidgetThread.startUpdateWidgetTask(context, appWidgetId, false, false);
        }
    }

    /**
     * The tap Uri carries the widget id in its port and the action and widget type in the doType
     * and wType query parameters. wType alone picks the handler, and a type that matches no branch
     * does nothing. An intent with no data Uri throws here. Exceptions from the handlers propagate
     * to the catch blocks of the Handler callback or onReceive.
     */
    public final void doWidgetClick(Context context, Intent intent) throws Exception {
        Uri data = intent.getData();
        int widgetId = data.getPort();
        MyTool.printLog(TAG, "-----------------------click widget id：" + widgetId);
        String doType = data.getQueryParameter("doType");
        String wType = data.getQueryParameter("wType");
        MyTool.printLog(TAG, "-----------------------click wType：" + wType);

        if("WIDGET_TYPE_WEIBO_HOT_LIST".equals(wType)) {
            //微博热搜
            UpdateHotListWidgetCore.doWbHotListClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_COUNTDOWN_LIST".equals(wType)) {
            //列表倒数日的点击事件
            int itemId = intent.getIntExtra("itemId", -1);
            // itemId defaults to -1 when the extra is missing and is passed on as "id". The
            // original extras are copied first, so these three puts override any keys of the same
            // name.
            String eventName = intent.getStringExtra("eventName");
            String eventDate = intent.getStringExtra("eventDate");

            Intent intent2 = new Intent(context, CountdownEditActivity.class);
            if(intent.getExtras()!=null) {
                intent2.putExtras(intent.getExtras());
            }
            if(intent.getSourceBounds()!=null) {
                intent2.setSourceBounds(intent.getSourceBounds());
            }
            intent2.putExtra("id", itemId);
            intent2.putExtra("eventName", eventName);
            intent2.putExtra("eventDate", eventDate);
            // NEW_TASK is required because the activity is started from a receiver's Context
            // rather than from an Activity.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            MyTool.goIntent(context, intent2, intent, true);
        } else if("WIDGET_TYPE_COUNTDOWN_SINGLE".equals(wType)) {
            //单个倒数日
            new UpdateCountdownWidgetCore(true).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_QUICK_PAY_42".equals(wType) || "WIDGET_TYPE_QUICK_PAY_41".equals(wType)) {
            //快捷支付
            doQuickPayClick(context, intent);
        } else if("WIDGET_TYPE_BIG_TEXT".equals(wType)) {
            //超大文字
            new UpdateBigSentenceWidgetCore(context, true).doClick(widgetId, intent, doType);
        } else if("WIDGET_TYPE_NOTE_LIST".equals(wType)) {
            //便签
            new UpdateNoteWidgetCore(true).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_TODO_LIST".equals(wType)) {
            //待办事项
            new UpdateToDoWidgetCore(true).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_SIGN".equals(wType)) {
            //签到
            new UpdateSignWidgetThread(true).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_APP_USAGE_TIME".equals(wType)) {
            //使用时长
            UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, false, true);
        } else if("WIDGET_TYPE_APP_USAGE_LIST".equals(wType)) {
            //App使用时长清单
            new UpdateAppUsageDetailWidgetCore(true).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_TEXT".equals(wType)) {
            //文本小组件
            doTextClick(context, widgetId, doType, intent);
        } else if("WIDGET_TYPE_IMG".equals(wType)) {
            //动图小组件
            new UpdateImageWidgetCore(context, true, true).doClick(widgetId, intent, doType);
        } else if("WIDGET_TYPE_INTEREST_AIR".equals(wType)) {
            //智能控制
            doAirClick(context, widgetId);
        }
        else if("WIDGET_TYPE_LARGE_FOLDER".equals(wType)) {
            //大文件夹
            new UpdateLargeFolderWidgetCore(true).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_STEP".equals(wType)) {
            //步数
            UpdateStepWidgetUtils.doClick(context, widgetId, intent);
        } else if("WIDGET_TYPE_HOT_LIST".equals(wType)) {
            //热榜
            new UpdateHotListWidgetCore(true).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_BATTERY".equals(wType) || "WIDGET_TYPE_STORE_INFO".equals(wType)) {
            //手机信息-仅针对点击这种类型的手机信息
            new UpdatePhoneInfoWidgetCore(context, true).doClick(widgetId, intent, doType);
        } else if("WIDGET_TYPE_CLIPBOARD_LIST".equals(wType)) {
            //剪切板
            UpdateClipboardWidgetUtils.doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_DATE_CLOCK".equals(wType)) {
            //时钟
            new UpdateDateWidgetCore(context, true).doClick(widgetId, intent, doType);
        } else if("WIDGET_TYPE_TALK".equals(wType)) {
            // Talk widgets are handled by a static helper rather than a new core instance, as are
            // the step, clipboard and medal-list widgets.
            UpdateTalkWidgetUtils.doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_OLY_MEDAL_LIST".equals(wType)) {
            //奖牌榜单
            UpdateOlyMedalListWidgetUtils.doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_DATE".equals(wType)) {
            //日历
            new UpdateCalendarWidgetCore(true, false).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_WEATHER".equals(wType)) {
            //天气
            new UpdateWeatherWidgetCore(true).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_CLOCK".equals(wType)) {
            //时钟
            new UpdateClockWidgetCore(true, false).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_ANDROID_X".equals(wType)) {
            new UpdateXWidgetCore(true, false).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_NOTICE_BOX".equals(wType)) {
            //语录卡片
            new UpdateNoticeBoxWidgetCore(true, false).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_TRAFFIC".equals(wType)) {
            //路况
            new UpdateTrafficWidgetCore(true).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_RECOMMEND_APP_LIST".equals(wType)) {
            //App推荐
            new UpdateRecommendAppWidgetCore(true).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_MUSIC".equals(wType)) {
            //音乐
            new UpdateMusicWidgetCore(true).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_VOICE_PIC".equals(wType)) {
            //语音小组件
            new UpdateVoicePictureWidgetCore(context, true).doClick(widgetId, intent, doType);
        } else if("WIDGET_TYPE_WORLD_CUP".equals(wType)) {
            //WC世界杯
            new UpdateWorldCupWidgetCore(true).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_AI_CHAT_V2".equals(wType)) {
            //AI会话
            new UpdateAIChatV2WidgetCore(context, true).doClick(widgetId, intent, doType);
        } else if("WIDGET_TYPE_SEARCH".equals(wType)) {
            //搜索
            new UpdateSearchWidgetCore(true).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_WOODEN_FISH".equals(wType)) {
            //电子木鱼
            new UpdateWoodenFishWidgetCore(context, true).doClick(widgetId, intent, doType);
        } else if("WIDGET_TYPE_OFF_WORK".equals(wType)) {
            //下班倒计时
            new UpdateOffWorkWidgetCore(context, true).doClick(widgetId, intent, doType);
        } else if("WIDGET_TYPE_PETDEX".equals(wType)) {
            //宠物图鉴
            new UpdatePetdexWidgetCore(context, true).doClick(widgetId, intent, doType);
        } else if("WIDGET_TYPE_RSS".equals(wType)) {
            //信息流聚合
            new UpdateRssWidgetCore(true).doClick(context, widgetId, intent, doType);
        } else if("WIDGET_TYPE_WEB_SNAPSHOT".equals(wType)) {
            //网页快照
            new UpdateWebSnapshotWidgetCore(context, true).doClick(widgetId, intent, doType);
        }

    }


    /**
     * Only ActivityNotFoundException is handled here: it shows a tip activity for funType. Any
     * other exception reaches the caller. funType is read as the first step of the try, so the tip
     * receives it; it is null only when the extra is missing.
     */
    private void doQuickPayClick(Context context, Intent intent) throws Exception {
        String funType = null;
        try {
            funType = intent.getStringExtra("funType");
            WidgetUtils.doAction(context, funType, intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.printStackTrace(e);
            WidgetUtils.goTipActivityUse(context, funType);
        }
    }

    /**
     * Text widgets time their own single and double taps here instead of in onReceive. With no
     * double-click action and click-edit off, a tap runs at once. Otherwise the first tap is held
     * for 380 ms as message 1, and a second tap inside that window cancels it and sends 2 to run
     * the double-click action or 4 to open the config. A missing database row shows a damaged-data
     * toast.
     */
    private void doTextClick(Context context, int widgetId, String doType, Intent intent) throws Exception {
        MagicWidgetModel widgetModel = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(widgetId);
        if (widgetModel == null) {
            MyTool.printLog(TAG, "=================widgetModel is null.");
            MyTool.ToastTip(context, R.string.widget_data_damaged);
            return;
        }

        if("click".equals(doType)) {
            //点击事件
            TextWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(widgetModel, TextWidgetAttrConfig.class);
            // A model whose attribute config yields null falls back to a fresh
            // TextWidgetAttrConfig.
            if (config == null) {
                config = new TextWidgetAttrConfig();
            }

            //判断是否设置了双击动作/点击编辑
            if(StringUtils.isEmpty(config.getDouble_click_do()) && (isClickEdit==null || !isClickEdit.booleanValue())) {
                //未设置双击动作/未设置点击编辑，则单击直接执行点击才动作
                new UpdateTextWidgetCore(true).doClick2(context, widgetId, intent, doType, widgetModel, false);
                return;
            }

            // Worked example, with the previous pair reset to 0: a tap at 1000 ms leaves mLastTime
            // 0 and mCurTime 1000, so 1000 - 0 >= 380 and message 1 is queued for 1380. A second
            // tap at 1200 makes the gap 200, which removes the queued message 1 and sends the
            // double-tap message at once.
            mLastTime = mCurTime;
            mCurTime = System.currentTimeMillis();
            //延迟事件，双击时移除前面的延迟事件
            Handler uiHandler = getMyHandler();
            // The message is built before the branch so both paths carry the same DoubleClickData;
            // only its code and its delay differ.
            Message msg = uiHandler.obtainMessage();
            DoubleClickData data = new DoubleClickData(context, intent, widgetModel);
            msg.obj = data;
            if (mCurTime - mLastTime < DOUBLE_CLICK_WINDOW_MS) {
                // Resetting both to 0 makes a third quick tap compare against 0, so it starts a
                // new pair.
                mCurTime = 0;
                mLastTime = 0;
                //组装消息体，发送双击事件

                //判断是否设置了双击动作
                if(!StringUtils.isEmpty(config.getDouble_click_do())) {
                    //已设置双击动作，则执行双击动作
                    msg.what = 2;
                } else {
                    //未设置双击动作，则双击进入编辑模式
                    msg.what = 4;
                }
                // Removing message 1 drops the held first tap, so a double tap does not also fire
                // the single-click action. This works only while the first tap's message is still
                // queued.
                uiHandler.removeMessages(1);
                uiHandler.sendMessage(msg);
            } else {
                msg.what = 1;
                uiHandler.sendMessageDelayed(msg, DOUBLE_CLICK_WINDOW_MS);//延迟发送消息
            }
        } else if ("clickSong".equals(doType)) {
            // A clickSong action skips the double-tap timing and runs at once.
            new UpdateTextWidgetCore(true).doClick2(context, widgetId, intent, doType, widgetModel, false);
        }
    }

    /**
     * When the config's click action is 1, the tap beeps, flips the widget's open state, sets the
     * model's cache data to "1" or "0" to match, and starts a refresh. Any other click action, or
     * no config at all, opens the air control dialog.
     */
    private void doAirClick(Context context, int widgetId) throws Exception {
        MagicWidgetModel widgetModel = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(widgetId);
        InterestWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(widgetModel, InterestWidgetAttrConfig.class);
        if(config != null) {
            if(1==NumUtils.getInt(config.getClick_do())) {
                playRaw(context, "DI");
                // isOpen holds the state before the toggle, so the screen-off check below runs
                // only when this tap switched the widget from open to closed.
                boolean isOpen = UpdateInterestWidgetUtils.isOpen(widgetModel.getWidget_id());
                if(isOpen) {
                    widgetModel.setCache_data("0");
                    UpdateInterestWidgetUtils.setIsOpen(widgetModel.getWidget_id(), false);
                } else {
                    widgetModel.setCache_data("1");
                    UpdateInterestWidgetUtils.setIsOpen(widgetModel.getWidget_id(), true);
                }
                //更新
                UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
                //是否锁屏
                if(isOpen && WidgetCommUtils.getStatus(config.getIs_lock_shutdown())) {
                    checkAndScreenOff(context);
                }
            } else {
                AirControlDialog.showAtThread(context, widgetId);
            }
        } else {
            AirControlDialog.showAtThread(context, widgetId);
        }
    }

    /**
     * 手动锁屏
     * @param context
     */
    public static void checkAndScreenOff(Context context) {
        // Tries the accessibility-based lock first and does nothing more when it succeeds. If that
        // fails and accessibility lock is the chosen mode, it opens the accessibility settings
        // with a tip and stops; only if opening them throws does it go on to device admin. With an
        // active ScreenOffAdminReceiver admin it locks at once; otherwise it starts the tip
        // activity with tip code 102.
        if(!LockAccessibilityService.lock()) {
            if(AppConfig.getIsAccessibilityLock(context)) {
                //如果开启了无障碍辅助，进行判断，是否开启了无障碍辅助功能
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    MyTool.ToastLongTip(context, R.string.accessibility_lock_open_tip);
                    return;
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName componentName = new ComponentName(context, ScreenOffAdminReceiver.class);
            if (policyManager.isAdminActive(componentName)) {
                policyManager.lockNow();
            } else {
                Bundle mBundle = new Bundle();
                mBundle.putInt("tipCode", 102);
                Intent tipIntent = new Intent(context, TransparentTipActivity.class);
                tipIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                tipIntent.putExtras(mBundle);
                context.startActivity(tipIntent);
            }
        }
    }

    /**
     * Public entry called by the delayed completion step in notifyPlaybackComplete; it releases
     * the given player and then reports completion.
     */
    public static void releasePlayerAndNotify(MediaPlayer mediaPlayer, ResultCallBack resultCallBack) {
        releaseAndNotify(mediaPlayer, resultCallBack);
    }

    /**
     * A failed release is logged and does not stop the callback. The callback receives
     * Result("200", "") and 0, the same report the error listener sends. Exceptions from the
     * callback are logged too.
     */
    private static void releaseAndNotify(MediaPlayer mediaPlayer, ResultCallBack resultCallBack) {
        try {
            mediaPlayer.release();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }

        if (resultCallBack != null) {
            try {
                resultCallBack.onRequestComplete(new Result("200", ""), 0);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
    }

    public static void onPlaybackComplete(MediaPlayer player, ResultCallBack resultCallBack, MediaPlayer thisPlayer) {
        notifyPlaybackComplete(player, resultCallBack, thisPlayer);
    }

    /**
     * The static player is cleared only if it is still the one that finished, so a player started
     * by a later playRaw call is kept. The release and the callback run 500 ms later on the main
     * looper, not inside the completion listener.
     */
    private static void notifyPlaybackComplete(MediaPlayer player, ResultCallBack resultCallBack, MediaPlayer thisPlayer) {
        MyTool.printLog(TAG, "onCompletionListener...");
        if (player == mediaPlayer) {
            mediaPlayer = null;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> releasePlayerAndNotify(thisPlayer, resultCallBack), 500);
    }


    /**
     * Returns true when a sound started, and false when it stopped a playing file or could not
     * play. Paths of two characters or fewer, null included, play a bundled sound through
     * AudioUtils instead of MediaPlayer: "DI" plays the di sound and anything else plays one of
     * eight random notes. Because the method is static synchronized, calls from any thread are
     * serialized on the class.
     */
    public static synchronized boolean playRaw(Context context, String filePath, ResultCallBack resultCallBack) {
        try {
            context = context.getApplicationContext();
            if(filePath==null || filePath.length() <= 2) {
                if("DI".equals(filePath)) {
                    AudioUtils.getInstance(context).playAudio(R.raw.di);
                } else {
                    // new Random().nextInt(8) yields 0 to 7, one index into the eight-entry array;
                    // for example, 2 picks R.raw.a5.
                    AudioUtils.getInstance(context).playAudio(new int[]{R.raw.a3,R.raw.a4m,R.raw.a5,R.raw.a6m,R.raw.b4,R.raw.c3,R.raw.c5,R.raw.f3}[new Random().nextInt(8)]);
                }
                return true;
            }
            //正在播放时，再次调用则停止播放
            if(mediaPlayer != null) {
                // A non-null player means a file is playing, so this call acts as a stop. It stops
                // and releases the player, clears the field in finally and returns false without
                // starting the requested file. If stop throws, release is tried again on its own.
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    try {
                        mediaPlayer.release();
                    } catch (Exception e2) {
                        AppUtils.printStackTrace(e2);
                    }
                } finally {
                    mediaPlayer = null;
                }
                return false;
            }

            MyTool.printLog("playRaw", "filePath:"+filePath);
            MediaPlayer player;
            MagicFile file = MagicFile.getMagicFile(context, filePath);
            String playPath = filePath;
            // For Uri paths on SDK M or lower, the file's second absolute path replaces the Uri
            // when it is longer than one character; otherwise the original path stays.
            if(FileUtils.isUri(filePath) && Code.CURR_SDK_INT <=Build.VERSION_CODES.M) {
                String absolutePath2 = file.getAbsolutePath2();
                if(absolutePath2 != null && absolutePath2.length() > 1) {
                    playPath = absolutePath2;
                }
            }
            // Plain paths must exist on disk. Uri paths skip this check and are only tested when
            // MediaPlayer.create tries to open them.
            if(!FileUtils.isUri(playPath) && !file.exists()){
                MyTool.ToastTip(context, R.string.music_file_not_exist);
                return false;
            }

            MyTool.printLog("playRaw", "filePath2:"+playPath);
            try {
                Uri uri = file.toUri(context);
                // file.toUri is tried first, and Uri.parse(playPath) is used when it returns null.
                // MediaPlayer.create returns null when it cannot prepare the source, which is
                // reported with a toast.
                player = MediaPlayer.create(context, uri == null ? Uri.parse(playPath) : uri);
                if(player == null) {
                    MyTool.ToastTip(context, R.string.music_play_error);
                    return false;
                }

                // The field is set only after create succeeded, so a failed create leaves no old
                // player in it.
                mediaPlayer = player;
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.ToastTip(context, R.string.music_play_error);
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.release();
                    } catch (Exception err) {
                        AppUtils.printStackTrace(err);
                    }
                    mediaPlayer = null;
                }
                return false;
            }

            try {
                AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                // Reads the current music stream volume. At 0 or below a muted-device toast is
                // shown, but playback still starts.
                int maxVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if(maxVolume<=0) {
                    MyTool.ToastTip(context, R.string.device_is_muted);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }

            //播放完成后的回调
            mediaPlayer.setOnCompletionListener(mp -> onPlaybackComplete(player, resultCallBack, mp));
            // On error the player is released at once, not after 500 ms as on completion. The
            // static field is cleared only if it still holds this player, and the callback gets
            // the same Result as on completion. Returning true tells MediaPlayer the error was
            // handled, so the completion listener is not called afterwards.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                MyTool.printLog(TAG, "onErrorListener what:"+what+" extra:"+extra);
                if(player == mediaPlayer){
                    mediaPlayer = null;
                }
                try {
                    mp.release();
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
                if (resultCallBack != null) {
                    try {
                        resultCallBack.onRequestComplete(new Result("200", ""), 0);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                return true;
            });
            // start is called only after both listeners are attached, so even a quick finish or
            // error is reported.
            mediaPlayer.start();
        } catch (Exception e) {
            // Any other failure shows a play-error toast, releases whatever player the field
            // holds, clears it and returns false.
            AppUtils.printStackTrace(e);
            MyTool.ToastTip(context, R.string.music_play_error);
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.release();
                } catch (Exception err) {
                    AppUtils.printStackTrace(err);
                }
                mediaPlayer = null;
            }
            return false;
        }
        return true;
    }

    /**
     * Form with no callback. Calling the synchronized three-argument form from here is allowed
     * because Java monitors are reentrant.
     */
    public static synchronized void playRaw(Context context, String filePath) {
        playRaw(context, filePath, null);
    }

    /**
     * A bundle flagged miuiIdChanged but not yet miuiIdChangedComplete triggers copying the old
     * ids' configuration to the new ids, and when any copy succeeds the debounced refresh is
     * skipped. Otherwise, including when the remap throws, the change is debounced. removeMessages
     * clears pending options messages for every widget, not only this id, so a burst within 400 ms
     * ends in one refresh for the last id passed.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        LogUtils.printIdLog(appWidgetId, "===============================onAppWidgetOptionsChanged：", TAG);
        try {
            // 优先把旧 widget_id 的配置复制到新 widget_id
            if (newOptions != null
                    && newOptions.getBoolean("miuiIdChanged")
                    && !newOptions.getBoolean("miuiIdChangedComplete")) {
                int[] oldIds = newOptions.getIntArray("miuiOldIds");
                int[] newIds = newOptions.getIntArray("miuiNewIds");
                if (onIdRemap(context, oldIds, newIds, newOptions)) {
                    return;
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        // 防抖：合并短时间内的多次回调
        Handler handler = getMyHandler();
        handler.removeMessages(MSG_OPTIONS_CHANGED);
        // The application Context goes into the message because handleOptionsChanged runs 400 ms
        // later, after this callback has returned.
        Message msg = handler.obtainMessage(MSG_OPTIONS_CHANGED, appWidgetId, 0, context.getApplicationContext());
        handler.sendMessageDelayed(msg, OPTIONS_CHANGED_DEBOUNCE_MS);
    }

    /**
     * For each deleted id, the model is read before delCommWidgetStatus runs, so the cleanup below
     * still knows the widget type. Air widgets stop their media if open, image widgets leave the
     * GIF scheduler, and pet widgets stop their animation loop. The update alarm is stopped for
     * every id, even without a model. The try wraps the whole loop, so one failing id skips every
     * later id.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        if(appWidgetIds!=null && appWidgetIds.length>0){
            try {
                WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
                //删除相关的延迟处理事件
                if(handler!=null) {
                    // Pending options refreshes are dropped for all widgets, not only for the
                    // deleted ones.
                    handler.removeMessages(MSG_OPTIONS_CHANGED);
                }
                for(int widgetId: appWidgetIds) {
                    MyTool.printLog(TAG, "=================onDeleted widgetId："+widgetId);
                    MagicWidgetModel model = widgetDao.queryCommWidgetInfoByWid(widgetId);
                    widgetDao.delCommWidgetStatus(widgetId);

                    if(model != null) {
                        String wType = model.getWidget_type();
                        if("WIDGET_TYPE_INTEREST_AIR".equals(wType)) {
                            boolean isOpen =  UpdateInterestWidgetUtils.isOpen(model.getWidget_id());
                            if(isOpen) {
                                //停止播放
                                UpdateInterestWidgetUtils.closeMediaPlay();
                            }
                        } else if("WIDGET_TYPE_IMG".equals(wType)) {
                            //动图
                            GifScheduler gifScheduler = GifScheduler.getCurrentInstance();
                            if(gifScheduler != null) {
                                gifScheduler.unregister(String.valueOf(widgetId));
                            }
                        } else if("WIDGET_TYPE_PETDEX".equals(wType)) {
                            // 宠物图鉴：卸载时立刻停止自己的 ActivePlaying 循环
                            PetdexAnimScheduler.stopActivePlaying(widgetId);
                        }
                    }
                    //移除自定义闹钟
                    WidgetCommUtils.stopUpdateAlarm(context, widgetId);
                }
            }  catch (Exception e){
                AppUtils.doException(context, TAG, e);
            }
        }
    }

    /**
     * Old and new ids are paired by index, and the loop returns as soon as newWidgetIds runs out.
     * For example, old [10, 11, 12] and new [20, 21] copy 10 to 20 and 11 to 21 and ignore 12. A
     * new id whose row already has attribute JSON and item status "1" is left as is; otherwise
     * copyCommWidgetId copies the old row to it. Each pair has its own try.
     */
    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        if(oldWidgetIds!=null && oldWidgetIds.length!=0 && newWidgetIds!=null && newWidgetIds.length!=0){
            WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
            for(int i=0;i<oldWidgetIds.length;i++) {
                try {
                    if(i>=newWidgetIds.length) {
                        return;
                    }
                    int newWidgetId = newWidgetIds[i];
                    MagicWidgetModel widgetModel = widgetDao.queryCommWidgetInfoByWid(newWidgetId);
                    if(widgetModel!=null && StringUtils.isNotEmpty(widgetModel.getWidget_attr_json())
                            && "1".equals(widgetModel.getItem_status())) {
                        //目标已复制过或已存在配置完整的同类型记录
                        MyTool.printLog(TAG, "onRestored：目标已存在配置完整的同类型记录，跳过覆盖...");
                        // Only this pair is skipped; later pairs are still copied.
                        continue;
                    }
                    boolean isCopyed = widgetDao.copyCommWidgetId(oldWidgetIds[i], newWidgetId);
                    MyTool.printLog(TAG, "===============================onRestoredWidgetId："+isCopyed);
                } catch (Exception e) {
                    AppUtils.doException(context, "MagicWidgetWidgetProvider", e);
                }
            }
        }
    }

    /**
     * Each pair first marks the shared options bundle with miuiIdChangedComplete and writes it to
     * the new id. The options-changed callback that this update triggers then skips the remap
     * branch instead of copying again. The same complete-row check as in onRestored then decides
     * whether the old row is copied. A null oldWidgetIds throws before the loop and reaches the
     * caller.
     */
    public static boolean onIdRemap(Context context, int[] oldWidgetIds, int[] newWidgetIds, Bundle newOptions) {
        int length = oldWidgetIds.length;
        WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
        boolean anyCopyed = false;
        // With non-null options, every pair is handled, and the result is true if any copy
        // succeeded. With null options the loop does nothing and the result is false. An exception,
        // such as a shorter newWidgetIds, moves on to the next pair.
        for(int i=0;i<length;i++) {
            try {
                int oldWidgetId = oldWidgetIds[i];
                int newWidgetId = newWidgetIds[i];
                MyTool.printLog("onIdRemap", "oldWidgetId："+oldWidgetId);
                MyTool.printLog("onIdRemap", "newWidgetId："+newWidgetId);
                if (newOptions != null) {
                    // 先标记迁移已完成
                    newOptions.putBoolean("miuiIdChangedComplete", true);
                    AppWidgetManager.getInstance(context).updateAppWidgetOptions(newWidgetId, newOptions);
                    MagicWidgetModel widgetModel = widgetDao.queryCommWidgetInfoByWid(newWidgetId);
                    if(widgetModel!=null && StringUtils.isNotEmpty(widgetModel.getWidget_attr_json())
                            && "1".equals(widgetModel.getItem_status())) {
                        //目标已复制过或已存在配置完整的同类型记录
                        MyTool.printLog("onIdRemap", "目标已存在配置完整的同类型记录，跳过覆盖...");
                        continue;
                    }
                    boolean isCopyed = widgetDao.copyCommWidgetId(oldWidgetId, newWidgetId);
                    MyTool.printLog("onIdRemap", "onIdRemap："+isCopyed);
                    anyCopyed = anyCopyed || isCopyed;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        return anyCopyed;
    }

    /**
     * Sends an update broadcast for this provider class with -1 as the widget id argument.
     * Failures are logged and also saved to the exception log.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        try {
            WidgetCommUtils.sendUpdateBroadcast(context, MagicWidgetWidgetProvider.class, -1);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context, "MagicWidgetWidgetProvider", e);
        }
    }

    /**
     * 最大一个小时更新一次
     *
     * @param context
     * @param appWidgetManager
     * @param appWidgetIds
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There are three paths. After a long enough gap, one KEY task updates everything. After
        // the first call in the process, each id gets its own task. On the first call, or when no
        // ids can be found, the ids come from the database merged with any ids passed in.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        try {
            MyTool.printLog(TAG, "--------------------广播小部件数量："+(appWidgetIds!=null?appWidgetIds.length:0));
            //超过限定时间未更新，则把全部小部件更新
            long curTime = System.currentTimeMillis();
            long lastTime = AppBaseConfig.getWidgetLastUpdateTime(context);
            //把更新操作转移到子线程，放在任务队列中减少CPU负担
            //超过1个小时，则全部更新
            if(curTime - lastTime >= UPDATE_TIMEOUT_MS){
                MyTool.printLog(TAG, "--------------------update all...");
                UpdateCommWidgetThread thread = new UpdateCommWidgetThread(context);
                thread.setCustomKey(KEY);
                thread.setAppWidgetManager(appWidgetManager);
                if(appWidgetIds!=null && appWidgetIds.length>0) {
                    List<Integer> sysWidgetIdList = new ArrayList<>(appWidgetIds.length);
                    for(int wiId: appWidgetIds) {
                        sysWidgetIdList.add(wiId);
                    }
                    thread.setSysWidgetIdList(sysWidgetIdList);
                }
                // Submitted under KEY, so the pool keeps it apart from the per-widget tasks, which
                // are keyed by id.
                SunThreadUtils.getSingleThreadPool().submit(thread, thread.getCustomKey(), context, false);

                // Once a full or database-based pass has run, later calls in this process take the
                // per-id path.
                isFirstUpdate = false;
            }  else {
                MyTool.printLog(TAG, "--------------------isFirstUpdate："+isFirstUpdate);
                // Only after the first update is an empty id list refilled from AppWidgetManager.
                // On the first call it stays empty, and the database branch below runs.
                if((!isFirstUpdate) && (appWidgetIds==null || appWidgetIds.length==0)) {
                    //此时传入的appWidgetIds==null，则需要重新获取
                    ComponentName componentName = new ComponentName(context, this.getClass());
                    appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                    MyTool.printLog(TAG, "--------------------new appWidgetIds："+(appWidgetIds!=null?appWidgetIds.length:0));
                }
                if((!isFirstUpdate) && appWidgetIds!=null && appWidgetIds.length>0) {
                    // Ids returned by queryCommWidgetNotInList for the queryWidgetIds3Hour list
                    // are added before the system ids, and an empty queryWidgetIds3Hour list adds
                    // none. The LinkedHashSet drops duplicates and keeps insertion order; for
                    // example, extra ids [4] and system ids [4, 9] give one task each for 4 and 9.
                    Set<Integer> idList = new LinkedHashSet<>();

                    WidgetExtendDaoImpl extendDao = WidgetExtendDaoImpl.getInstance(context);
                    List<Integer> idScopeList = extendDao.queryWidgetIds3Hour();
                    if(idScopeList != null && !idScopeList.isEmpty()) {
                        //找出不在刷新范围内的小组件数据，防止被遗漏更新
                        List<Integer> exList = WidgetDaoImpl.getInstance(context).queryCommWidgetNotInList(idScopeList);
                        if(exList!=null) {
                            idList.addAll(exList);
                        }
                    }
                    for(int wiId: appWidgetIds) {
                        idList.add(wiId);
                    }
                    MyTool.printLog(TAG, "------------------------按 widgetId 独立提交更新，数量："+idList.size());
                    if(!idList.isEmpty()) {
                        WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
                        for(Iterator<Integer> it = idList.iterator(); it.hasNext();) {
                            int wiId = it.next();
                            String key = String.valueOf(wiId);
                            //由于任务频繁重复执行，所以先判断是否已有等待执行的任务，如果有，则不用提交到任务队列，减少CPU负荷
                            if(SunThreadUtils.isExistSingleTask(key)){
                                continue;
                            }

                            // Each per-widget task is marked first and without tip, is keyed by
                            // its id as text, and shares the WidgetDaoImpl fetched before the
                            // loop.
                            UpdateCommWidgetThread thread = new UpdateCommWidgetThread(context, wiId);
                            thread.setFirst(true);
                            thread.setTip(false);
                            thread.setCustomKey(key);
                            thread.setWidgetDao(widgetDao);
                            SunThreadUtils.getSingleThreadPool().submit(thread, key, context, false);
                        }
                    }
                } else {
                    // Reached on the first call, or when no ids could be found. Stored ids with
                    // status "1" come first, followed by any ids passed in. Each gets a task
                    // unless one with its key is already waiting.
                    isFirstUpdate = false;
                    List<Integer> storedIdList = WidgetDaoImpl.getInstance(context).queryCommWidgetIdList("1", null);
                    MyTool.printLog(TAG, "--------------------查询小部件数量："+storedIdList.size());
                    Set<Integer> idSet = new LinkedHashSet<>(storedIdList);
                    if(appWidgetIds!=null) {
                        for (int wiId : appWidgetIds) {
                            idSet.add(wiId);
                        }
                    }
                    MyTool.printLog(TAG, "--------------------最终小部件数量："+idSet.size());
                    if(!idSet.isEmpty()) {
                        WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
                        for(Iterator<Integer> it = idSet.iterator(); it.hasNext();) {
                            int widgetId = it.next();
                            String key = String.valueOf(widgetId);
                            //由于任务频繁重复执行，所以先判断是否已有等待执行的任务，如果有，则不用提交到任务队列，减少CPU负荷
                            if(SunThreadUtils.isExistSingleTask(key)){
                                continue;
                            }
                            UpdateCommWidgetThread thread = new UpdateCommWidgetThread(context, widgetId);
                            thread.setFirst(true);
                            thread.setTip(false);
                            thread.setCustomKey(key);
                            thread.setWidgetDao(widgetDao);
                            SunThreadUtils.getSingleThreadPool().submit(thread, key, context, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure shows a widget-init toast and is saved to the exception log; tasks
            // submitted before the failure stay queued.
            AppUtils.printStackTrace(e);
            MyTool.ToastTip(context, R.string.widget_init_exception);
            MyTool.saveExceptionLog(context, "MagicWidgetWidgetProvider", e);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // super.onReceive runs first for every action, and the custom actions are handled after
        // it. Every exception ends in the catch blocks below: a missing activity or a
        // SecurityException shows a toast, and anything else goes to AppUtils.doException.
        super.onReceive(context, intent);

        try {
            final String action = intent.getAction();
            MyTool.printLog(TAG, "=================onReceive："+action);
            if ("com.sun.magic.widget.comm.action.CLICK".equals(action)) {
                // A click vibrates first, then opens the config directly when the Uri has isWCE=1.
                // isClickEdit is loaded from settings on the first click after process start or
                // after a CLEAR broadcast, and is reused after that.
                AppVibrateUtils.vibrateAuto(context);
                Uri data = intent.getData();
                if (data != null && "1".equals(data.getQueryParameter("isWCE"))) {
                    MyTool.printLog(TAG, "点击编辑");
                    goWidgetConfig(context, intent);
                    return;
                }

                if(isClickEdit==null) {
                    isClickEdit = AppConfig.getIsClickEditWidget(context);
                }
                String wType = data!=null ? data.getQueryParameter("wType") : null;
                MyTool.printLog(TAG, "-----------------------click wType："+wType);
                MyTool.printLog(TAG, "-----------------------isClickEdit："+isClickEdit);
                // With click-edit on, non-text taps are held for 350 ms as message 3; a second tap
                // within 380 ms of the first removes it and sends 4 to open the config. Text
                // widgets are excluded because doTextClick times their taps itself. With
                // click-edit off every tap runs at once; a click without a data Uri then throws
                // inside doWidgetClick and is caught below.
                if (isClickEdit && (!"WIDGET_TYPE_TEXT".equals(wType))) {
                    mLastTime = mCurTime;
                    mCurTime = System.currentTimeMillis();
                    Handler uiHandler = getMyHandler();
                    //延迟事件，双击时移除前面 what = 3 的延迟事件
                    Message clickMsg = uiHandler.obtainMessage();
                    clickMsg.obj = new DoubleClickData(context, intent, null);
                    if (mCurTime - mLastTime < DOUBLE_CLICK_WINDOW_MS) {
                        uiHandler.removeMessages(3);
                        //组装消息体，发送双击事件
                        clickMsg.what = 4;
                        uiHandler.sendMessage(clickMsg);
                        mCurTime = 0;
                        mLastTime = 0;
                    } else {
                        clickMsg.what = 3;
                        uiHandler.sendMessageDelayed(clickMsg, DOUBLE_CLICK_WINDOW_MS - 30);//延迟发送消息
                    }
                }  else {
                    doWidgetClick(context, intent);
                }
            } else if ("com.sun.magic.widget.action.APPWIDGET_UPDATE".equals(action) || "miui.appwidget.action.APPWIDGET_UPDATE".equals(action)) {
                // The ids come from the standard EXTRA_APPWIDGET_IDS. When that extra is missing
                // or empty, every id bound to this provider class is updated.
                int[] appWidgetIds = intent.getIntArrayExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_IDS);
                if(appWidgetIds==null || appWidgetIds.length==0) {
                    ComponentName componentName = new ComponentName(context, this.getClass());
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                }
                if(appWidgetIds!=null && appWidgetIds.length>0) {
                    MyTool.printLog(TAG, "------------------------自定义更新appWidgets："+JSON.toJSONString(appWidgetIds));
                    UpdateCommWidgetThread.startUpdateWidgetTask(context, appWidgetIds, false, false, false, false);
                }
            }  else if("com.sec.android.widgetapp.APPWIDGET_RESIZE".equals(action)) {
                //三星需要适配
                int widgetId = intent.getIntExtra("widgetId", 0);
                int widgetspanx = intent.getIntExtra("widgetspanx", 0);
                int widgetspany = intent.getIntExtra("widgetspany", 0);
                // Samsung resize broadcasts carry the widget id and its cell spans. Each span is
                // multiplied by 74 and stored as the min height and width, then passed to
                // onAppWidgetOptionsChanged, so the resize goes through the same remap check and
                // 400 ms debounce. For example, spans of 4 by 2 give a width of 296 and a height
                // of 148. An id or span of 0 or less, or a missing extra, is ignored.
                if(widgetId>0 && widgetspanx>0 && widgetspany>0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("appWidgetMinHeight", 74 * widgetspany);
                    bundle.putInt("appWidgetMinWidth", 74 * widgetspanx);
                    AppWidgetManager wm = AppWidgetManager.getInstance(context);
                    onAppWidgetOptionsChanged(context, wm, widgetId, bundle);
                }
            } else if("com.sun.magic.widget.comm.action.CLEAR".equals(action)) {
                //清除数据（重置isClickEdit）
                MyTool.printLog(TAG, "-----------------------clear...");
                // Setting it to null makes the next click reload the click-edit setting from
                // AppConfig.
                isClickEdit = null;
            } else if("com.sun.magic.widget.comm.action.WEATHER_ANIM".equals(action)) {
                //天气背景动画
                Uri data = intent.getData();
                // The widget id is the Uri port, as for clicks; a missing Uri throws and is caught
                // below.
                int widgetId = data.getPort();
                MyTool.printLog(TAG, "-----------------------click widget id："+widgetId);
                String modelKey = "KEY_WEATHER_CURR_" + widgetId; //当前天气的缓存key
                // The current weather is cached per widget under the KEY_WEATHER_CURR_ key plus
                // the id, in the COMM cache. The animation starts only when that cache exists and
                // has a weather picture.
                WeatherCurr model = WidgetExtendDaoImpl.getInstance(context).getCacheModelObj("COMM", modelKey, WeatherCurr.class);
                if (model != null && model.getWeather_pic() != null) {
                    String weather_pic = model.getWeather_pic();
                    WeatherAnimUtils.startWeatherAnimation(context, weather_pic);
                }
            }
        } catch (ActivityNotFoundException e){
            MyTool.ToastTip(context, R.string.activity_not_find);
        } catch (SecurityException e) {
            AppUtils.printStackTrace(e);
            MyTool.ToastTip(context, R.string.security_exception_tip);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }


    /**
     * Opens the config screen for the widget's type. The type comes from the Uri's wType and falls
     * back to the stored row when empty; if no config intent results, nothing happens. The id is
     * passed both as oldWidgetId and as EXTRA_APPWIDGET_ID, with COMM as the source key.
     */
    public final void goWidgetConfig(Context context, Intent mIntent) {
        Uri data = mIntent.getData();
        int widgetId = data.getPort();
        MyTool.printLog(TAG, "-----------------------click edit widget id："+widgetId);
        String wType = data.getQueryParameter("wType");
        MyTool.printLog(TAG, "-----------------------click edit wType："+wType);
        if(StringUtils.isEmpty(wType)) {
            //如果获取不到参数，则查询
            WidgetDaoImpl dao = WidgetDaoImpl.getInstance(context);
            MagicWidgetModel model = dao.queryCommWidgetInfoByWid(widgetId);
            if(model != null) {
                wType = model.getWidget_type();
                LogUtils.printTextLog("-----------------------query edit wType：", wType, TAG);
            }
        }
        Intent intent2 = WidgetCommUtils.getWidgetConfigIntent(context, wType);
        if(intent2 != null) {
            Bundle mBundle = new Bundle();
            mBundle.putString("WIDGET_CONFIG_FROM_KEY", "COMM");
            mBundle.putInt("oldWidgetId", widgetId);
            mBundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            intent2.putExtras(mBundle);
            // setFlags replaces any flags the config intent already had with NEW_TASK alone.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyTool.goIntent(context, intent2, mIntent, true);
        }
    }
}
