/*
 * Imports and exports the DynamicConfig settings as JSON text in one dialog. Export copies each
 * setting from the DynamicConfig singleton into a DynamicConfigImportDto, serializes it, puts the
 * text in the edit box and copies it to the clipboard. Import reverses this: it parses the edit
 * box into the dto and writes back only the fields that are present and valid, so keys left out of
 * the JSON keep their current values. It then reports the trimmed text to the callback with
 * reqType and dismisses. The paste and clear buttons only change the edit box.
 */
package com.sun.magic.widget.dialog.dynamic;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONException;
import com.sun.common.model.dto.dynamic.DynamicConfigImportDto;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.DynamicConfig;

//导入灵动岛配置
public class ImportDynamicConfigDialog extends BaseDialog implements View.OnClickListener{
    private final String TAG = "ImportDynamicConfigDialog";
    private EditText content_et;
    /**
     * May be null; the import still applies its settings without it.
     */
    private final ResultCallBack callBack;
    private final int reqType;

    public ImportDynamicConfigDialog(Context context, Intent data, ResultCallBack callBack, int reqType) {
        super(context, data);
        this.callBack = callBack;
        this.reqType = reqType;
        try {
            setContentView(R.layout.layout_dialog_import_dynamic_config);
            setTopStyle();
            content_et = findViewById(R.id.content_et);
            findViewById(R.id.tag_close_tv).setOnClickListener(this);
            findViewById(R.id.ok_btn).setOnClickListener(this);
            findViewById(R.id.clear_btn).setOnClickListener(this);
            findViewById(R.id.paste_btn).setOnClickListener(this);
            findViewById(R.id.export_btn).setOnClickListener(this);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        try {
            // 0 is HapticFeedbackConstants.LONG_PRESS, so every button in the dialog gives the
            // same feedback.
            v.performHapticFeedback(0);
            if (i == R.id.ok_btn) {
                String content = StringUtils.trim(AppUtils.getString(content_et));
                // This is only a shape check on the trimmed text. For example, "[1,2]" or an empty
                // box is rejected with an alert, while anything wrapped in braces goes on to the
                // parser.
                if (StringUtils.isEmpty(content) || !content.startsWith("{") || !content.endsWith("}")) {
                    MyTool.showAltDialog(activity, 1, activity.getString(R.string.illegal_input_tip));
                    return;
                }
                //开始导入
                DynamicConfigImportDto importDto = FastJsonUtil.toJavaObject(content, DynamicConfigImportDto.class);
                DynamicConfig dynamicConfig = DynamicConfig.getInstance(activity);
                // Each field follows the same rule. A null boxed value or an empty string means
                // "not given" and is skipped, so a partial JSON updates only the keys it names.
                if (importDto.getIS_ALWAYS_SHOW() != null) {
                    dynamicConfig.setIsAlwaysShow(importDto.getIS_ALWAYS_SHOW());
                }
                if (importDto.getIS_HIDE_IN_LAND() != null) {
                    dynamicConfig.setHideInLand(importDto.getIS_HIDE_IN_LAND());
                }
                if (StringUtils.isNotEmpty(importDto.getBG_LINE())) {
                    dynamicConfig.setBgLine(importDto.getBG_LINE());
                }
                if (importDto.getDYNAMIC_FRUIT_ALIGN() != null) {
                    dynamicConfig.setDynamicAlign(importDto.getDYNAMIC_FRUIT_ALIGN());
                }
                int[] dynamic_fruit_sizes = importDto.getDYNAMIC_FRUIT_SIZE();
                // Pair fields need at least two entries, and any extra entries are ignored. For
                // example, [300, 80] calls setDynamicSize(300, 80), while [300] is skipped.
                if (dynamic_fruit_sizes != null && dynamic_fruit_sizes.length >= 2) {
                    dynamicConfig.setDynamicSize(dynamic_fruit_sizes[0], dynamic_fruit_sizes[1]);
                }
                int[] dynamic_fruit_position = importDto.getDYNAMIC_FRUIT_POSITION();
                if (dynamic_fruit_position != null && dynamic_fruit_position.length >= 2) {
                    dynamicConfig.setDynamicPosition(dynamic_fruit_position[0], dynamic_fruit_position[1]);
                }
                int[] size_charge = importDto.getSIZE_CHARGE();
                if (size_charge != null && size_charge.length >= 2) {
                    dynamicConfig.setChargeSize(size_charge[0], size_charge[1]);
                }
                int[] size_notice = importDto.getSIZE_NOTICE();
                if (size_notice != null && size_notice.length >= 2) {
                    dynamicConfig.setNoticeSize(size_notice[0], size_notice[1]);
                }
                int[] size_music = importDto.getSIZE_MUSIC();
                if (size_music != null && size_music.length >= 2) {
                    dynamicConfig.setMusicSize(size_music[0], size_music[1]);
                }
                int[] inside_padding = importDto.getINSIDE_PADDING();
                if (inside_padding != null && inside_padding.length >= 2) {
                    dynamicConfig.setInsidePadding(inside_padding[0], inside_padding[1]);
                }
                if (StringUtils.isNotEmpty(importDto.getANIM_TYPE())) {
                    dynamicConfig.setAnimType(importDto.getANIM_TYPE());
                }
                // Animation time must be positive; zero or a negative value counts as not given.
                if (importDto.getANIM_TIME() != null && importDto.getANIM_TIME() > 0) {
                    dynamicConfig.setAnimTime(importDto.getANIM_TIME());
                }
                // -1 is treated as "not set". Because -1 is also the ARGB int 0xFFFFFFFF (opaque
                // white), that colour cannot be applied through import.
                if (importDto.getFONT_COLOR_INT() != null && importDto.getFONT_COLOR_INT() != -1) {
                    dynamicConfig.setFontColor(importDto.getFONT_COLOR_INT());
                }
                // Font zoom, like animation time, is applied only when it is greater than zero.
                if (importDto.getFONT_ZOOM_INT() != null && importDto.getFONT_ZOOM_INT() > 0) {
                    dynamicConfig.setFontZoom(importDto.getFONT_ZOOM_INT());
                }
                if (importDto.getIS_CHARGE_NOTICE() != null) {
                    dynamicConfig.setChargeNotice(importDto.getIS_CHARGE_NOTICE());
                }
                if (importDto.getIS_APP_NOTICE() != null) {
                    dynamicConfig.setAppNotice(importDto.getIS_APP_NOTICE());
                }
                if (importDto.getIS_MUSIC_NOTICE() != null) {
                    dynamicConfig.setMusicNotice(importDto.getIS_MUSIC_NOTICE());
                }
                if (importDto.getIS_MUSIC_ALBUM() != null) {
                    dynamicConfig.setMusicAlbum(importDto.getIS_MUSIC_ALBUM());
                }
                // The app name is applied only together with a non-empty package. A name given
                // without a package is dropped.
                if (StringUtils.isNotEmpty(importDto.getAPP_NOTICE_PKG())) {
                    dynamicConfig.setAppNoticePkg(importDto.getAPP_NOTICE_PKG());
                    if (StringUtils.isNotEmpty(importDto.getAPP_NOTICE_NAME())) {
                        dynamicConfig.setAppNoticeName(importDto.getAPP_NOTICE_NAME());
                    }
                }
                if (importDto.getIS_MUSIC_ALBUM_ROTATE() != null) {
                    dynamicConfig.setMusicAlBumRotate(importDto.getIS_MUSIC_ALBUM_ROTATE());
                }
                if (importDto.getIS_DOWNLOAD_LRC() != null) {
                    dynamicConfig.setDownloadLrc(importDto.getIS_DOWNLOAD_LRC());
                }
                if (StringUtils.isNotEmpty(importDto.getTOUCH_EVENT_TYPE())) {
                    dynamicConfig.setTouchEventType(importDto.getTOUCH_EVENT_TYPE());
                }
                if (importDto.getIS_AUTO_COLLAPSE() != null) {
                    dynamicConfig.setAutoCollapse(importDto.getIS_AUTO_COLLAPSE());
                }
                if (callBack != null) {
                    // The callback receives the raw trimmed JSON string, not the parsed dto.
                    callBack.onRequestComplete(new Result("200", content), reqType);
                }
                dismiss();
            } else if (i == R.id.export_btn) {//当前配置->导出
                // Export fills the same dto fields that import reads, so the exported text can be
                // pasted back later and round-trips through the import branch.
                DynamicConfig dynamicConfig = DynamicConfig.getInstance(activity);
                DynamicConfigImportDto importDto = new DynamicConfigImportDto();
                importDto.setIS_ALWAYS_SHOW(dynamicConfig.isAlwaysShow());
                importDto.setIS_HIDE_IN_LAND(dynamicConfig.isHideInLand());
                importDto.setBG_LINE(dynamicConfig.getBgLine());
                importDto.setDYNAMIC_FRUIT_ALIGN(dynamicConfig.getDynamicAlign());
                importDto.setDYNAMIC_FRUIT_SIZE(dynamicConfig.getDynamicSizeOptional());
                importDto.setDYNAMIC_FRUIT_POSITION(dynamicConfig.getDynamicPositionOptional());
                importDto.setSIZE_CHARGE(dynamicConfig.getChargeSizeOptional());
                importDto.setSIZE_NOTICE(dynamicConfig.getNoticeSizeOptional());
                importDto.setSIZE_MUSIC(dynamicConfig.getMusicSizeOptional());
                importDto.setINSIDE_PADDING(dynamicConfig.getInsidePadding());
                importDto.setANIM_TYPE(dynamicConfig.getAnimType());
                importDto.setANIM_TIME(dynamicConfig.getAnimTime());
                importDto.setFONT_COLOR_INT(dynamicConfig.getFontColor());
                importDto.setFONT_ZOOM_INT(dynamicConfig.getFontZoom());
                importDto.setIS_CHARGE_NOTICE(dynamicConfig.isChargeNotice());
                importDto.setIS_APP_NOTICE(dynamicConfig.isAppNotice());
                importDto.setIS_MUSIC_NOTICE(dynamicConfig.isMusicNotice());
                importDto.setIS_MUSIC_ALBUM(dynamicConfig.isMusicAlbum());
                importDto.setAPP_NOTICE_PKG(dynamicConfig.getAppNoticePkg());
                importDto.setAPP_NOTICE_NAME(dynamicConfig.getAppNoticeName());
                importDto.setIS_MUSIC_ALBUM_ROTATE(dynamicConfig.isMusicAlBumRotate());
                importDto.setIS_DOWNLOAD_LRC(dynamicConfig.isDownloadLrc());
                importDto.setTOUCH_EVENT_TYPE(dynamicConfig.getTouchEventType());
                importDto.setIS_AUTO_COLLAPSE(dynamicConfig.isAutoCollapse());
                // The text is both shown in the box and copied to the clipboard, so the user can
                // share it or edit it before importing.
                String exportContent = FastJsonUtil.toString(importDto);
                content_et.setText(exportContent);
                MyTool.copy(exportContent, activity);
                MyTool.ToastLongTip(activity, R.string.already_copy);
            } else if (i == R.id.paste_btn) {//粘贴板内容->粘贴到输入框
                // An empty clipboard leaves the current text in the box untouched.
                String content = MyTool.paste(activity);
                if (StringUtils.isNotEmpty(content)) {
                    content_et.setText(content);
                }
            } else if (i == R.id.clear_btn) {
                content_et.setText("");
            } else {
                // The close tag, and any other view that reaches this listener, only dismisses.
                dismiss();
            }
        } catch (JSONException e) {
            AppUtils.printStackTrace(e);
            MyTool.ToastTip(activity, R.string.illegal_input_tip);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private boolean isLoad;

    @Override
    public void show() {
        super.show();
        if (!isLoad) {
            isLoad = true;
        }
    }
}
