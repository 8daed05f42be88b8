/*
 * A plain Lombok bean whose getters and setters for text and origin are generated.
 */
package com.sun.magic.widget.model.temp;

import lombok.Getter;
import lombok.Setter;

/** A sentence of "my sentences" as exported and imported: its text and origin only. */
@Getter
@Setter
public class MySentenceSimple {
    private String text;
    private String origin;
}
