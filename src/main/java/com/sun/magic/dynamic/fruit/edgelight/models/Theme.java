package com.sun.magic.dynamic.fruit.edgelight.models;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One edge light theme, a row of the Themes table. The fields keep the table's column order,
 * which is also the order of the all-arguments constructor.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Theme implements Serializable {
    private int id;
    private String title;
    private int speed;
    private int size;
    private int cornerTop;
    private int cornerBottom;
    // color1..color6 plus the first color again, so the sweep gradient closes
    private int[] color;
    private String shape;
    private int checkBackground;
    private String colorBg;
    private String linkBg;
    private int notchTop;
    private int notchBottom;
    private int notchHeight;
    private int notchRadiusBottom;
    private int notchRadiusTop;
    private boolean notchCheck;
    private int holeX;
    private int holeY;
    private int holeRadiusX;
    private int holeRadiusY;
    private int holeCorner;
    private String holeShape;
    private int infilityWidth;
    private int infilityHeight;
    private int infilityRadiusTop;
    private int infilityRadiusBottom;
    private String infilityShape;
}
