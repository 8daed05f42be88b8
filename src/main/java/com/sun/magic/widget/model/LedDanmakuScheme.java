/*
 * Stores one LED danmaku scheme: text, color, style, music, speed, background settings and a flat
 * copy of every edge-light setting. The edge fields mirror LedDanmakuEdgeConfig one to one.
 * getEdgeConfig packs them into a new config, and setEdgeConfig unpacks a config back into them,
 * cloning the color array in both directions so the scheme and the config do not share it. Most
 * other members are plain accessors; only setTextColor changes its input before storing it.
 */
package com.sun.magic.widget.model;

import android.graphics.Color;

import java.io.Serializable;

public class LedDanmakuScheme implements Serializable {

    private String backgroundKey;
    private int backgroundType;
    private boolean edgeLight;
    private int edgeStyle;
    private int[] edgeColors;
    private int edgeSpeed;
    /**
     * Only edgeEffect, edgeRatio, edgeRepeat, edgeDirection and edgeCameraMode start with values,
     * and they match LedDanmakuEdgeConfig's defaults. edgeShape starts as null and edgeSize and
     * edgeSpeed as 0, unlike that class's "line", 10 and 5.
     */
    private String edgeEffect = "flow";
    private String edgeShape;
    private int edgeSize;
    private int edgeRadius;
    private boolean edgeRadiusCustomized;
    private float edgeRatio = 0.12066f;
    private int edgeRepeat = 20;
    private int edgeDirection = 1;
    private String edgeCameraMode = "auto";
    private boolean edgeCameraModeCustomized;
    /**
     * Boxed so it can hold null, which a primitive int cannot.
     */
    private Integer localId;
    private String name;
    private String text;
    /**
     * Opaque white to begin with; setTextColor falls back to this same value.
     */
    private int textColor = 0xFFFFFFFF;
    private String textStyle = "normal";
    private boolean bold;
    private String musicPath;
    private String musicName;
    private int speed;
    private int textSize;
    private boolean scrolling;
    private int backgroundColor;
    private int ledSecondaryColor;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundKey() {
        return backgroundKey;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public String getEdgeCameraMode() {
        return edgeCameraMode;
    }

    /**
     * Returns the stored array itself, not a copy, unlike the colors that getEdgeConfig hands out.
     */
    public int[] getEdgeColors() {
        return edgeColors;
    }

    /**
     * Builds a fresh config on every call, so editing the result leaves this scheme unchanged
     * until the config is passed back to setEdgeConfig. Each setter overwrites the config's own
     * defaults; on a new scheme the shape comes out null, size 0 and speed 0, rather than "line",
     * 10 and 5.
     */
    public LedDanmakuEdgeConfig getEdgeConfig() {
        LedDanmakuEdgeConfig config = new LedDanmakuEdgeConfig();
        config.setEffect(edgeEffect);
        // Clones the array so the returned config cannot change edgeColors in place; a null array
        // stays null.
        config.setColors(edgeColors == null ? null : edgeColors.clone());
        config.setShape(edgeShape);
        config.setSize(edgeSize);
        config.setSpeed(edgeSpeed);
        config.setRadius(edgeRadius);
        config.setRadiusCustomized(edgeRadiusCustomized);
        config.setRatio(edgeRatio);
        config.setRepeat(edgeRepeat);
        config.setDirection(edgeDirection);
        config.setCameraMode(edgeCameraMode);
        config.setCameraModeCustomized(edgeCameraModeCustomized);
        return config;
    }

    public int getEdgeDirection() {
        return edgeDirection;
    }

    public String getEdgeEffect() {
        return edgeEffect;
    }

    public int getEdgeRadius() {
        return edgeRadius;
    }

    public float getEdgeRatio() {
        return edgeRatio;
    }

    public int getEdgeRepeat() {
        return edgeRepeat;
    }

    public String getEdgeShape() {
        return edgeShape;
    }

    public int getEdgeSize() {
        return edgeSize;
    }

    public int getEdgeSpeed() {
        return edgeSpeed;
    }

    public int getEdgeStyle() {
        return edgeStyle;
    }

    public int getLedSecondaryColor() {
        return ledSecondaryColor;
    }

    public Integer getLocalId() {
        return localId;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public String getName() {
        return name;
    }

    public int getSpeed() {
        return speed;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getTextStyle() {
        return textStyle;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isEdgeCameraModeCustomized() {
        return edgeCameraModeCustomized;
    }

    public boolean isEdgeLight() {
        return edgeLight;
    }

    public boolean isEdgeRadiusCustomized() {
        return edgeRadiusCustomized;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundKey(String backgroundKey) {
        this.backgroundKey = backgroundKey;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setEdgeCameraMode(String edgeCameraMode) {
        this.edgeCameraMode = edgeCameraMode;
    }

    public void setEdgeCameraModeCustomized(boolean edgeCameraModeCustomized) {
        this.edgeCameraModeCustomized = edgeCameraModeCustomized;
    }

    /**
     * Stores the caller's array as is, unlike setEdgeConfig, which clones it, so later writes to
     * that array show up in this scheme.
     */
    public void setEdgeColors(int[] edgeColors) {
        this.edgeColors = edgeColors;
    }

    /**
     * A null config is ignored and leaves every edge field as it was. Otherwise all twelve edge
     * fields are overwritten, including null or zero values from the config. The assignments are
     * independent, so their order does not matter.
     */
    public void setEdgeConfig(LedDanmakuEdgeConfig config) {
        if (config == null) {
            return;
        }
        edgeEffect = config.getEffect();
        // Clones the array so the scheme owns its colors and later edits to the config's array do
        // not reach it.
        edgeColors = config.getColors() == null ? null : config.getColors().clone();
        edgeShape = config.getShape();
        edgeSize = config.getSize();
        edgeSpeed = config.getSpeed();
        edgeRadius = config.getRadius();
        edgeRadiusCustomized = config.isRadiusCustomized();
        edgeRatio = config.getRatio();
        edgeRepeat = config.getRepeat();
        edgeDirection = config.getDirection();
        edgeCameraMode = config.getCameraMode();
        edgeCameraModeCustomized = config.isCameraModeCustomized();
    }

    public void setEdgeDirection(int edgeDirection) {
        this.edgeDirection = edgeDirection;
    }

    public void setEdgeEffect(String edgeEffect) {
        this.edgeEffect = edgeEffect;
    }

    public void setEdgeLight(boolean edgeLight) {
        this.edgeLight = edgeLight;
    }

    public void setEdgeRadius(int edgeRadius) {
        this.edgeRadius = edgeRadius;
    }

    public void setEdgeRadiusCustomized(boolean edgeRadiusCustomized) {
        this.edgeRadiusCustomized = edgeRadiusCustomized;
    }

    public void setEdgeRatio(float edgeRatio) {
        this.edgeRatio = edgeRatio;
    }

    public void setEdgeRepeat(int edgeRepeat) {
        this.edgeRepeat = edgeRepeat;
    }

    public void setEdgeShape(String edgeShape) {
        this.edgeShape = edgeShape;
    }

    public void setEdgeSize(int edgeSize) {
        this.edgeSize = edgeSize;
    }

    public void setEdgeSpeed(int edgeSpeed) {
        this.edgeSpeed = edgeSpeed;
    }

    public void setEdgeStyle(int edgeStyle) {
        this.edgeStyle = edgeStyle;
    }

    public void setLedSecondaryColor(int ledSecondaryColor) {
        this.ledSecondaryColor = ledSecondaryColor;
    }

    public void setLocalId(Integer localId) {
        this.localId = localId;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        // Color.alpha reads the top byte of the ARGB int. A color with zero alpha, such as
        // 0x00FF0000, is replaced by opaque white 0xFFFFFFFF. A color with any nonzero alpha, such
        // as 0x80FF0000, is kept unchanged. As a result, this setter never stores a fully
        // transparent text color.
        this.textColor = Color.alpha(textColor) == 0 ? 0xFFFFFFFF : textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextStyle(String textStyle) {
        this.textStyle = textStyle;
    }
}
