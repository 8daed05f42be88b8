/*
 * Adapter that exposes a DownstreamCollector as both SuspendFlow and FlowEmitter, passing each
 * value and its continuation straight to that collector.
 */
package unnamed;

public final class SuspendingCollector implements SuspendFlow, FlowEmitter {
    public final DownstreamCollector collector;
    private final JobHandle job;

    public SuspendingCollector(DownstreamCollector collector) {
        this.collector = collector;
        this.job = null;
    }

    @Override
    public final Object emit(FlowValue value, ContinuationRef continuation) {
        // Returns whatever collector.emit produced, suspended marker or completed result.
        return this.collector.emit(value, continuation);
    }
}
