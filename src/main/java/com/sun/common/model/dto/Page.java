/*
 * hasNext compares the current page with the page count: current 2 of 3 gives true, 3 of 3 gives
 * false, and 0 pages gives false.
 */
package com.sun.common.model.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A page of records as the server returns it. */
@Getter
@Setter
public class Page<T> {
    private List<T> records;
    private long current;
    private long pages;

    public boolean hasNext() {
        return current < pages;
    }
}
