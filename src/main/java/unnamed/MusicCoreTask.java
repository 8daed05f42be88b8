/*
 * Runnable that, when run, registers a media callback for a MediaController on a MusicCore with
 * the stored text, picking the registration path from a mode byte.
 */
package unnamed;

import android.media.session.MediaController;

import com.sun.magic.widget.utils.MusicCore;

public final class MusicCoreTask implements Runnable {
    public final byte mode;
    public final MusicCore core;
    public final MediaController controller;
    public final String text;

    public MusicCoreTask(MusicCore core, MediaController controller, String other, byte b) {
        this.mode = b;
        this.core = core;
        this.controller = controller;
        this.text = other;
    }

    @Override
    public final void run() {
        // Mode 0 uses addMediaCallbackViaHandler; every other mode value falls through to
        // addMediaCallbackViaBootReceiver.
        switch (mode) {
            case 0:
                MusicCore.addMediaCallbackViaHandler(this.core, this.controller, this.text);
                break;
            default:
                MusicCore.addMediaCallbackViaBootReceiver(this.core, this.controller, this.text);
                break;
        }
    }

}
