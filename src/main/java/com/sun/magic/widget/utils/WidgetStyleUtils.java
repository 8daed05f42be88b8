/*
 * Maps a numeric widget type code to the list of style descriptors that widget offers and looks
 * styles up by key. The constructor takes the list from the matching update core, through a static
 * getter or a new instance; the AI chat list is built inline, and the second constructor takes a
 * list directly. findStyle and getDefaultStyle read whichever list is held when they are called.
 * The setters change the list and the type code separately.
 */
package com.sun.magic.widget.utils;

import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.util.collection.ListUtils;
import com.sun.magic.widget.core.UpdateAIChatV2WidgetCore;
import com.sun.magic.widget.core.UpdateAppUsageWidgetCore;
import com.sun.magic.widget.core.UpdateCountdownListWidgetCore;
import com.sun.magic.widget.core.UpdateCountdownWidgetCore;
import com.sun.magic.widget.core.UpdateDateWidgetCore;
import com.sun.magic.widget.core.UpdateHotListWidgetCore;
import com.sun.magic.widget.core.UpdateMusicWidgetCore;
import com.sun.magic.widget.core.UpdateNoteWidgetCore;
import com.sun.magic.widget.core.UpdateNoticeBoxWidgetCore;
import com.sun.magic.widget.core.UpdateOffWorkWidgetCore;
import com.sun.magic.widget.core.UpdatePetdexWidgetCore;
import com.sun.magic.widget.core.UpdateRssWidgetCore;
import com.sun.magic.widget.core.UpdateSearchWidgetCore;
import com.sun.magic.widget.core.UpdateSignWidgetThread;
import com.sun.magic.widget.core.UpdateTextWidgetCore;
import com.sun.magic.widget.core.UpdateToDoWidgetCore;
import com.sun.magic.widget.core.UpdateVoicePictureWidgetCore;
import com.sun.magic.widget.core.UpdateWebSnapshotWidgetCore;
import com.sun.magic.widget.core.UpdateWoodenFishWidgetCore;
import com.sun.magic.widget.core.UpdateWorldCupWidgetCore;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

/**
 * The type codes are plain ints matched in the constructor. Codes 9 to 29 each select a list;
 * TYPE_CLOCK (4) has no branch.
 */
public class WidgetStyleUtils {
    /** 音乐 */
    public static final int TYPE_MUSIC = 9;
    /** 语音图画 */
    public static final int TYPE_VOICE_PICTURE = 10;
    /** 日期时间 */
    public static final int TYPE_DATE_TIME = 11;
    /** 通知栏 */
    public static final int TYPE_NOTICE = 12;
    /** 世界杯 */
    public static final int TYPE_WORLD_CUP = 13;
    /** ai对话框 */
    public static final int TYPE_AI_CHAT = 14;
    /** 搜索框 */
    public static final int TYPE_SEARCH = 15;
    /** 热搜/热榜 */
    public static final int TYPE_HOT_SEARCH = 16;
    /** 重要日 */
    public static final int TYPE_COUNTDOWN = 17;
    /** 任务清单 */
    public static final int TYPE_TODO_LIST = 18;
    /** 笔记列表 */
    public static final int TYPE_NOTE_LIST = 19;
    /** 重要日列表 */
    public static final int TYPE_COUNTDOWN_LIST = 20;
    /** 句子 */
    public static final int TYPE_SENTENCE = 21;
    /** 一敲一游 */
    public static final int TYPE_WOODEN_FISH = 22;
    /** 下班倒计时 */
    public static final int TYPE_OFF_WORK = 23;
    /** 桌宠 */
    public static final int TYPE_PETDEX = 24;
    /** 手机使用 */
    public static final int TYPE_APP_USAGE = 25;
    /** 签到 */
    public static final int TYPE_SIGN = 26;
    /** RSS订阅 */
    public static final int TYPE_RSS = 27;
    /** AI对话V2 */
    public static final int TYPE_AI_CHAT_V2 = 28;
    /** 网页快照 */
    public static final int TYPE_WEB_SNAPSHOT = 29;
    /** 时钟编号 */
    public static final int TYPE_CLOCK = 4;

    /**
     * The code given to the constructor, or 0 when the object is built from a list; setTypeCode
     * does not reload styleList.
     */
    private int typeCode;
    /**
     * Stays null for codes without a branch; findStyle then returns null.
     */
    private List<WidgetStyleInfo> styleList;

    /**
     * Any code outside the branches below, including TYPE_CLOCK, leaves styleList null. Some cores
     * are created per call, while others expose static getters.
     */
    public WidgetStyleUtils(int typeCode) {
        this.typeCode = typeCode;
        if (typeCode == TYPE_MUSIC) {
            styleList = UpdateMusicWidgetCore.getAllStyleList();
        }else if(typeCode == TYPE_VOICE_PICTURE){
            styleList = (new UpdateVoicePictureWidgetCore()).getAllStyleList();
        }else if(typeCode == TYPE_DATE_TIME){
            styleList = UpdateDateWidgetCore.getAllDateTimeStyleList();
        }else if(typeCode == TYPE_NOTICE){
            styleList = UpdateNoticeBoxWidgetCore.getStyleList();
        }else if(typeCode == TYPE_WORLD_CUP){
            styleList = UpdateWorldCupWidgetCore.getAllStyleList();
        }else if(typeCode == TYPE_AI_CHAT){
            // AI chat offers the single style "AC_1", built as a new list each time.
            styleList = new ArrayList<>();
            styleList.add(new WidgetStyleInfo("AC_1", R.layout.widget_layout_chat_1, 12, 0));
        }else if(typeCode == TYPE_SEARCH){
            styleList = UpdateSearchWidgetCore.getAllStyleList();
        }else if(typeCode == TYPE_HOT_SEARCH){
            styleList = UpdateHotListWidgetCore.getAllStyleList();
        }else if(typeCode == TYPE_COUNTDOWN){
            styleList = UpdateCountdownWidgetCore.getAllStyleList();
        }else if(typeCode == TYPE_TODO_LIST){
            styleList = UpdateToDoWidgetCore.getAllStyleList();
        }else if(typeCode == TYPE_NOTE_LIST){
            styleList = UpdateNoteWidgetCore.getAllStyleList();
        }else if(typeCode == TYPE_COUNTDOWN_LIST){
            styleList = UpdateCountdownListWidgetCore.getAllStyleList();
        }else if(typeCode == TYPE_SENTENCE){
            styleList = UpdateTextWidgetCore.getAllStyleList();
        }else if(typeCode == TYPE_WOODEN_FISH){
            styleList = (new UpdateWoodenFishWidgetCore()).getAllStyleList();
        }else if(typeCode == TYPE_OFF_WORK){
            styleList = (new UpdateOffWorkWidgetCore()).getAllStyleList();
        }else if(typeCode == TYPE_PETDEX){
            styleList = (new UpdatePetdexWidgetCore()).getAllStyleList();
        }else if(typeCode == TYPE_APP_USAGE){
            styleList = UpdateAppUsageWidgetCore.getAllStyleList();
        }else if(typeCode == TYPE_SIGN){
            styleList = UpdateSignWidgetThread.getAllStyleList();
        }else if(typeCode == TYPE_RSS){
            styleList = UpdateRssWidgetCore.getAllStyleList();
        }else if(typeCode == TYPE_AI_CHAT_V2){
            styleList = (new UpdateAIChatV2WidgetCore()).getAllStyleList();
        }else if(typeCode == TYPE_WEB_SNAPSHOT){
            styleList = (new UpdateWebSnapshotWidgetCore()).getAllStyleList();
        }
    }

    /**
     * typeCode stays 0, so getTypeCode says nothing about where this list came from.
     */
    public WidgetStyleUtils(List<WidgetStyleInfo> styleList) {
        this.styleList = styleList;
    }

    /**
     * Scans the list in order and returns the first style whose key equals key, so a later
     * duplicate is never returned. A null key never matches, and a null list or no match gives
     * null.
     */
    public WidgetStyleInfo findStyle(String key){
        LogUtils.logValue("=========================key:", key, "WidgetStyleUtils");
        if(styleList == null){
            return null;
        }
        for(WidgetStyleInfo info : styleList){
            if(info.getKey().equals(key)){
                return info;
            }
        }
        return null;
    }

    /**
     * The default is the first element, so the order of the list decides it.
     */
    public WidgetStyleInfo getDefaultStyle(){
        return ListUtils.getFirst(styleList);
    }

    /**
     * Returns the held list itself, so changes made by the caller show up in later lookups.
     */
    public List<WidgetStyleInfo> getStyleList() {
        return styleList;
    }

    public int getTypeCode() {
        return typeCode;
    }

    // setter

    public void setStyleList(List<WidgetStyleInfo> styleList) {
        // Replacing the list does not update typeCode.
        this.styleList = styleList;
    }

    /**
     * Changing the code does not reload styleList.
     */
    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

}
