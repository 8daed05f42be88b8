/*
 * Iterator over an ArrayPriorityQueue's backing array that stays usable when elements are removed
 * through it. It walks slots 0 to size-1, then drains a pending deque of elements displaced by
 * earlier removals. Each next and remove compares expectedModCount with the queue's modCount, and
 * remove resyncs it afterwards, so only changes made outside the iterator raise
 * ConcurrentModificationException.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ObjectArrayIterator implements Iterator<Object> {
    /**
     * Next array slot to return.
     */
    public int cursor;

    /**
     * Slot of the element last returned from the array, or -1 when the last element came from
     * pending, was already removed, or none was returned yet.
     */
    public int lastRet;

    public int expectedModCount;

    public final ArrayPriorityQueue list;

    /**
     * Element last polled from pending; it is cleared once removed.
     */
    public Object lastItem;

    // Elements moved behind the cursor by a removal; returned after the array is exhausted.
    public ArrayDeque pending;

    public ObjectArrayIterator(ArrayPriorityQueue queue) {
        this.list = queue;
        this.lastRet = -1;
        this.expectedModCount = queue.modCount;
    }

    @Override
    public final boolean hasNext() {
        if (this.cursor >= this.list.size) {
            ArrayDeque pending = this.pending;
            if (pending == null || pending.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object next() {
        int modCount = this.expectedModCount;
        ArrayPriorityQueue list = this.list;
        if (modCount != list.modCount) {
            throw new ConcurrentModificationException();
        } else {
            int index = this.cursor;
            // Array slots come first; once the cursor reaches size, elements are polled from
            // pending and lastRet becomes -1 so remove finds them by identity.
            if (index < list.size) {
                Object[] items = list.queue;
                this.cursor = index + 1;
                this.lastRet = index;
                return items[index];
            } else {
                ArrayDeque pending = this.pending;
                if (pending != null) {
                    this.lastRet = -1;
                    Object poll = pending.poll();
                    this.lastItem = poll;
                    if (poll != null) {
                        return poll;
                    }
                }
            }
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        int expectedModCount = this.expectedModCount;
        ArrayPriorityQueue list = this.list;
        if (expectedModCount != list.modCount) {
            throw new ConcurrentModificationException();
        } else {
            int lastRet = this.lastRet;
            // With lastRet at -1, a null lastItem means there is nothing left to remove, so
            // IllegalStateException is thrown.
            if (lastRet == -1) {
                Object obj = this.lastItem;
                if (obj == null) {
                    throw new IllegalStateException();
                }
                // A pending element is found by reference, since its slot may have changed; if no
                // slot matches, nothing is removed.
                for (int i = 0; i < list.size; i++) {
                    if (obj == list.queue[i]) {
                        list.removeAt(i);
                        break;
                    }
                }
                this.lastItem = null;
            } else {
                // A null result makes the cursor step back so the refilled slot is read again:
                // after returning slot 2 the cursor is 3, and it becomes 2. A non-null result goes
                // into pending so it is still returned later.
                Object moved = list.removeAt(lastRet);
                this.lastRet = -1;
                if (moved == null) {
                    this.cursor--;
                } else {
                    ArrayDeque pending = this.pending;
                    if (pending == null) {
                        pending = new ArrayDeque();
                        this.pending = pending;
                    }
                    pending.add(moved);
                }
            }
            // Resyncing with the queue's modCount keeps this iterator's own removal from failing
            // the check on the next call.
            this.expectedModCount = list.modCount;
        }
    }

}
