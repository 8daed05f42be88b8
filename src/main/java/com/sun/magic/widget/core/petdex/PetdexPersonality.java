/*
 * Gives each of five pet personalities a fixed row of nine behavior weights, picks a personality
 * uniformly at random, and may move a pet to CLINGY or LAZY based on its petting and idle counts.
 */
package com.sun.magic.widget.core.petdex;

import com.sun.idea.util.comm.CommObject;

import java.io.Serializable;

/**
 * PetdexPersonality — 宠物个性系统
 *
 * 不同个性对应不同的行为权重。
 */
public class PetdexPersonality implements Serializable {

    public enum Type {
        /** 活泼型 */
        ENERGETIC,
        /** 懒散型 */
        LAZY,
        /** 紧张型 */
        NERVOUS,
        /** 好奇型 */
        CURIOUS,
        /** 黏人型 */
        CLINGY
    }

    /**
     * 各个性下的行为权重，按 Type 的顺序排列
     */
    private static final int[][] PERSONALITY_WEIGHTS = {
            // ENERGETIC
            {1, 2, 1, 1, 2, 1, 1, 3, 1},
            // LAZY
            {3, 1, 1, 1, 1, 1, 3, 1, 1},
            // NERVOUS
            {1, 1, 2, 1, 2, 3, 1, 1, 1},
            // CURIOUS
            {1, 1, 1, 2, 1, 1, 1, 1, 3},
            // CLINGY
            {2, 1, 1, 3, 2, 1, 1, 1, 1},
    };

    /**
     * 获取该个性的行为权重数组
     */
    public static int[] getWeights(Type type) {
        // Rows are indexed by enum ordinal, so the table must keep one row per Type in declaration
        // order. The returned array is the table row itself, so writes to it change the weights
        // for every caller.
        return PERSONALITY_WEIGHTS[type.ordinal()];
    }

    /**
     * 随机生成一个个性
     */
    public static Type randomPersonality() {
        Type[] types = Type.values();
        // Each of the five types has an equal chance.
        return types[CommObject.random.nextInt(types.length)];
    }

    /**
     * 根据互动数据判断是否要改变个性
     * 经常被抚摸的宠物可能变成 CLINGY
     * 经常被忽略的宠物可能变成 LAZY
     */
    public static Type evolvePersonality(Type current, int pettedCount, int idleCount) {
        // The petting rule is checked first. For example, pettedCount 250 and idleCount 40 with
        // current LAZY gives a 20% chance of CLINGY and otherwise keeps LAZY; the idle rule is
        // never reached, since it also needs fewer than 20 pets.
        if (pettedCount > 200 && current != Type.CLINGY) {
            // 被抚摸过很多次 → 变得黏人
            return CommObject.random.nextInt(100) < 20 ? Type.CLINGY : current;
        }
        // Only neglected pets qualify, meaning more than 30 idle and under 20 pets; they have a
        // 15% chance to become LAZY per call.
        if (idleCount > 30 && pettedCount < 20 && current != Type.LAZY) {
            // 长时间被忽略 → 变得懒散
            return CommObject.random.nextInt(100) < 15 ? Type.LAZY : current;
        }
        return current;
    }
}
