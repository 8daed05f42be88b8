/*
 * The top of a traffic limit answer, a list of Item entries.
 */
package com.sun.common.model.vo.car;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class TrafficLimitInfo {
    private List<Item> item;
}
