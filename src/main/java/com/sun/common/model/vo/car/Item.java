/*
 * One entry of a traffic limit answer: a key and a Display that holds its list of Limitinfo, with
 * Lombok accessors.
 */
package com.sun.common.model.vo.car;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class Item {
    private String key;
    private Display display;

    @Getter
    @Setter
    public static class Display {
        private List<Limitinfo> limitinfo;
    }
}
