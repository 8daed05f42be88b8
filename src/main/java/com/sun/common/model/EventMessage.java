/*
 * Holds a fixed pair, set through the Lombok all-args constructor and read by getters.
 */
package com.sun.common.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** An EventBus message: a type and its text. */
@Getter
@AllArgsConstructor
public class EventMessage {
    private int type;
    private String message;
}
