/*
 * A dictValue with a default name and En and Tw name variants. It is Serializable, so entries can
 * go through Java serialization.
 */
package com.sun.common.model.entity;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/** A business dictionary entry from the server. */
@Getter
@Setter
public class MDictBiz implements Serializable {
    private String dictValue;
    private String dictName;
    private String dictNameEn;
    private String dictNameTw;
}
