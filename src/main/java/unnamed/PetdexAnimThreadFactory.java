/*
 * ThreadFactory that hands every requested thread's creation, with its Runnable, to
 * PetdexAnimScheduler.createDaemonThread.
 */
package unnamed;

import com.sun.magic.widget.core.petdex.PetdexAnimScheduler;

import java.util.concurrent.ThreadFactory;

public final class PetdexAnimThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable runnable) {
        return PetdexAnimScheduler.createDaemonThread(runnable);
    }
}
