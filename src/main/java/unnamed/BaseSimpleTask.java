/*
 * Abstract base whose subclasses all start from a SimpleTaskBase built with a null argument.
 */
package unnamed;

public abstract class BaseSimpleTask extends SimpleTaskBase {
  protected BaseSimpleTask() {
    super(null);
  }
}
