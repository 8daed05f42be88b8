/*
 * Continuation that schedules follow-up work for a task on an executor, and always returns null to
 * its caller.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskContinuation implements ThenCallback {
  public final byte mode;
  public final TaskResult task;
  public final ThenCallback continuation;
  public final Executor executor;

  public TaskContinuation(TaskResult task, ThenCallback continuation, Executor executor, byte mode) {
    this.mode = mode;
    this.task = task;
    this.continuation = continuation;
    this.executor = executor;
  }

  @Override
  public final Object then(PendingTask task) {
    // Mode 0 treats continuation as a SuccessCallback and runs the runner in its mode 1. Any other
    // mode runs the runner in mode 2 with the continuation as is.
    switch (mode) {
      case 0:
        SuccessCallback next = (SuccessCallback) this.continuation;
        try {
          executor.execute(new ContinuationRunner(this.task, next, task, (byte) 1));
        } catch (Exception exception) {
          // If the executor throws while accepting the runner, the task is failed with that
          // exception rather than the exception propagating.
          this.task.fail(new TaskFailure(exception));
        }
        return null;
    }

    try {
      executor.execute(new ContinuationRunner(this.task, continuation, task, (byte) 2));
    } catch (Exception exception) {
      this.task.fail(new TaskFailure(exception));
    }
    return null;
  }
}
