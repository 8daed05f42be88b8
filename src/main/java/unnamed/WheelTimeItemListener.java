/*
 * Selection listener for a WheelTime wheel that forwards the chosen index to one of two static
 * WheelTime handlers, picked by a mode byte.
 */
package unnamed;

import com.sun.datepickerview.listener.OnItemSelectedListener;
import com.sun.datepickerview.view.WheelTime;

public final class WheelTimeItemListener implements OnItemSelectedListener {
    public final byte mode;
    public final WheelTime wheelTime;

    public WheelTimeItemListener(WheelTime wheeltime, byte mode) {
        this.mode = mode;
        this.wheelTime = wheeltime;
    }

    @Override
    public final void onItemSelected(int index) {
        // Mode 0 goes to onPrimaryItemSelected; every other value goes to onSecondaryItemSelected.
        switch (mode) {
            case 0:
                WheelTime.onPrimaryItemSelected(this.wheelTime, index);
                break;
            default:
                WheelTime.onSecondaryItemSelected(this.wheelTime, index);
                break;
        }
    }

}
