/*
 * Each invoke call does the work for one FragmentActivity picked by the kind byte. Kind 0 reports
 * the activity fully drawn. Kind 1 delegates to ComponentActivity.e. Kind 2 creates and registers
 * a NavigationHandler. Kind 3 builds a StateViewModelFactory. Any other kind builds a
 * NavigationEventHolder. Nothing is cached, so each call repeats its side effect.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

/** Lazily produced values and actions bound to a {@link FragmentActivity}. */
public final class ActivityInitializer implements ValueProducer {
    public final byte kind;
    public final FragmentActivity activity;

    public ActivityInitializer(FragmentActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        byte kind = this.kind;
        FragmentActivity activity = this.activity;
        final int none = ComponentActivity.a_4;
        switch (kind) {
            case 0: {
                activity.reportFullyDrawn();
                // Kind 0 runs only for its side effect, so it returns the VoidResult marker.
                return VoidResult.INSTANCE;
            }
            case 1: {
                return ComponentActivity.e(activity);
            }
            case 2: {
				NavigationHandler handler = new NavigationHandler();
				activity.getNavigationEventDispatcher().b(handler);
				return handler;
            }
            case 3: {
				// Extras stay null when the activity has no intent or the intent has no extras,
				// and that null goes to the factory.
				Bundle e = null;
				if (activity.getIntent() != null) {
                    e = activity.getIntent().getExtras();
                }
                return new StateViewModelFactory(activity.getApplication(), activity, e);
            }
            default: {
				final NavigationEventHolder dispatcher = new NavigationEventHolder(new ActivityCallback(activity, (byte) 1));
				 // Below API 33 the holder is returned with no further registration. From 33 on, a
				 // caller off the main thread posts a MainThreadTask to the main looper, while a
				 // main-thread caller hands a LifecycleHook to the lifecycle directly.
				 if (Build.VERSION.SDK_INT >= 33) {
                    if (!DisposedMarker.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        new Handler(Looper.getMainLooper()).post(new MainThreadTask(activity, dispatcher, (byte) 23));
                    } else {
                        activity.getLifecycle().a(new LifecycleHook(dispatcher, activity, (byte) 0));
                    }
                }
                return dispatcher;
            }
        }
    }
}
