/*
 * Callback that passes a single int position to its implementer.
 */
package com.sun.magic.dynamic.fruit.edgelight.lisener;

public interface LisenerGetPostion {
    void getPosition(int position);
}
