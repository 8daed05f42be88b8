package unnamed;

import sun.misc.Unsafe;

/**
 * Lock-free task queue. The current {@link TaskQueueCore} is kept in a volatile field and
 * replaced with its successor when it reports that it is full or frozen.
 */
public class LockFreeTaskQueue {
    /**
     * Field offset of _cur$volatile, used for every volatile read and CAS of the current core. The
     * field name string must match the declaration.
     */
    public static final long curOffset;

    // the state of an empty non-closed queue
    private volatile Object _cur$volatile = new TaskQueueCore(8, false);

    static {
        try {
            // A renamed field makes getDeclaredField fail, and that failure aborts class
            // initialization.
            curOffset = VarHandleAccess.unsafe.objectFieldOffset(
                    LockFreeTaskQueue.class.getDeclaredField("_cur$volatile"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Add new task to queue
     * @return true if success, false if queue is closed
     */
    public final boolean offer(Runnable c) {
        // addLast codes: 0 means added, 1 means this core is full or frozen so move to its
        // successor and retry, 2 means closed. Any other code retries on the same core.
        while (true) {
            TaskQueueCore cur = (TaskQueueCore) VarHandleAccess.unsafe.getObjectVolatile(this, curOffset);

            // try add to the head
            int addSuccess = cur.addLast(c);
            if (addSuccess == 0) {
                break;
            }
            if (addSuccess == 1) {
                // prepare a new node and set it to override the failed one
                TaskQueueCore newCur = cur.next();
                // keep trying to set the new node until it succeeds or another thread replaced it
                do {
                    // Stop once this thread installs newCur or another thread has already swapped
                    // cur out. Either way the outer loop re-reads the current core.
                    if (VarHandleAccess.unsafe.compareAndSwapObject(this, curOffset, cur, newCur)) {
                        break;
                    }
                } while ((TaskQueueCore) VarHandleAccess.unsafe.getObjectVolatile(this, curOffset) == cur);
            } else if (addSuccess == 2) {
                return false;
            }
        }
        return true;
    }

    // result is approx (changes under you)
    public final int size() {
        TaskQueueCore cur = (TaskQueueCore) VarHandleAccess.unsafe.getObjectVolatile(this, curOffset);
        // The state packs head in bits 0-29 and tail in bits 30-59. For example, tail 5 and head 3
        // give 2. The final mask keeps the result in 0..2^30-1 when tail has wrapped below head.
        long state = VarHandleAccess.unsafe.getLongVolatile(cur, TaskQueueCore.STATE_OFFSET);
        // (tail - head) masked to 30 bits
        return 0x3fffffff & ((int) ((state & 0xfffffffc0000000L) >> 0x1e)
                - (int) (0x3fffffffL & state));
    }

    public final Object removeFirstOrNull() {
        while (true) {
            TaskQueueCore cur = (TaskQueueCore) VarHandleAccess.unsafe.getObjectVolatile(this, curOffset);
            Object r = cur.removeFirstOrNull();
            // Only the REMOVE_FROZEN sentinel triggers a move to the successor. Any other value,
            // null included, is returned to the caller.
            if (r != TaskQueueCore.REMOVE_FROZEN) {
                return r;
            }
            // keep trying to replace the list until it succeeds or another thread replaced it
            TaskQueueCore newCur = cur.next();
            do {
                if (VarHandleAccess.unsafe.compareAndSwapObject(this, curOffset, cur, newCur)) {
                    break;
                }
            } while ((TaskQueueCore) VarHandleAccess.unsafe.getObjectVolatile(this, curOffset) == cur);
        }
    }

    public final void close() {
        while (true) {
            TaskQueueCore cur = (TaskQueueCore) VarHandleAccess.unsafe.getObjectVolatile(this, curOffset);
            // false means this core cannot take the close itself. The successor is installed and
            // close is retried there.
            if (cur.close()) {
                return;
            }
            TaskQueueCore newCur = cur.next();
            do {
                if (VarHandleAccess.unsafe.compareAndSwapObject(this, curOffset, cur, newCur)) {
                    break;
                }
            } while ((TaskQueueCore) VarHandleAccess.unsafe.getObjectVolatile(this, curOffset) == cur);
        }
    }
}
