/*
 * Stores an alpha value together with its truncated 0–255 integer form, so 0.5 gives 127. The
 * integer is recomputed only when setAlpha receives a value different from the current one.
 */
package unnamed;

public final class AlphaState {
  public float alpha;
  public int alphaByte;
  public long timestamp;

  public final void setAlpha(float value) {
    if (value == this.alpha) {
      return;
    }
    this.alpha = value;
    this.alphaByte = (int) (value * 255f);
  }
}
