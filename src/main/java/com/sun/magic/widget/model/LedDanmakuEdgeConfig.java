/*
 * Holds one set of edge-light settings as a serializable bean with plain accessors that check
 * nothing. Every field except colors and radius starts with a value: effect "flow", shape "line",
 * size 10, speed 5, ratio 0.12066, repeat 20, direction 1 and camera mode "auto". A new instance
 * carries these values until a setter replaces them. LedDanmakuScheme creates instances of this
 * class when it exports its edge fields, and copies them back when importing.
 */
package com.sun.magic.widget.model;

import java.io.Serializable;

public class LedDanmakuEdgeConfig implements Serializable {

    /**
     * Pins the serialization version instead of letting the runtime derive one from the class
     * shape.
     */
    private static final long serialVersionUID = 1L;

    private String effect = "flow";
    /**
     * Starts as null, and the getter and setter pass the same array reference, so writing into the
     * array changes every holder of it.
     */
    private int[] colors;
    private String shape = "line";
    private int size = 10;
    private int speed = 5;
    private int radius;
    /**
     * Kept beside radius and set or read only through its own accessors; nothing in this class
     * ties it to the radius value.
     */
    private boolean radiusCustomized;
    private float ratio = 0.12066f;
    private int repeat = 20;
    private int direction = 1;
    private String cameraMode = "auto";
    /**
     * Like radiusCustomized, this flag is stored independently of the camera mode string it sits
     * next to.
     */
    private boolean cameraModeCustomized;

    public String getCameraMode() {
        return cameraMode;
    }

    public int[] getColors() {
        return colors;
    }

    public int getDirection() {
        return direction;
    }

    public String getEffect() {
        return effect;
    }

    public int getRadius() {
        return radius;
    }

    public float getRatio() {
        return ratio;
    }

    public int getRepeat() {
        return repeat;
    }

    public String getShape() {
        return shape;
    }

    public int getSize() {
        return size;
    }

    public int getSpeed() {
        return speed;
    }

    public boolean isCameraModeCustomized() {
        return cameraModeCustomized;
    }

    public boolean isRadiusCustomized() {
        return radiusCustomized;
    }

    public void setCameraMode(String cameraMode) {
        this.cameraMode = cameraMode;
    }

    public void setCameraModeCustomized(boolean cameraModeCustomized) {
        this.cameraModeCustomized = cameraModeCustomized;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setRadiusCustomized(boolean radiusCustomized) {
        this.radiusCustomized = radiusCustomized;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
