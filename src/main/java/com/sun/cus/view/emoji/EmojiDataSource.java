/*
 * Builds the fixed emoji catalogue that the picker grid shows: a new list of Emoji pairs, each
 * holding the character sequence to insert and a short Chinese label. List order is the on-screen
 * order, because the adapter reads entries by position. Nothing is cached, so every call allocates
 * a fresh list that the caller may change freely.
 */
package com.sun.cus.view.emoji;

import java.util.ArrayList;
import java.util.List;

public class EmojiDataSource {

    /**
     * Returns 156 entries. Labels are not unique: 困惑, 冷汗, 无语 and 头晕 each appear twice with
     * different sequences, so a label cannot serve as a lookup key; use the sequence instead.
     */
    public static List<Emoji> getEmojis() {
        List<Emoji> emojis = new ArrayList<>();
        
        // Faces come first. Most sequences are written as two UTF-16 escapes that form one
        // surrogate pair, so String.length() is 2 for a single code point. Code that measures or
        // deletes text by char count must treat the pair as one unit.
        emojis.add(new Emoji("\ud83d\ude00", "笑脸"));
        emojis.add(new Emoji("\ud83d\ude03", "大笑"));
        emojis.add(new Emoji("\ud83d\ude04", "开心"));
        emojis.add(new Emoji("\ud83d\ude01", "笑嘻嘻"));
        emojis.add(new Emoji("\ud83d\ude06", "笑眯眼"));
        emojis.add(new Emoji("\ud83d\ude05", "汗笑"));
        emojis.add(new Emoji("\ud83d\ude02", "笑cry"));
        emojis.add(new Emoji("\ud83e\udd23", "笑翻"));
        emojis.add(new Emoji("\ud83d\ude0a", "微笑"));
        emojis.add(new Emoji("\ud83d\ude07", "天使笑"));
        emojis.add(new Emoji("\ud83d\ude42", "微微笑"));
        emojis.add(new Emoji("\ud83d\ude43", "倒笑脸"));
        emojis.add(new Emoji("\ud83d\ude09", "眨眼"));
        emojis.add(new Emoji("\ud83d\ude0c", "满意"));
        emojis.add(new Emoji("\ud83d\ude0d", "爱心眼"));
        emojis.add(new Emoji("\ud83d\ude18", "飞吻"));
        emojis.add(new Emoji("\ud83d\ude17", "亲亲"));
        emojis.add(new Emoji("\ud83d\ude19", "笑眯眯亲"));
        emojis.add(new Emoji("\ud83d\ude1a", "闭眼亲"));
        emojis.add(new Emoji("\ud83d\ude0b", "美味"));
        emojis.add(new Emoji("\ud83d\ude1b", "吐舌"));
        emojis.add(new Emoji("\ud83d\ude1d", "调皮吐舌"));
        emojis.add(new Emoji("\ud83d\ude1c", "眨眼吐舌"));
        emojis.add(new Emoji("\ud83e\udd2a", "滑稽"));
        emojis.add(new Emoji("\ud83e\udd28", "挑眉"));
        emojis.add(new Emoji("\ud83e\uddd0", "单镜片"));
        emojis.add(new Emoji("\ud83e\udd13", "书呆子"));
        emojis.add(new Emoji("\ud83d\ude0e", "墨镜笑"));
        emojis.add(new Emoji("\ud83e\udd29", "星星眼"));
        emojis.add(new Emoji("\ud83d\ude0f", "得意"));
        emojis.add(new Emoji("\ud83d\ude12", "无语"));
        emojis.add(new Emoji("\ud83d\ude1e", "失望"));
        emojis.add(new Emoji("\ud83d\ude14", "忧郁"));
        emojis.add(new Emoji("\ud83d\ude1f", "担心"));
        emojis.add(new Emoji("\ud83d\ude15", "困惑"));
        emojis.add(new Emoji("\ud83d\ude41", "微微愁"));
        // A few entries, like this one, are a single BMP character followed by a second escape.
        // Their length is also 2 with no surrogate pair involved, so length alone does not tell
        // the two forms apart.
        emojis.add(new Emoji("\u2639\ufe0f", "愁"));
        emojis.add(new Emoji("\ud83d\ude23", "忍耐"));
        emojis.add(new Emoji("\ud83d\ude16", "困惑"));
        emojis.add(new Emoji("\ud83d\ude2b", "疲惫"));
        emojis.add(new Emoji("\ud83d\ude29", "累"));
        emojis.add(new Emoji("\ud83e\udd7a", "恳求"));
        emojis.add(new Emoji("\ud83d\ude22", "哭"));
        emojis.add(new Emoji("\ud83d\ude2d", "大哭"));
        emojis.add(new Emoji("\ud83d\ude24", "喷气"));
        emojis.add(new Emoji("\ud83d\ude20", "生气"));
        emojis.add(new Emoji("\ud83d\ude21", "愤怒"));
        emojis.add(new Emoji("\ud83e\udd2c", "骂人"));
        emojis.add(new Emoji("\ud83e\udd2f", "头炸"));
        emojis.add(new Emoji("\ud83d\ude33", "脸红"));
        emojis.add(new Emoji("\ud83e\udd75", "热"));
        emojis.add(new Emoji("\ud83e\udd76", "冷"));
        emojis.add(new Emoji("\ud83d\ude31", "尖叫"));
        emojis.add(new Emoji("\ud83d\ude28", "害怕"));
        emojis.add(new Emoji("\ud83d\ude30", "冷汗"));
        emojis.add(new Emoji("\ud83d\ude25", "失望但轻松"));
        emojis.add(new Emoji("\ud83d\ude13", "冷汗"));
        emojis.add(new Emoji("\ud83e\udd17", "拥抱"));
        emojis.add(new Emoji("\ud83e\udd14", "思考"));
        emojis.add(new Emoji("\ud83e\udd2d", "捂嘴"));
        emojis.add(new Emoji("\ud83e\udd2b", "嘘"));
        emojis.add(new Emoji("\ud83e\udd25", "说谎"));
        emojis.add(new Emoji("\ud83d\ude36", "无语"));
        emojis.add(new Emoji("\ud83d\ude10", "中性"));
        emojis.add(new Emoji("\ud83d\ude11", "面无表情"));
        emojis.add(new Emoji("\ud83d\ude2c", "龇牙"));
        emojis.add(new Emoji("\ud83d\ude44", "翻白眼"));
        emojis.add(new Emoji("\ud83d\ude2f", "惊讶"));
        emojis.add(new Emoji("\ud83d\ude26", "张嘴惊讶"));
        emojis.add(new Emoji("\ud83d\ude27", "痛苦"));
        emojis.add(new Emoji("\ud83d\ude2e", "噢"));
        emojis.add(new Emoji("\ud83d\ude32", "震惊"));
        emojis.add(new Emoji("\ud83e\udd71", "打哈欠"));
        emojis.add(new Emoji("\ud83d\ude34", "睡觉"));
        emojis.add(new Emoji("\ud83e\udd24", "流口水"));
        emojis.add(new Emoji("\ud83d\ude2a", "困"));
        emojis.add(new Emoji("\ud83d\ude35", "头晕"));
        emojis.add(new Emoji("\ud83e\udd10", "拉链嘴"));
        emojis.add(new Emoji("\ud83e\udd74", "醉"));
        emojis.add(new Emoji("\ud83e\udd22", "恶心"));
        emojis.add(new Emoji("\ud83e\udd2e", "呕吐"));
        emojis.add(new Emoji("\ud83e\udd27", "打喷嚏"));
        emojis.add(new Emoji("\ud83d\ude37", "口罩"));
        emojis.add(new Emoji("\ud83e\udd12", "发烧"));
        emojis.add(new Emoji("\ud83e\udd15", "受伤"));
        emojis.add(new Emoji("\ud83e\udd11", "钱嘴"));
        emojis.add(new Emoji("\ud83e\udd20", "牛仔"));
        // From here the labels move from faces to devils, monsters, ghosts, aliens and a robot.
        // Grouping exists only through list position; there is no category field.
        emojis.add(new Emoji("\ud83d\ude08", "恶魔笑"));
        emojis.add(new Emoji("\ud83d\udc7f", "恶魔"));
        emojis.add(new Emoji("\ud83d\udc79", "妖怪"));
        emojis.add(new Emoji("\ud83d\udc7a", "小妖"));
        emojis.add(new Emoji("\ud83e\udd21", "小丑"));
        emojis.add(new Emoji("\ud83d\udca9", "便便"));
        emojis.add(new Emoji("\ud83d\udc7b", "鬼"));
        emojis.add(new Emoji("\ud83d\udc80", "骷髅"));
        emojis.add(new Emoji("\u2620\ufe0f", "骷髅骨头"));
        emojis.add(new Emoji("\ud83d\udc7d", "外星人"));
        emojis.add(new Emoji("\ud83d\udc7e", "外星怪物"));
        emojis.add(new Emoji("\ud83e\udd16", "机器人"));
        emojis.add(new Emoji("\ud83c\udf83", "南瓜灯"));
        // Labels prefixed 猫 mark the cat faces, kept together so they fill consecutive grid cells.
        emojis.add(new Emoji("\ud83d\ude3a", "猫笑脸"));
        emojis.add(new Emoji("\ud83d\ude38", "猫开心"));
        emojis.add(new Emoji("\ud83d\ude39", "猫笑泪"));
        emojis.add(new Emoji("\ud83d\ude3b", "猫爱心眼"));
        emojis.add(new Emoji("\ud83d\ude3c", "猫坏笑"));
        emojis.add(new Emoji("\ud83d\ude3d", "猫亲亲"));
        emojis.add(new Emoji("\ud83d\ude40", "猫惊讶"));
        emojis.add(new Emoji("\ud83d\ude3f", "猫哭"));
        emojis.add(new Emoji("\ud83d\ude3e", "猫生气"));
        // The three 非礼勿 entries form the see, hear and speak no evil set, in that order.
        emojis.add(new Emoji("\ud83d\ude48", "非礼勿视"));
        emojis.add(new Emoji("\ud83d\ude49", "非礼勿听"));
        emojis.add(new Emoji("\ud83d\ude4a", "非礼勿言"));
        // Hearts follow, ending with the colour hearts from 红心 to 白心.
        emojis.add(new Emoji("\ud83d\udc8c", "情书"));
        emojis.add(new Emoji("\ud83d\udc98", "爱心箭"));
        emojis.add(new Emoji("\ud83d\udc9d", "礼物爱心"));
        emojis.add(new Emoji("\ud83d\udc96", "闪烁爱心"));
        emojis.add(new Emoji("\ud83d\udc97", "成长爱心"));
        emojis.add(new Emoji("\ud83d\udc93", "跳动爱心"));
        emojis.add(new Emoji("\ud83d\udc9e", "旋转爱心"));
        emojis.add(new Emoji("\ud83d\udc95", "两颗爱心"));
        emojis.add(new Emoji("\ud83d\udc9f", "爱心装饰"));
        emojis.add(new Emoji("\u2763\ufe0f", "感叹爱心"));
        emojis.add(new Emoji("\ud83d\udc94", "心碎"));
        emojis.add(new Emoji("\u2764\ufe0f", "红心"));
        emojis.add(new Emoji("\ud83e\udde1", "橙心"));
        emojis.add(new Emoji("\ud83d\udc9b", "黄心"));
        emojis.add(new Emoji("\ud83d\udc9a", "绿心"));
        emojis.add(new Emoji("\ud83d\udc99", "蓝心"));
        emojis.add(new Emoji("\ud83d\udc9c", "紫心"));
        emojis.add(new Emoji("\ud83e\udd0e", "棕心"));
        emojis.add(new Emoji("\ud83d\udda4", "黑心"));
        emojis.add(new Emoji("\ud83e\udd0d", "白心"));
        // Symbol entries start here; the 头晕 label below repeats a face label from earlier but with
        // a different sequence.
        emojis.add(new Emoji("\ud83d\udcaf", "一百分"));
        emojis.add(new Emoji("\ud83d\udca2", "愤怒符号"));
        emojis.add(new Emoji("\ud83d\udca5", "爆炸"));
        emojis.add(new Emoji("\ud83d\udcab", "头晕"));
        emojis.add(new Emoji("\ud83d\udca6", "汗滴"));
        emojis.add(new Emoji("\ud83d\udca8", "快速离开"));
        // This sequence is three UTF-16 units, a surrogate pair plus one more escape, so it spans
        // three chars.
        emojis.add(new Emoji("\ud83d\udd73\ufe0f", "洞"));
        emojis.add(new Emoji("\ud83d\udca3", "炸弹"));
        emojis.add(new Emoji("\ud83d\udcac", "对话框"));
        // The longest entry: two surrogate-pair characters joined by a third escape, with an extra
        // escape after each, for seven chars in total that must be inserted and removed as one
        // unit.
        emojis.add(new Emoji("\ud83d\udc41\ufe0f\u200d\ud83d\udde8\ufe0f", "眼睛对话框"));
        emojis.add(new Emoji("\ud83d\udde8\ufe0f", "左对话框"));
        emojis.add(new Emoji("\ud83d\uddef\ufe0f", "右愤怒对话框"));
        emojis.add(new Emoji("\ud83d\udcad", "思想泡泡"));
        emojis.add(new Emoji("\ud83d\udca4", "zzz"));
        emojis.add(new Emoji("\ud83d\udd25", "火焰"));
        // Single-char entry: one BMP escape with nothing after it, so its length is 1.
        emojis.add(new Emoji("\u2b50", "星星"));
        // Keycap entries begin with a plain ASCII character rather than an escape and are three
        // chars long each. The run covers # and 0 through 6 only.
        emojis.add(new Emoji("#\ufe0f\u20e3", "按键：#"));
        emojis.add(new Emoji("0\ufe0f\u20e3", "按键：0"));
        emojis.add(new Emoji("1\ufe0f\u20e3", "按键：1"));
        emojis.add(new Emoji("2\ufe0f\u20e3", "按键：2"));
        emojis.add(new Emoji("3\ufe0f\u20e3", "按键：3"));
        emojis.add(new Emoji("4\ufe0f\u20e3", "按键：4"));
        emojis.add(new Emoji("5\ufe0f\u20e3", "按键：5"));
        emojis.add(new Emoji("6\ufe0f\u20e3", "按键：6"));
        
        // The result is a mutable ArrayList; adding or removing entries, here or in a caller,
        // shifts the positions seen by any adapter bound to it.
        return emojis;
    }
}
