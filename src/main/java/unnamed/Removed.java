/*
 * Wraps one payload value, final once set, shown by toString as Removed[value].
 */
package unnamed;

public final class Removed {
   public final RemovedPayload value;

   public Removed(RemovedPayload value) {
      this.value = value;
   }

   @Override
   public final String toString() {
      return "Removed[" + this.value + ']';
   }
}
