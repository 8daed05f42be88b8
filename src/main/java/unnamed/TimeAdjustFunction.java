/*
 * Function that adjusts a TimeRangeController's state value from a TimeInput and reports whether
 * the state changed. The input value and the converted base of the current state go through the
 * controller's adjust. A different result replaces the state with a copy holding it, logs the
 * change at Verbose level with the stored start and end times, and then sets the new state.
 */
package unnamed;

public final class TimeAdjustFunction implements ObjectFunction {
    public final TimeRangeController owner;

    public final long startTime;

    public final long endTime;

    public TimeAdjustFunction(TimeRangeController alarmScheduler, long startTime, long endTime) {
        this.owner = alarmScheduler;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final Object apply(Object obj) {
        // The argument must be a TimeInput; anything else fails the cast.
        TimeInput input = (TimeInput) obj;
        TimeRangeController owner = this.owner;
        TimeState state = owner.state;
        long adjusted = owner.adjust(input.value, ValueConverter.convert(state.base));
        boolean changed = true;
        // An equal result leaves the state untouched and logs nothing.
        if (adjusted == state.value) {
            changed = false;
        }

        if (changed) {
            TimeState newState = TimeState.copy(owner.state, 0L, adjusted, 29);
            Logger logger = owner.logger;
            StateChangeMessage message = new StateChangeMessage(owner, this.startTime, this.endTime, newState, true);
            logger.getClass();
            logger.log(LogLevel.Verbose, message);
            owner.setState(newState);
        }

        // The boolean is boxed to Boolean because apply returns Object.
        return changed;
    }
}
