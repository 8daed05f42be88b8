/*
 * Holds two flags for one resource: whether it is liked and whether it is collected.
 */
package com.sun.common.model.dto.club;

import java.io.Serializable;

public class ResourceInteractionStatusDto implements Serializable {
    /**
     * Primitive booleans default to false, so an unset flag reads as not liked and not collected,
     * never null.
     */
    private boolean liked;
    private boolean collected;

    public boolean isCollected() {
        return collected;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
