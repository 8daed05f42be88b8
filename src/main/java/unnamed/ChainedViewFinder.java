/*
 * Finds views by id from two sources: the wrapped ViewFinder when its hasView reports true,
 * otherwise the fragment's onFindViewById. hasView is true when either source reports a view.
 */
package unnamed;

import android.view.View;

public final class ChainedViewFinder extends ViewFinder {
    public final androidx.fragment.app.g fragment;
    public final ViewFinder delegate;

    public ChainedViewFinder(androidx.fragment.app.g fragment, ViewFinder delegate) {
        this.fragment = fragment;
        this.delegate = delegate;
    }

    @Override
    public final View findView(int id) {
        ViewFinder inner = this.delegate;
        // The delegate is asked on every lookup, so the chosen source can change between calls.
        if (inner.hasView()) {
            return inner.findView(id);
        }
        return this.fragment.onFindViewById(id);
    }

    @Override
    public final boolean hasView() {
        return this.delegate.hasView() || this.fragment.onHasView();
    }
}
