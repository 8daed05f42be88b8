/*
 * Collects back-navigation handlers and inputs and passes them to one shared
 * NavigationHandlerStack. Each new handler is bound to this dispatcher and pushed to the front of
 * the stack's queue, after which the stack refreshes. Inputs are tracked in a set so a repeated
 * add is ignored, and they reach the stack with a priority of -1, 0 or 1. startBackProgress begins
 * a back gesture on the stack, notifying the handler the stack picks and recording the started
 * state.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class BackNavigationDispatcher {
    /**
     * Holds the handler queue plus the active handler, input and priority while a gesture runs.
     */
    public final NavigationHandlerStack handlerStack;
    /**
     * Handlers already added; adding one again returns early without touching the stack.
     */
    public final LinkedHashSet handlers;

    /**
     * Inputs already added, so each one is handed to the stack at most once.
     */
    public final LinkedHashSet inProgressSet;

    public final UnifiedCallbackHandler fallbackCallback;

    public BackNavigationDispatcher(UnifiedCallbackHandler owner) {
        this.fallbackCallback = owner;
        this.handlerStack = new NavigationHandlerStack();
        new LinkedHashSet();
        this.handlers = new LinkedHashSet();
        this.inProgressSet = new LinkedHashSet();
    }

    public static void addHandler(BackNavigationDispatcher dispatcher, NavigationEventHandler handler) {
        dispatcher.getClass();
        handler.getClass();
        if (dispatcher.handlers.add(handler)) {
            NavigationHandlerStack stack = dispatcher.handlerStack;
            // A handler new to this dispatcher but already bound to some dispatcher throws
            // IllegalArgumentException instead of being queued.
            if (handler.dispatcher != null) {
                String str = "Handler '" + handler + "' is already registered with a dispatcher";
                throw new IllegalArgumentException(str.toString());
            }
            stack.handlerQueue.addFirst(handler);
            handler.dispatcher = dispatcher;
            stack.refresh();
        }
    }

    public final void addCallback(NavigationInput callback) {
        if (this.inProgressSet.add(callback)) {
            this.handlerStack.addInput(this, callback, -1);
        }
    }

    public final void addCallbackWithPriority(DispatcherInput callback, int priority) {
        // Only priorities 0 and 1 are accepted; any other value is logged and the input is not
        // recorded.
        if (priority != 1 && priority != 0) {
            CacheLog.i(BatteryDebugLogger.format(priority, "Unsupported priority value: "));
        } else if (this.inProgressSet.add(callback)) {
            this.handlerStack.addInput(this, callback, priority);
        }
    }

    public final void startBackProgress(NavigationInput callback, NavigationEvent event) {
        NavigationHandlerStack stack = this.handlerStack;
        // Acts only while the active priority is 0, and looks handlers up for priority -1. With a
        // null event the active state is still set, but no handler is notified.
        if (stack.activePriority == 0) {
            NavigationEventHandler handler = stack.findHandler(-1);
            stack.activeHandler = handler;
            stack.activePriority = -1;
            stack.activeInput = callback;
            if (event != null) {
                if (handler != null) {
                    handler.callback.handleOnBackStarted(new BackEventWrapper(event));
                }
                stack.progressState.update(new NavigationStartedState(event));
            }
        }
    }
}
