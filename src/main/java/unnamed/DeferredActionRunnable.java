/*
 * Packs one of four deferred calls into a Runnable. The constructor stores four untyped arguments
 * and an opcode, and run casts them to the types the chosen method expects. Opcode 0 runs
 * DynamicWindow.showControlLayout, 1 runs PetdexCacheManager.deliverCacheOrError, 2 runs
 * PetdexWidgetConfigureActivity.parseSpritesheetInBackground, and any other value runs
 * SunJsBridge.launchShareChooser. Nothing is checked at construction, so arguments in the wrong
 * order surface as a ClassCastException only when run executes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import com.sun.browser.utils.SunJsBridge;
import com.sun.magic.dynamic.fruit.DynamicWindow;
import com.sun.magic.widget.configure.PetdexWidgetConfigureActivity;
import com.sun.magic.widget.utils.PetdexCacheManager;

import java.util.List;

public final class DeferredActionRunnable implements Runnable {
    public final byte opcode;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;


    /**
     * Arguments must follow the parameter order of the call the opcode selects; for opcode 1 that
     * is list, context, callback, then string.
     */
    public DeferredActionRunnable(Object first, Object second,
    Object third, Object fourth, byte kind) {
        this.opcode = kind;
        this.arg1 = first;
        this.arg2 = second;
        this.arg3 = third;
        this.arg4 = fourth;
    }

    @Override
    public final void run() {
        Object first;
        Object second;
        Object third;
        Object fourth;
        byte opcode;
        opcode = this.opcode;
        first = this.arg1;
        second = this.arg2;
        third = this.arg3;
        fourth = this.arg4;
        switch(opcode) {
            default:
                SunJsBridge.launchShareChooser((SunJsBridge) first, (String) second, (Uri) third, (Activity) fourth);

                break;
            case 0:
                DynamicWindow.showControlLayout((DynamicWindow) first, (SeekBar) second, (View) third, (View) fourth);

                break;
            case 1:
                PetdexCacheManager.deliverCacheOrError((List) first, (Context) second, (PetdexCacheManager.PetListCallback) third, (String) fourth);
                break;
            case 2:
                PetdexWidgetConfigureActivity.parseSpritesheetInBackground((PetdexWidgetConfigureActivity) first, (String) second, (String) third, (String) fourth);


        }
    }
}
