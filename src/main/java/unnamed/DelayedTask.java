/*
 * A task scheduled for a nanosecond time, held in a shared heap queue ordered by that time.
 * tryAddToQueue inserts it under both its own lock and the queue's lock. setHeap records the queue
 * it belongs to. dispose removes it from that queue and replaces the reference with a marker that
 * blocks any later add or setHeap.
 */
package unnamed;

public abstract class DelayedTask implements Runnable, Comparable, DisposableHandle {
   /**
    * Holds the queue set through setHeap, or the disposed marker; being volatile, a read outside
    * the lock sees the latest value.
    */
   private volatile Object _heap;
   public long nanoTime;
   /**
    * Position in the queue's heap array, -1 until placed; dispose removes the task at this index.
    */
   public int heapIndex;

   public DelayedTask(long nanoTime) {
      this.nanoTime = nanoTime;
      this.heapIndex = -1;
   }

   // Returns 0 when added, 1 when the event loop has completed, 2 when this task is disposed.
   public final int tryAddToQueue(long now, DelayedTaskQueue queue, DelayedHeapSnapshot eventLoop) {
      synchronized (this) {
         if (this._heap != DisposedMarker.marker) {
            synchronized (queue) {
               DelayedTask[] heap = queue.heap;
               DelayedTask first;
               if (heap != null) {
                  first = heap[0];
               } else {
                  first = null;
               }

               int flags = DelayedHeapSnapshot.flags;
               if (VarHandleAccess.handle.getIntVolatile(eventLoop, DelayedHeapSnapshot.status) != 1) {
                  // With a head task, the base becomes the later of its stored value and the
                  // earlier of now and the head's time; with an empty heap it is set to now.
                  // Example: now 100, head 80, base 90 keeps base 90, so a task due at 50 is
                  // stored as due at 90.
                  if (first == null) {
                     queue.timeNanos = now;
                  } else {
                     long firstTime = first.nanoTime;
                     if (firstTime - now < 0L) {
                        now = firstTime;
                     }

                     long queueTime = queue.timeNanos;
                     if (now - queueTime > 0L) {
                        queue.timeNanos = now;
                     } else {
                        now = queueTime;
                     }
                  }

                  if (this.nanoTime - now < 0L) {
                     this.nanoTime = now;
                  }

                  queue.add(this);
                  return 0;
               }

               return 1;
            }
         }
      }

      return 2;
   }

   public final void setHeap(DelayedTaskQueue queue) {
      if (this._heap != DisposedMarker.marker) {
         this._heap = queue;
         return;
      }

      Requirements.fail("Failed requirement.");
   }

   @Override
   public final int compareTo(Object other) {
      DelayedTask task = (DelayedTask) other;
      // Subtracting before comparing keeps the order right when nanoTime values wrap past
      // Long.MAX_VALUE.
      long diff = this.nanoTime - task.nanoTime;
      if (diff > 0L) {
         return 1;
      }

      if (diff < 0L) {
         return -1;
      }

      return 0;
   }

   @Override
   public final void dispose() {
      synchronized (this) {
         Object heap = this._heap;
         MarkerSymbol marker = DisposedMarker.marker;
         if (heap != marker) {
            TaskHeap queue;
            if (heap instanceof DelayedTaskQueue) {
               queue = (DelayedTaskQueue) heap;
            } else {
               queue = null;
            }

            if (queue != null) {
               synchronized (queue) {
                  Object current = this._heap;
                  // The queue lock is taken inside the task lock, the same order that
                  // tryAddToQueue uses.
                  if ((current instanceof TaskHeap ? (TaskHeap) current : null) != null) {
                     queue.removeAt(this.heapIndex);
                  }
               }
            }

            this._heap = marker;
         }
      }
   }

   @Override
   public String toString() {
      return "Delayed[nanos=" + this.nanoTime + ']';
   }
}
