/*
 * Integer range in which every empty range equals every other empty range. Other ranges are
 * compared by first and last only, ignoring step.
 */
package unnamed;

public final class IntRange extends IntStepRange {
  public static final IntRange EMPTY = new IntRange(1, 0, 1);

  public IntRange(int start, int end, int step) {
    super(start, end, step);
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof IntRange) {
      // For example, 5..2 and 1..0 are equal because both are empty.
      if (isEmpty() && ((IntRange) obj).isEmpty()) {
        return true;
      }
      IntRange intRange = (IntRange) obj;
      if (this.first != intRange.first || this.last != intRange.last) {
        return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public final int hashCode() {
    if (isEmpty()) {
      // All empty ranges share the hash -1, which keeps hashCode consistent with equals.
      return -1;
    }
    return (this.first * 31) + this.last;
  }

  @Override
  public final boolean isEmpty() {
    return this.first > this.last;
  }

  @Override
  public final String toString() {
    return this.first + ".." + this.last;
  }
}
