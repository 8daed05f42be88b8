/*
 * Shared default dispatcher that sends every dispatched Runnable to one TaskScheduler sized from
 * SchedulerConfig. Its single instance is built in the static initializer and refuses to be
 * closed.
 */
package unnamed;

public final class DefaultDispatcher extends ExecutorDispatcher {
    public static final DefaultDispatcher defaultInstance;

    public TaskScheduler scheduler;

    /**
     * Closing is refused because the one instance is shared through defaultInstance.
     */
    @Override
    public final void close() {
        throw new UnsupportedOperationException(
                "Dispatchers.Default cannot be closed");
    }

    @Override
    public final void dispatch(DispatchContext context, Runnable runnable) {
        // The dispatch context is ignored; every task goes to the same scheduler.
        this.scheduler.submit(runnable, false);
    }

    @Override
    public final String toString() {
        return "Dispatchers.Default";
    }

    static {
        // Pool sizes, keep-alive time and name are read once, when the class is initialized.
        int corePoolSize = SchedulerConfig.corePoolSize;
        int maxPoolSize = SchedulerConfig.maxPoolSize;
        long keepAliveTime = SchedulerConfig.keepAliveTime;
        String schedulerName = SchedulerConfig.schedulerName;
        DefaultDispatcher dispatcher = new DefaultDispatcher();
        dispatcher.scheduler = new TaskScheduler(corePoolSize, maxPoolSize, keepAliveTime, schedulerName);
        defaultInstance = dispatcher;
    }

}
