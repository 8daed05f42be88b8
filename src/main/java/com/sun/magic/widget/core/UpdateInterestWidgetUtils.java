/*
 * Renders an air-conditioner style widget and drives one shared, looping sound for it. Each
 * widget's on/off state is kept in a static map keyed by the widget id. setIsOpen writes that
 * state, and getAirWidgetView reads it to choose between the on and off views. When a widget shows
 * as on, the view starts the shared player through playRaw. When no widget is on, it fades the
 * player out on a background thread. playRaw, closeMediaPlayIfCurrent and the fade thread's volume
 * step all lock on the class while they touch the shared player field.
 */
package com.sun.magic.widget.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.sun.common.model.BgSetParam;
import com.sun.common.model.InterestWidgetAttrConfig;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.IoUtils;
import unnamed.LogUtils;

public class UpdateInterestWidgetUtils {
    private final static String TAG = "InterestWidgetUpdateUtils";

    /**
     * Holds per-widget on/off flags keyed by String.valueOf(widgetId). The map is created lazily
     * by getAirStatusMap, and readers treat a missing map, a missing key or a null value as off.
     */
    private static Map<String, Boolean> AIR_STATUS_MAP;

    /**
     * Plays a looping source on the player the caller passes in, not on the shared static player.
     * The player is reset first, so any earlier source on it is dropped.
     */
    public static void playAudioSource(final String audioSource, Context context, MediaPlayer mediaPlayer1) {
        prepareAndPlay(audioSource, context, mediaPlayer1);

    }

    /**
     * The one player shared by every air widget. It is null when nothing has been started or after
     * a release.
     */
    private static MediaPlayer mediaPlayer;

    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Stops playback only if the player is playing, because stop is needed only then. It always
     * tries to release the player and clear the field. If stop or release throws, the exception is
     * logged and the field keeps its reference.
     */
    public static void closeMediaPlay() {
        if (mediaPlayer != null) {
            MyTool.printLog(TAG, "----------------stop mediaPlayer.");
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.saveExceptionLog(null, TAG, e);
            }
        }
    }

    /**
     * Returns true as soon as one stored flag is Boolean.TRUE. The fade thread calls it to cancel
     * the fade when a widget is switched back on.
     */
    private static boolean isAnyOpen() {
        if (AIR_STATUS_MAP != null) {
            for (Boolean open : AIR_STATUS_MAP.values()) {
                if (open != null && open.booleanValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares by identity, so a fade thread started for an older player never releases a newer
     * player that playRaw created in the meantime.
     */
    private static synchronized void closeMediaPlayIfCurrent(MediaPlayer player) {
        if (player != null && mediaPlayer == player) {
            closeMediaPlay();
        }
    }

    private static Map<String, Boolean> getAirStatusMap() {
        if (AIR_STATUS_MAP == null) {
            AIR_STATUS_MAP = new HashMap<>();
        }

        return AIR_STATUS_MAP;
    }

    /**
     * Returns null for any pendant type other than the two air-conditioner types. Rendering also
     * starts the sound when the widget is open, or fades it out when no widget is open. When isClick is
     * true and the background type is 3, the background is left untouched.
     */
    public static RemoteViews getAirWidgetView(Context context, MagicWidgetModel magicWidgetModel, boolean isClick) {
        BgSetParam bgSetParam;
        RemoteViews remoteViews;
        Object object;
        InterestWidgetAttrConfig interestWidgetAttrConfig = WidgetCommUtils.getAttrConfig(magicWidgetModel, InterestWidgetAttrConfig.class);
        if (interestWidgetAttrConfig == null) {
            interestWidgetAttrConfig = new InterestWidgetAttrConfig();
        }
        String pendantType = interestWidgetAttrConfig.getPendant_type();
        MyTool.printLog(TAG, "==========================Pendant_type:" + pendantType);
        if ("small_air_conditioner".equals(pendantType)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_sun_interest_air_small);
        } else if ("big_air_conditioner".equals(pendantType)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_sun_interest_air);
        } else {
            return null;
        }
        boolean widgetOpen = false;
        // A widget counts as open only when the map exists and this widget id maps to true. For
        // example, after setIsOpen(7, true), widget 7 renders as on and every other id renders as
        // off.
        if (AIR_STATUS_MAP != null && (object = getAirStatusMap().get(String.valueOf(magicWidgetModel.getWidget_id()))) != null && (Boolean) object != false) {
            widgetOpen = true;
        }
        LogUtils.printLogFlag("==========================isOpen:", TAG, widgetOpen);
        if (widgetOpen) {
            remoteViews.setTextViewText(R.id.air_status_tv, context.getString(R.string.emoji_circle_green));
            remoteViews.setViewVisibility(R.id.air_mode_tv, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.air_temperature_tv, View.VISIBLE);
            // A current value of "1" shows the sun emoji and anything else shows snow. The index
            // is shown with a °C suffix, for example 24 becomes "24°C".
            if ("1".equals(magicWidgetModel.getCurr_data())) {
                remoteViews.setTextViewText(R.id.air_mode_tv, context.getString(R.string.emoji_sun));
            } else {
                remoteViews.setTextViewText(R.id.air_mode_tv, context.getString(R.string.emoji_snow));
            }
            remoteViews.setTextViewText(R.id.air_temperature_tv, magicWidgetModel.getCurr_data_index() + "°C");
            // Sound starts only when there is no player or the player is not playing. If a stopped
            // player still exists, playRaw releases it and returns, so the sound starts on a later
            // render.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                MyTool.printLog(TAG, "====================start audio...");
                playRaw(context);
            }
        } else {
            remoteViews.setTextViewText(R.id.air_status_tv, context.getString(R.string.emoji_circle_gray));
            remoteViews.setViewVisibility(R.id.air_mode_tv, View.GONE);
            remoteViews.setViewVisibility(R.id.air_temperature_tv, View.GONE);
            if (mediaPlayer != null) {
                // only stop the audio when no air conditioner widget is still on
                boolean noneOpen = true;
                if (AIR_STATUS_MAP != null && !AIR_STATUS_MAP.isEmpty()) {
                    for (Boolean open : AIR_STATUS_MAP.values()) {
                        if (open == null || !open.booleanValue()) continue;
                        noneOpen = false;
                        break;
                    }
                }
                if (noneOpen) {
                    MyTool.printLog(TAG, "====================close audio.");
                    // fade the volume out, then release the player
                    final MediaPlayer fadePlayer = mediaPlayer;
                    object = new Thread(){

                        @Override
                        public void run() {
                            super.run();
                            // Volume drops by 0.05 every 200 ms, clamped at 0. That is roughly 20
                            // steps, so about four seconds pass before the player is released.
                            float volume = 1.0f;
                            while (true) {
                                if (volume <= 0.0f) {
                                    UpdateInterestWidgetUtils.closeMediaPlayIfCurrent(fadePlayer);
                                    return;
                                }
                                try {
                                    volume -= 0.05f;
                                    if (volume < 0.0f) {
                                        volume = 0.0f;
                                    }
                                    try {
                                        // The fade stops if the shared player was replaced, and
                                        // restores the volume if a widget was switched on again.
                                        synchronized (UpdateInterestWidgetUtils.class) {
                                            if (mediaPlayer != fadePlayer) {
                                                return;
                                            }
                                            if (UpdateInterestWidgetUtils.isAnyOpen()) {
                                                fadePlayer.setVolume(1.0f, 1.0f);
                                                return;
                                            }
                                            fadePlayer.setVolume(volume, volume);
                                        }
                                        Thread.sleep(200L);
                                        continue;
                                    } catch (Exception exception) {
                                        AppUtils.printStackTrace(exception);
                                        MyTool.saveExceptionLog(context, TAG, exception);
                                        break;
                                    }
                                } catch (Throwable throwable) {
                                    UpdateInterestWidgetUtils.closeMediaPlayIfCurrent(fadePlayer);
                                    throw throwable;
                                }
                            }
                            UpdateInterestWidgetUtils.closeMediaPlayIfCurrent(fadePlayer);
                        }
                    };
                    ((Thread)object).start();
                }
            }
        }
        // The title is shown only when enabled. An explicit font color is applied only when one is
        // set and it is not white.
        if (WidgetCommUtils.getStatus(magicWidgetModel.getIs_show_title())) {
            remoteViews.setViewVisibility(R.id.air_middle_text_tv, View.VISIBLE);
            remoteViews.setTextViewText(R.id.air_middle_text_tv, magicWidgetModel.getTitle());
            if (magicWidgetModel.getFont_color() != null && android.graphics.Color.WHITE != magicWidgetModel.getFont_color().intValue()) {
                BaseWidget.setTextViewColor(remoteViews, R.id.air_middle_text_tv, magicWidgetModel.getFont_color());
            }
        } else {
            remoteViews.setViewVisibility(R.id.air_middle_text_tv, View.GONE);
        }
        if (WidgetCommUtils.getStatus(interestWidgetAttrConfig.getIs_show_energy())) {
            remoteViews.setViewVisibility(R.id.air_energy_iv, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.air_energy_iv, View.GONE);
        }
        // Applies the configured background unless isClick is set and the type is 3.
        if (!isClick || 3 != NumUtils.getInt(magicWidgetModel.getBackground_type())) {
            try {
                bgSetParam = new BgSetParam(NumUtils.getIntNeg(magicWidgetModel.getBackground_type()), magicWidgetModel.getBackground_key(), NumUtils.getIntNeg(magicWidgetModel.getBackground_color()), android.R.id.background);
                BackgroundUtils.setWidgetBackground(context, remoteViews, magicWidgetModel.getWidget_id(), bgSetParam);
            } catch (Exception exception) {
                exception.printStackTrace();
                MyTool.saveExceptionLog(context, TAG, exception);
            }
        }
        // Tapping the root layout sends the CLICK action broadcast to MagicWidgetWidgetProvider.
        // The data URI carries the widget id, its type and "doType=click".
        remoteViews.setOnClickPendingIntent(R.id.widget_air_layout, getPendingIntent(context, magicWidgetModel.getWidget_id(), magicWidgetModel.getWidget_type()));
        return remoteViews;
    }

    /**
     * Builds the click broadcast. The data URI makes intents for different widgets distinct, and
     * BaseWidgetCore.getBroadcastAuto wraps the intent for this widget id.
     */
    private static final PendingIntent getPendingIntent(Context context, int widgetId, String widgetType) {
        Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
        intent.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetType, "doType=click"));
        return BaseWidgetCore.getBroadcastAuto(context, widgetId, intent);
    }

    /**
     * Read-only check of the stored flag. It returns false when the map was never created or the
     * id has no true entry.
     */
    public static boolean isOpen(Integer widgetId) {
        if (AIR_STATUS_MAP != null) {
            Boolean open = getAirStatusMap().get(String.valueOf(widgetId));
            if (open != null && open.booleanValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * reset returns the player to its idle state, which setDataSource requires. As the completion
     * listener, this runs after the start sound ends and switches the same player to the looping
     * run sound. Errors are only logged, and the player is left reset.
     */
    private static void prepareAndPlay(String audioFilePath, Context context, MediaPlayer mediaPlayer1) {
        mediaPlayer1.reset();
        try {
            MyTool.printLog(TAG, "===============================start audio2...");
            mediaPlayer1.setLooping(true);
            mediaPlayer1.setDataSource(audioFilePath);
            mediaPlayer1.prepare();
            mediaPlayer1.start();
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.saveExceptionLog(context, TAG, e);
        }
    }

    /**
     * Toggles the shared player. An existing player is stopped, released and cleared, and the
     * method returns without starting anything. Only when no player exists does it build a new one
     * from the start sound file.
     */
    public synchronized static void playRaw(Context context) {
        File file;
        try {
            // If stop throws, release is still attempted so the native player resources are freed
            // before the field is cleared.
            if (mediaPlayer != null) {
                MyTool.printLog(TAG, "===============================stop mediaPlayer...");
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                } catch (Exception e) {
                    try {
                        mediaPlayer.release();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    mediaPlayer = null;
                    e.printStackTrace();
                }
                return;
            }
            FilePathUtils filePathUtils = FilePathUtils.getInstance(context);
            String startAudioPath = filePathUtils.getPath(".MagicWidget/AirResource/ac-work.mp3");
            MyTool.printLog(TAG, "===============================startAudioPath：" + startAudioPath);
            String runAudioPath = filePathUtils.getPath(".MagicWidget/AirResource/air-extractor-fan.mp3");
            MyTool.printLog(TAG, "===============================runAudioPath：" + runAudioPath);
            file = new File(startAudioPath);
            // When the start sound file is missing, a toast is shown and no player is created, so
            // the field stays null.
            if (!file.exists()) {
                MyTool.showToastAtThread(context, context.getString(R.string.music_file_not_exist));
                return;
            }
            MyTool.printLog(TAG, "===============================start audio1...");
            mediaPlayer = new MediaPlayer();
            // MediaPlayer.create returns a player that is already prepared, so start can follow
            // directly. A null result from create makes start throw, which lands in the catch
            // below.
            mediaPlayer = MediaPlayer.create(context, Uri.parse(startAudioPath));
            mediaPlayer.start();
            // after the start sound, loop the running sound
            mediaPlayer.setOnCompletionListener(player -> prepareAndPlay(runAudioPath, context, player));
        } catch (Exception e) {
            // On any failure, a toast is shown, a partly built player is released and the field is
            // cleared, so the next render can try again.
            try {
                MyTool.showToastAtThread(context, context.getString(R.string.music_play_error));
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                MyTool.saveExceptionLog(context, TAG, e);
            } catch (Exception e2) {
                e2.printStackTrace();
                MyTool.showToastAtThread(context, context.getString(R.string.music_play_error));
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }

    }

    /**
     * Only stores the flag. The widget shows the new state, and the sound reacts, the next time
     * getAirWidgetView runs for it.
     */
    public static void setIsOpen(Integer widgetId, boolean open) {
        getAirStatusMap().put(String.valueOf(widgetId), open);
    }
}
