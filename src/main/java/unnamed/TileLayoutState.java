/*
 * Mutable layout bookkeeping for a WidgetNode tree node. Root, orientation and reversal are fixed
 * at construction; the neighbour nodes, weight, counts and flags are left at Java defaults.
 */
package unnamed;

import java.util.ArrayList;

public final class TileLayoutState {
  public ArrayList children;
  public WidgetNode startNode;
  public WidgetNode endNode;
  public WidgetNode topNode;
  public WidgetNode bottomNode;
  public WidgetNode leftNode;
  public WidgetNode rightNode;
  public final WidgetNode root;
  public final boolean horizontal;
  public final boolean reversed;
  public boolean startFixed;
  public boolean endFixed;
  public float weight = 0.0F;
  public int childCount;
  public int depth;
  public boolean measured;
  public boolean laidOut;

  public TileLayoutState(WidgetNode root, int orientation, boolean reversed) {
    this.root = root;
    // Only orientation 0 yields horizontal false; any other value, including a negative one,
    // counts as horizontal.
    this.horizontal = orientation != 0;
    this.reversed = reversed;
  }
}
