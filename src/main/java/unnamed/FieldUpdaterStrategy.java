/*
 * Performs the atomic field operations AtomicStrategyBase declares for FutureState and
 * FutureWaiter through five AtomicReferenceFieldUpdater instances. The three CAS methods share one
 * loop: they retry while compareAndSet fails but the field still holds the expected reference,
 * return false once another reference is read, and return true on success. setNext and setThread
 * use lazySet, an ordered store without a full volatile fence, so other threads may see the value
 * slightly later.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class FieldUpdaterStrategy extends AtomicStrategyBase {
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater resultUpdater;
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater waiterUpdater;

    /**
     * The parameter order is thread, next, head, waiter, result, which differs from the field
     * order, and swapping two updaters makes each method touch the wrong field.
     */
    public FieldUpdaterStrategy(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater headUpdater, AtomicReferenceFieldUpdater waiterUpdater, AtomicReferenceFieldUpdater resultUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.waiterUpdater = waiterUpdater;
        this.resultUpdater = resultUpdater;
    }

    @Override
    public final boolean casWaiter(FutureState receiver, FutureListener waiter) {
        // Swaps the given waiter for FutureListener.TOMBSTONE. The comparison is by reference, so
        // an equal but distinct object counts as a mismatch and yields false.
        while (!this.waiterUpdater.compareAndSet(receiver, waiter, FutureListener.TOMBSTONE)) {
            if (this.waiterUpdater.get(receiver) != waiter) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casResult(FutureState receiver, Object expect, Object value) {
        while (!this.resultUpdater.compareAndSet(receiver, expect, value)) {
            if (this.resultUpdater.get(receiver) != expect) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casHead(FutureState receiver, FutureWaiter expect, FutureWaiter update) {
        while (!this.headUpdater.compareAndSet(receiver, expect, update)) {
            if (this.headUpdater.get(receiver) != expect) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void setNext(FutureWaiter receiver, FutureWaiter value) {
        this.nextUpdater.lazySet(receiver, value);
    }

    @Override
    public final void setThread(FutureWaiter receiver, Thread value) {
        this.threadUpdater.lazySet(receiver, value);
    }
}
