/*
 * Holds one integer state value that is set and read back unchanged.
 */
package com.sun.magic.widget.model.temp;

public class MusicTemp {
    private int lastState;

    public int getLastState() {
        return lastState;
    }

    public void setLastState(int lastState) {
        this.lastState = lastState;
    }
}
