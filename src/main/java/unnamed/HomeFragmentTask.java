/*
 * Runnable that holds a HomeFragment and an action code. When run, code 0 calls
 * HomeFragment.showSentenceOnUi, and any other code calls HomeFragment.refreshNoteOnUi.
 */
package unnamed;

import com.sun.magic.widget.fragment.home.HomeFragment;

public final class HomeFragmentTask implements Runnable {
    public final byte action;
    public final HomeFragment fragment;

    public HomeFragmentTask(HomeFragment fragment, byte action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                HomeFragment.showSentenceOnUi(fragment);
                break;
            default:
                HomeFragment.refreshNoteOnUi(fragment);
                break;
        }
    }
}
