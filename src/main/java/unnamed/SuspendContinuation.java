/*
 * Continuation that stores the resumed value, flags itself, and calls the loader's load again with
 * itself, so load can pick up where it stopped.
 */
package unnamed;

public final class SuspendContinuation extends ContinuationBase {
    public int label;

    public Object result;
    public final SuspendingLoader owner;

    public SuspendContinuation(SuspendingLoader loader, ContinuationBase completion) {
        super(completion);
        this.owner = loader;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // mark the continuation as resumed
        label |= Integer.MIN_VALUE;
        return owner.load(this);
    }
}
