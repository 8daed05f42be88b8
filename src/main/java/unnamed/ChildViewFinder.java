/*
 * Finds child views by comparing each child's start and end with the parent's. A BoundsCallback
 * supplies the positions, and one shared BoundFlags holds the four values and the flags to test.
 * Both methods refill that checker before each matches call, so it keeps the last check's values
 * between calls.
 */
package unnamed;

import android.view.View;

public final class ChildViewFinder {
	public final BoundsCallback helper;
	public final BoundFlags boundsChecker;

	public ChildViewFinder(BoundsCallback helper) {
		this.helper = helper;
        BoundFlags flags = new BoundFlags();
        flags.flags = 0;
        this.boundsChecker = flags;
    }

	public final View findViewInRange(int fromIncl,
										 int toExcl,
										 int viewBoundsFlags,
										 int goodCandidateFlags)
	 {
		BoundsCallback helper = this.helper;
		int cStart = helper.getParentStart();
		int cEnd   = helper.getParentEnd();
		// The walk goes upward when toExcl is above fromIncl and downward otherwise, so fromIncl 5
		// and toExcl 0 visits 5, 4, 3, 2, 1. Equal bounds visit nothing and return null.
		int dir    = toExcl > fromIncl ? 1 : -1;
		View pref  = null;

		for (int i = fromIncl; i != toExcl; i += dir) {
			View o = helper.getChildAt(i);
			final int vStart = helper.getChildStart(o);
			final int vEnd   = helper.getChildEnd(o);

			BoundFlags checker = this.boundsChecker;
			     checker.parentStart = cStart;
			     checker.parentEnd = cEnd;
			     checker.childStart  = vStart;
			     checker.childEnd    = vEnd;

			if (viewBoundsFlags != 0) {
				checker.flags = viewBoundsFlags;
				if (checker.matches())
					return o;
			}
			if (goodCandidateFlags != 0) {
				checker.flags = goodCandidateFlags;

				if (checker.matches()) {
					// Later matches overwrite earlier ones, so with no viewBoundsFlags match the
					// result is the last good candidate in walk order. A flags value of 0 turns
					// that test off.
					pref = o;
				}
			}
		}

		return pref;
    }

	public final boolean isViewCompletelyVisible(View view) {
		BoundsCallback helper = this.helper;
		int cStart = helper.getParentStart();
		int cEnd   = helper.getParentEnd();
		final int vStart = helper.getChildStart(view);
		final int vEnd   = helper.getChildEnd(view);

		BoundFlags checker = this.boundsChecker;
		     checker.parentStart = cStart;
		     checker.parentEnd = cEnd;
		    checker.childStart = vStart;
		     checker.childEnd    = vEnd;

		// flags for a child lying fully inside the parent bounds
		checker.flags = 24579;

		return checker.matches();
    }
}
