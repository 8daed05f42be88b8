/*
 * Wraps a lazily created BackNavigationOwner and wires back events into its dispatcher.
 * handleBackPress delegates to the owner's navigateBack, registerOnBackInvokedCallbacks connects a
 * platform OnBackInvokedDispatcher, and addNavigationEventHandler binds a BackPressCallback to a
 * lifecycle. The owner is created on first use and reused by every method after that.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

public final class NavigationEventHolder {
    public final Runnable fallbackOnBackPressed;

    public final SynchronizedLazy navigationDispatcher;

    public NavigationEventHolder(Runnable runnable) {
        this.fallbackOnBackPressed = runnable;
        LazyFactory navigationHelper = new LazyFactory(this, (byte) 8);
        // SynchronizedLazy builds the owner once, on the first getValue, so every method works on
        // the same dispatcher.
        this.navigationDispatcher = new SynchronizedLazy(navigationHelper);
    }

    public final BackNavigationOwner getBackNavigation() {
        return (BackNavigationOwner) navigationDispatcher.getValue();
    }

    public final void handleBackPress() {
        getBackNavigation().navigateBack();
    }

    public final void registerOnBackInvokedCallbacks(OnBackInvokedDispatcher dispatcher) {
        // Both inputs wrap the same platform dispatcher and are added with priorities 1 and 0, the
        // only values addCallbackWithPriority accepts.
        getBackNavigation().dispatcher.addCallbackWithPriority(new OnBackInvokedInput(dispatcher, 0), 1);
        getBackNavigation().dispatcher.addCallbackWithPriority(new OnBackInvokedInput(dispatcher, 1000000), 0);
    }

    public final void addNavigationEventHandler(LifecycleHost owner, BackPressCallback callback) {
        owner.getClass();
        callback.getClass();
        LifecycleBase lifecycle = owner.getLifecycle();
        // Nothing is registered once the lifecycle is DESTROYED.
        if (((LifecycleRegistryImpl) lifecycle).currentState == LifecycleState.DESTROYED) {
            return;
        }
        NavigationEventHandler handler = callback.createNavigationEventHandler$activity(
                new CallbackLifecycleBinding(owner, callback));
        // The handler starts disabled before it is added, and the observer created next holds it
        // together with the lifecycle.
        handler.setEnabled(false);
        BackNavigationDispatcher.addHandler(getBackNavigation().dispatcher, handler);
        HandlerLifecycleObserver observer = new HandlerLifecycleObserver(handler, this, lifecycle);
        lifecycle.addObserver(observer);
        // Closing the callback removes the observer from the lifecycle, so lifecycle events stop
        // reaching the handler.
        callback.addCloseable$activity(() -> lifecycle.removeObserver(observer));
    }

}
