/*
 * Builds the home-screen widget that lists notes, and handles taps on its rows. getAllStyleList
 * declares the selectable layouts. getWidgetView turns a stored widget record into RemoteViews: it
 * picks the layout from the style code, then sets up the header, the note list adapter and the
 * row-click template, and finally the background. Row taps come back as broadcasts to doClick.
 * doClick reloads the widget record and then opens either a read-only preview of the note or its
 * editor, depending on the widget's click setting.
 */
package com.sun.magic.widget.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.sun.common.model.BgSetParam;
import com.sun.common.model.NoteListWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.notepad.EditActivity;
import com.sun.notepad.MagicNotepadActivity;
import com.sun.notepad.ShareActivity;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.BatteryDebugLogger;
import unnamed.IoUtils;

public class UpdateNoteWidgetCore extends BaseWidgetCore {
    private static final String TAG = "UpdateNoteWidgetThread";

    /**
     * The second flag passed to the base class is always the inverse of isCircle.
     */
    public UpdateNoteWidgetCore(boolean isCircle) {
        super(isCircle, !isCircle);
    }

    /**
     * Returns six styles in display order. N_6 comes first, uses 13 rather than 14 for its first
     * size value, and is 230 tall; the other five are 220 tall.
     */
    public static List<WidgetStyleInfo> getAllStyleList() {
        List<WidgetStyleInfo> widgetStyleInfos = new ArrayList<>();
        WidgetStyleInfo info = new WidgetStyleInfo("N_6", R.layout.sun_note_widget_layout_6, 13, 14);
        info.setHeight(230);
        widgetStyleInfos.add(info);
        info = new WidgetStyleInfo("N_1", R.layout.sun_note_widget_layout_4_1_mild, 14, 14);
        info.setHeight(220);
        widgetStyleInfos.add(info);
        info = new WidgetStyleInfo("N_4", R.layout.sun_note_widget_layout_4, 14, 14);
        info.setHeight(220);
        widgetStyleInfos.add(info);
        info = new WidgetStyleInfo("N_5", R.layout.sun_note_widget_layout_5, 14, 14);
        info.setHeight(220);
        widgetStyleInfos.add(info);
        info = new WidgetStyleInfo("N_2", R.layout.sun_note_widget_layout_4_1_no_divider, 14, 14);
        info.setHeight(220);
        widgetStyleInfos.add(info);
        info = new WidgetStyleInfo("N_3", R.layout.sun_note_widget_layout_4_1, 14, 14);
        info.setHeight(220);
        widgetStyleInfos.add(info);
        return widgetStyleInfos;
    }

    @Override
    public boolean doClick(Context context, int appWidgetId, Intent intent, String btnName) throws Exception {
        int itemId = intent.getIntExtra("itemId", -1);
        // A missing widget id (0) or a missing item id (-1 default) means the broadcast carried no
        // usable row, so the user is told and nothing opens.
        if (appWidgetId == 0 || -1 == itemId) {
            MyTool.ToastLongTip(context, R.string.data_exception_and_exit);
            return false;
        }
        MagicWidgetModel widgetModel = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(appWidgetId);
        if (widgetModel == null) {
            MyTool.printLog("=================widget data is null.");
            MyTool.ToastTip(context, R.string.widget_data_damaged);   // 短吐司提示：小部件数据丢失。
            return false;
        }
        // A widget whose attribute config is missing or unparsable falls back to a default config,
        // so its click setting is treated as not 1 and the note opens in the editor.
        NoteListWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(widgetModel, NoteListWidgetAttrConfig.class);
        if (attrConfig == null) {
            attrConfig = new NoteListWidgetAttrConfig();
        }
        int clickDo = NumUtils.getInt(attrConfig.getClick_do());
        // A click_do value of 1 opens the note read-only in ShareActivity with its title and text,
        // optionally read aloud; any other value opens EditActivity for the same id.
        if (1 == clickDo) {
            // 查看笔记
            NoteModel noteModel = NoteDataDaoImpl.getInstance(context).queryNoteDataById(itemId);
            if (noteModel == null) {
                MyTool.ToastTip(context, R.string.query_note_data_null);
                return false;
            }
            String title = noteModel.getTitle();
            String content = noteModel.getContent();
            boolean isSpeak = WidgetCommUtils.getStatus(attrConfig.getIs_click_speak());
            Intent jumpIntent = new Intent(context, ShareActivity.class);
            jumpIntent.putExtra("type", "NOTE");
            jumpIntent.putExtra("title", title);
            jumpIntent.putExtra("text", content);
            jumpIntent.putExtra("isSpeak", isSpeak);
            jumpIntent.putExtra("type", "PREVIEW_NOTE");
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyTool.goIntent(context, jumpIntent, intent, true);
        } else {
            // 编辑笔记
            Intent jumpIntent = new Intent(context, EditActivity.class);
            jumpIntent.putExtra("id", itemId);
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyTool.goIntent(context, jumpIntent, intent, true);
        }
        return true;
    }

    /**
     * A type of 2 opens the notepad screen on page index 1. Any other type opens a blank editor
     * preset to the given category. The flags bring an existing activity forward instead of
     * stacking a new copy.
     */
    private static PendingIntent getPendingIntent(Context context, int type, String classify, int widgetId) {
        Intent onClickIntent;
        if (2 == type) {
            onClickIntent = new Intent(context, MagicNotepadActivity.class);
            onClickIntent.putExtra("pageIndex", 1);
        } else {
            onClickIntent = new Intent(context, EditActivity.class);
            onClickIntent.putExtra("category", classify);
        }
        onClickIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        return getActivity(context, widgetId, onClickIntent);
    }

    @Override
    public RemoteViews getWidgetView(Context context, final MagicWidgetModel widgetModel) throws Exception {
        MyTool.printLog(TAG, "==========================handleWidgetUpdate");
        if (null == widgetModel) {
            return null;
        }
        String style = widgetModel.getStyleMode();
        boolean isMember = LoginDataUtils.isMember(context);
        WidgetStyleUtils widgetResIdUtils = new WidgetStyleUtils(19);
        WidgetStyleInfo findStyle = widgetResIdUtils.findStyle(style);
        RemoteViews remoteView;
        if (findStyle != null) {
            // A VIP-only style shown to a non-member gets the member-expired view instead, and
            // none of the header, list or background setup below runs.
            if (findStyle.isVip() && !isMember) {
                return getMemberExpireRemoteView(context, context.getString(R.string.magic_notepad));
            }
            remoteView = new RemoteViews(context.getPackageName(), findStyle.getResId());
        } else {
            // A style code that is unknown or null falls back to the N_1 layout.
            remoteView = new RemoteViews(context.getPackageName(), R.layout.sun_note_widget_layout_4_1_mild);
        }
        NoteListWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(widgetModel, NoteListWidgetAttrConfig.class);
        if (attrConfig == null) {
            attrConfig = new NoteListWidgetAttrConfig();
        }
        final String title = widgetModel.getTitle();
        int fontSize = NumUtils.getInt(widgetModel.getFont_size());
        boolean visibleHead = WidgetCommUtils.getStatus(widgetModel.getIs_show_title());
        // A colour of -1 means no custom colour, so the layout's own title and icon colours are
        // kept.
        int fontColor = NumUtils.getIntNeg(widgetModel.getTitle_font_color());
        boolean visibleLine = WidgetCommUtils.getStatus(attrConfig.getIs_show_widget_title_line());
        BaseWidget.setViewVisibility(remoteView, R.id.snw_title_layout, visibleHead);
        if (visibleHead) {
            if (-1 != fontColor) {
                BaseWidget.setTextViewColor(remoteView, R.id.snw_title_tv, fontColor);
                setImageViewDrawable(remoteView, context, R.id.snw_edit_icon, R.drawable.icon_add_grey_64, fontColor);
            }
            if (null != title && !title.isEmpty()) {
                setText(remoteView, R.id.snw_title_tv, title);
            }
            if (0 < fontSize) {
                // The stored size is an offset added to 14, so a stored 2 gives a 16 title and 0
                // or less leaves the layout's size.
                setTextViewSize(remoteView, R.id.snw_title_tv, fontSize + 14);
            }
            // Tapping the title opens the notepad screen; type 2 means the category argument is
            // not used.
            remoteView.setOnClickPendingIntent(R.id.snw_title_tv, getPendingIntent(context, 2, widgetModel.getContent_category(), widgetModel.getWidget_id()));
            String classify = widgetModel.getContent_category();
            // In N_4, N_5 and N_6 the new-note action sits on the edit icon; the other layouts
            // make the whole new-note area tappable.
            if ("N_4".equals(style) || "N_5".equals(style) || "N_6".equals(style)) {
                remoteView.setOnClickPendingIntent(R.id.snw_edit_icon, getPendingIntent(context, 1, classify, widgetModel.getWidget_id()));
            } else
                remoteView.setOnClickPendingIntent(R.id.snw_new_note_layout, getPendingIntent(context, 1, classify, widgetModel.getWidget_id()));
        }
        // The title-line setting only applies to N_1 and to unknown styles; the other listed
        // layouts are left as they are.
        if (("N_3".equals(style) || "N_2".equals(style)
                || "N_4".equals(style) || "N_5".equals(style) || "N_6".equals(style))) {
            // 不考虑线条可见性
        } else {
            // 考虑线条可见性
            BaseWidget.setViewVisibility(remoteView, R.id.snw_title_line, visibleLine);
        }

        setRemoteAdapter2(remoteView, context, R.id.widget_listView, widgetModel.getWidget_id(), widgetModel.getWidget_type(), null, false);

        // This single broadcast template serves every list row. It is tagged doType=clickItem, and
        // doClick reads the row's itemId from the delivered intent.
        Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
        BatteryDebugLogger.setActionData(widgetModel, widgetModel.getWidget_id(),
                "doType=clickItem",
                intent);
        remoteView.setPendingIntentTemplate(R.id.widget_listView, getBroadcastAutoTemplate(context, widgetModel.getWidget_id(), intent, false));

        // A background failure is logged and saved but does not stop the update, so the widget
        // still renders with its layout's default background.
        try {
            BgSetParam param = new BgSetParam(NumUtils.getIntNeg(widgetModel.getBackground_type()), widgetModel.getBackground_key(),
                    NumUtils.getIntNeg(widgetModel.getBackground_color()), android.R.id.background);
            param.setIvId(R.id.background_img);
            BackgroundUtils.setWidgetBackground(context, remoteView, widgetModel.getWidget_id(), param);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context, TAG, e);
        }

        return remoteView;
    }
}
