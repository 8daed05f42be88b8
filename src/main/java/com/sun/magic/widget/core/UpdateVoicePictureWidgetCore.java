/*
 * Builds the home-screen view for a voice-picture widget from its stored model and handles taps on
 * it. getWidgetView picks a layout by style key and sets the icon, the title text, the font and
 * the background. It then attaches a click broadcast whose extras (audioPath, isNotice, isToast,
 * styleKey, notice_title, notice_content, iconPath) are exactly what doClick reads back. On a tap,
 * doClick can post a notification and/or a toast and then plays the audio. For styles other than
 * V_1 it swaps the voice icon to an animated layout while playback runs, and playVoiceAnim
 * restores the static icon when playback finishes or fails to start.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.sun.common.model.BgSetParam;
import com.sun.common.model.VoicePictureWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NoticeCommUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore2;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Uses the context and isClick inherited from BaseWidgetCore2, so instances made with the
 * no-argument constructor rely on the base class to supply them.
 */
public class UpdateVoicePictureWidgetCore extends BaseWidgetCore2 {
    private static final String TAG = UpdateVoicePictureWidgetCore.class.getSimpleName();

    public UpdateVoicePictureWidgetCore() {
    }

    public UpdateVoicePictureWidgetCore(Context context, boolean isClick) {
        super(context, isClick);
    }

    /**
     * Notice and toast handling runs only when the click carries a non-empty title or content.
     * Audio is handled independently afterwards, and the method returns true on every path that
     * does not throw.
     */
    @Override
    public boolean doClick(int id, Intent intent, String doType) throws Exception{
        //磁贴通知
        String notice_title = intent.getStringExtra("notice_title");
        String notice_content = intent.getStringExtra("notice_content");
        MyTool.printLog(TAG, "notice_title:" + notice_title);
        if(StringUtils.isNotEmpty(notice_title) || StringUtils.isNotEmpty(notice_content)){
            // Missing extras default to notifying and not toasting, matching the defaults
            // getWidgetView writes.
            boolean isNotice = intent.getBooleanExtra("isNotice", true);
            boolean isToast = intent.getBooleanExtra("isToast", false);
            if(isNotice){
                Bitmap cirBitmap = null;
                String iconPath = intent.getStringExtra("iconPath");
                if(StringUtils.isNotEmpty(iconPath)) {
                    try {
                        // A decode failure is logged and swallowed, so the notification is still
                        // sent, just without the large icon.
                        cirBitmap = BitmapUtil.decodeFileBitmapForWidget(context, iconPath, id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyTool.saveExceptionLog(context, TAG, e);
                    }
                }
                Intent intent2 = new Intent(context, MagicWidgetWidgetProvider.class);
                intent2.setAction("com.sun.magic.widget.comm.action.CLICK");
                // Tapping the notification fires the same click action for this widget id, so it
                // replays the widget's own click handling.
                intent2.setData(WidgetCommUtils.getWidgetAction(id, "WIDGET_TYPE_VOICE_PIC", "doType=click"));
                // The notification id is the fixed value 888, while the pending-intent request
                // code is scaled by widget id to keep widgets apart; for widget 5 it is 4440.
                NoticeCommUtils.getInstance(context).sendNotice(888, notice_title,
                        notice_content, R.drawable.ic_voice_72, cirBitmap, getBroadcast(888*id, intent2));
            }
            if(isToast){
                String StrMsg = null;
                // When both parts are present they are joined into one message. A title such as
                // "Hello" with content "World" gives "Hello：World". A title that already ends a
                // sentence, such as "Hi?", gives "Hi?World" with no separator.
                if(StringUtils.isNotEmpty(notice_title) && StringUtils.isNotEmpty(notice_content)){
                    notice_title = notice_title.trim();
                    if(notice_title.contains("。") || notice_title.contains("！") || notice_title.contains("？")
                            || notice_title.contains("?"))
                        StrMsg = notice_title + notice_content;
                    else
                        StrMsg = notice_title + "：" + notice_content;
                }else{
                    // With only one of the two present, each part goes through
                    // StringUtils.emptyString before the two are joined, and no separator is
                    // added.
                    StrMsg = StringUtils.emptyString(notice_title) + StringUtils.emptyString(notice_content);
                }
                MyTool.ToastLongTip(context, StrMsg);
            }
        }
        String audioPath = intent.getStringExtra("audioPath");
        MyTool.printLog(TAG, "audioPath:" + audioPath);
        if(StringUtils.isNotEmpty(audioPath)){
            String styleKey = intent.getStringExtra("styleKey");
            // For V_1 or a missing style key, the audio plays with no callback and the icon never
            // animates. Other styles get a finish callback plus an icon change.
            if(StringUtils.isNotEmpty(styleKey) && !"V_1".equals(styleKey)) {
                boolean playResult = MagicWidgetWidgetProvider.playRaw(context, audioPath,
                        (result, code) -> onPlayFinished(id, styleKey, result, code));
                MyTool.printLog(TAG, "playResult: " + playResult);
                // If playRaw reports that playback did not start, this immediately selects the
                // static layout instead of the animated one.
                playVoiceAnim(id, styleKey, playResult);
            }else{
                MagicWidgetWidgetProvider.playRaw(context, audioPath);
            }
        }
        return true;
    }

    /**
     * The result and code are ignored, so every completion, successful or not, returns the icon to
     * its static layout.
     */
    private void onPlayFinished(int widgetId, String styleKey, Result result, int type){
        playVoiceAnim(widgetId, styleKey, false);
    }

    /**
     * Rebuilds the style's root views and replaces the children of voice_ic_layout with the
     * animated or static child layout. It pushes the change through partiallyUpdateAppWidget, so
     * the other views already shown are not rebuilt here.
     */
    public void playVoiceAnim(int widgetId, String styleKey, boolean playing){
        MyTool.printLog(TAG, "playVoiceAnim:" + playing);
        RemoteViews views = getRemoteViews(styleKey);
        int layoutId;
        if(playing) {
            layoutId = R.layout.widget_layout_voice_picture_icon_child;
        }else {
            layoutId = R.layout.widget_layout_voice_picture_icon_no_anim;
        }
        RemoteViews voiceView = new RemoteViews(context.getPackageName(), layoutId);
        removeAndAddView(views, R.id.voice_ic_layout, voiceView);
        partiallyUpdateAppWidget(widgetId, views);
    }

    /**
     * Performs the same style lookup as getWidgetView but without the membership check, falling
     * back to the first voice layout when the key is unknown.
     */
    public RemoteViews getRemoteViews(String styleKey) {
        WidgetStyleInfo info = new WidgetStyleUtils(10).findStyle(styleKey);
        if(info != null) {
            return new RemoteViews(context.getPackageName(), info.getResId());
        }else{
            return new RemoteViews(context.getPackageName(), R.layout.widget_layout_voice_picture_1);
        }
    }

    @Override
    public RemoteViews getWidgetView(MagicWidgetModel model) throws Exception {
        String styleKey = model.getItemStyleMode();
        MyTool.printLog(TAG, "-----------------------styleKey：" + styleKey);
        RemoteViews views;
        boolean isMember = LoginDataUtils.isMember(context);

        WidgetStyleInfo info = new WidgetStyleUtils(10).findStyle(styleKey);
        if(info != null){
            // A VIP-only style viewed by a non-member returns a tip view instead, and no icon,
            // text, background or click handler is set.
            if(info.isVip() && !isMember){//仅试用会员样式
                return getTipView(context.getString(R.string.voice_img_widget), model.getWidget_id(),
                        context.getString(R.string.experience_member_style_tip));
            }
            views = new RemoteViews(context.getPackageName(), info.getResId());
        }else{
            views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_voice_picture_1);
        }

        int widgetId = model.getWidget_id();
        VoicePictureWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(model, VoicePictureWidgetAttrConfig.class);
        // A font colour of -1 from getIntNeg is treated below as unset, and a font size of 0 or
        // less leaves the layout's own size in place.
        int fontSize = NumUtils.getInt(model.getFont_size());
        int fontColor = NumUtils.getIntNeg(model.getFont_color());
        String iconPath = attrConfig.getIcon_path();
        String iconPathCir;
        // The round icon falls back to the plain icon, while showImage below prefers the plain
        // icon and falls back to the round one.
        if(StringUtils.isNotEmpty(attrConfig.getIcon_path_cir())){
            iconPathCir = attrConfig.getIcon_path_cir();
        }else{
            iconPathCir = iconPath;
        }
        String audioPath = attrConfig.getAudio_path();
        String noticeTitle = StringUtils.emptyString(attrConfig.getNotice_title());
        String noticeContent = StringUtils.emptyString(attrConfig.getNotice_content());
        boolean is_gy = false;
        boolean is_gs_bg = WidgetCommUtils.getStatus(attrConfig.getIs_icon_gs_bg());
        String showImage = StringUtils.isNotEmpty(iconPath) ? iconPath : iconPathCir;
        boolean boolean_icon_bg_gy = WidgetCommUtils.getStatus(attrConfig.getIs_icon_bg_gy());
        // The icon-as-background overlay is only enabled when its flag is on and there is an image
        // to use.
        if(boolean_icon_bg_gy && StringUtils.isNotEmpty(showImage)){
            is_gy = true;
        }
        // For styles other than V_5 and V_6, blur defaults to on when stored attribute JSON exists
        // but has no is_icon_gs_bg key. An explicit stored value is kept, and null JSON leaves
        // blur off.
        if(!is_gs_bg && !"V_5".equals(styleKey) && !"V_6".equals(styleKey)){
            if(model.getWidget_attr_json() != null) {
                if(!model.getWidget_attr_json().contains("is_icon_gs_bg"))
                    is_gs_bg = true;
            }
        }

        boolean hasText = false;
        if(StringUtils.isNotEmpty(noticeTitle)){
            hasText = true;
        }
        // Only the title is shown on the widget; the notice content is used only in the
        // notification and toast.
        BaseWidget.setViewVisibility(views, R.id.voice_text_iv, hasText);
        if("V_1".equals(styleKey)){
            if(StringUtils.isNotEmpty(iconPathCir)) {
                Bitmap cirBitmap = BitmapUtil.decodeFileBitmapForWidget(context, iconPathCir, widgetId);
                if(BitmapUtil.isValid(cirBitmap))
                    setImageViewBitmap(views, R.id.voice_icon_iv, cirBitmap);
            }

            if(hasText) {
                setText(views, R.id.voice_text_iv, noticeTitle);
                if(fontSize > 0)
                    setTextViewSize(views, R.id.voice_text_iv, fontSize);
                // In V_1 the colour is applied only when there is text, and only for members.
                if(fontColor != -1 && isMember)
                    BaseWidget.setTextViewColor(views, R.id.voice_text_iv, fontColor);
            }

        } else if("V_2".equals(styleKey) ||
                "V_3".equals(styleKey) || "V_4".equals(styleKey)) {

            if (StringUtils.isNotEmpty(iconPathCir)) {
                Bitmap cirBitmap = BitmapUtil.decodeFileBitmapForWidget(context, iconPathCir, widgetId);
                if (BitmapUtil.isValid(cirBitmap))
                    setImageViewBitmap(views, R.id.voice_icon_iv, cirBitmap);
            }

            if(hasText){
                setText(views, R.id.voice_text_iv, noticeTitle);
                if(fontSize > 0)
                    setTextViewSize(views, R.id.voice_text_iv, fontSize);
            }
            // Unlike V_1, these styles apply the member colour even when there is no text, and
            // also tint the voice status icon with it.
            if(fontColor != -1 && isMember) {
                BaseWidget.setTextViewColor(views, R.id.voice_text_iv, fontColor);
                setImageViewDrawable(views, context, R.id.voice_status_iv, R.drawable.ic_voice_72, fontColor);
            }
        }else if("V_5".equals(styleKey) ||
                "V_6".equals(styleKey)) {//背景图片

            // V_5 and V_6 draw the icon itself into voice_icon_iv through the background helper as
            // type 3, skipping the member check.
            if(StringUtils.isNotEmpty(showImage))
            {
                BgSetParam backgroundParam = new BgSetParam(3, showImage,
                        NumUtils.getIntNeg(model.getBackground_color()), R.id.voice_icon_iv);
                backgroundParam.setIvId(R.id.voice_icon_iv);
                backgroundParam.setNotCheckMember(true);

                // A positive configured corner radius is converted from dp to pixels, and 0 or
                // less is passed through unchanged.
                int widget_radius = AppConfig.getWidgetBackgroundRect(context);
                if(widget_radius > 0)
                    widget_radius = DensityUtils.dip2px2(context, widget_radius);
                backgroundParam.setRound_int(widget_radius);

                if(is_gs_bg){
                    backgroundParam.setBlur_int(20);
                }

                BackgroundUtils.setWidgetBackground(context, views, model.getWidget_id(), backgroundParam);
            }
            if(hasText){
                setText(views, R.id.voice_text_iv, noticeTitle);
                if(fontSize > 0)
                    setTextViewSize(views, R.id.voice_text_iv, fontSize);
            }
            if(fontColor != -1 && isMember) {
                BaseWidget.setTextViewColor(views, R.id.voice_text_iv, fontColor);
                setImageViewDrawable(views, context, R.id.voice_status_iv, R.drawable.ic_voice_72, fontColor);
            }

            // The icon is already the picture here, so clearing is_gy stops the same image from
            // being applied again as the widget background below.
            is_gy = false;//不需要覆盖效果了
        }

        // The widget background is set for members, and for anyone when the icon overlay is on. It
        // is skipped on a click-driven refresh whose background type is 3.
        boolean is_set_bg = isMember;
        if(is_gy){
            is_set_bg = true;
        }
        if(isClick && NumUtils.getIntNeg(model.getBackground_type()) == 3){
            is_set_bg = false;//不需要设置背景功能
        }
        if(is_set_bg) {
            try {
                BgSetParam backgroundParam = new BgSetParam(NumUtils.getIntNeg(model.getBackground_type()),
                        model.getBackground_key(), NumUtils.getIntNeg(model.getBackground_color()),
                        android.R.id.background);
                backgroundParam.setIvId(R.id.background_img);
                // The overlay replaces the configured background with the icon image as type 3 and
                // bypasses the member check, keeping the configured colour.
                if(is_gy && StringUtils.isNotEmpty(showImage)){
                    backgroundParam.setBackground_type(3);
                    backgroundParam.setBackground_key(showImage);
                    backgroundParam.setNotCheckMember(true);
                }
                if(is_gs_bg){
                    backgroundParam.setBlur_int(20);
                }
                BackgroundUtils.setWidgetBackground(context, views, model.getWidget_id(), backgroundParam);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.saveExceptionLog(context, TAG, e);
            }
        }

        Intent intent = new Intent(context, MagicWidgetWidgetProvider.class);
        intent.setAction("com.sun.magic.widget.comm.action.CLICK");
        intent.setData(WidgetCommUtils.getWidgetAction(widgetId, model.getWidget_type(), "doType=click"));
        intent.putExtra("audioPath", audioPath);
        boolean is_notice = true;
        // An empty is_notice setting counts as on, so notifications are enabled unless explicitly
        // turned off.
        if(StringUtils.isEmpty(attrConfig.getIs_notice()) || WidgetCommUtils.getStatus(attrConfig.getIs_notice()))
            is_notice = true;
        else
            is_notice = false;
        boolean is_toast = WidgetCommUtils.getStatus(attrConfig.getIs_toast());
        intent.putExtra("isNotice", is_notice);
        intent.putExtra("isToast", is_toast);
        intent.putExtra("styleKey", styleKey);
        // The notice extras are sent only when a notification or toast is wanted. Otherwise
        // doClick finds no title or content and skips straight to audio.
        if(is_notice || is_toast){
            intent.putExtra("notice_title", noticeTitle);
            intent.putExtra("notice_content", noticeContent);
            intent.putExtra("iconPath", iconPath);
        }
        // The whole widget_layout is the tap target, and each tap goes back to doClick through
        // MagicWidgetWidgetProvider.
        views.setOnClickPendingIntent(R.id.widget_layout, getBroadcastAuto(widgetId, intent));
        return views;
    }

    @Override
    public List<WidgetStyleInfo> getAllStyleList() {
        List<WidgetStyleInfo> styleList = new ArrayList<WidgetStyleInfo>();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("gsBg", "true");//支持高斯模糊标志

        WidgetStyleInfo style1 = new WidgetStyleInfo("V_1",
                R.layout.widget_layout_voice_picture_1, 14, 0);
        style1.setExpandMap(paramMap);
        style1.setWidth(180);
        style1.setHeight(180);
        styleList.add(style1);
        WidgetStyleInfo style2 = new WidgetStyleInfo("V_2",
                R.layout.widget_layout_voice_picture_2, 14, 0);
        style2.setExpandMap(paramMap);
        style2.setWidth(190);
        style2.setHeight(190);
        styleList.add(style2);
        WidgetStyleInfo style4 = new WidgetStyleInfo("V_4",
                R.layout.widget_layout_voice_picture_4, 14, 0);
        style4.setWidth(180);
        style4.setHeight(180);
        styleList.add(style4);
        WidgetStyleInfo style3 = new WidgetStyleInfo("V_3",
                R.layout.widget_layout_voice_picture_3, 14, 0);
        style3.setExpandMap(paramMap);
        style3.setWidth(180);
        style3.setHeight(180);
        styleList.add(style3);
        styleList.add(new WidgetStyleInfo("V_5",
                R.layout.widget_layout_voice_picture_5, 14, 0));
        styleList.add(new WidgetStyleInfo("V_6",
                R.layout.widget_layout_voice_picture_6, 14, 0));
        return styleList;
    }
}
