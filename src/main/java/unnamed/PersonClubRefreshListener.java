/*
 * Forwards pull-to-refresh and load-more events from a RefreshLayout to the static request
 * handlers of a PersonClubResourceFragment, passing along both the fragment and the layout.
 */
package unnamed;

import com.sun.magic.widget.fragment.person.PersonClubResourceFragment;

public final class PersonClubRefreshListener implements OnLoadMoreListener, OnRefreshListener {
    public final PersonClubResourceFragment fragment;

    public PersonClubRefreshListener(PersonClubResourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        PersonClubResourceFragment.onLoadMoreRequest(this.fragment, layout);
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        PersonClubResourceFragment.onRefreshRequest(this.fragment, layout);
    }

}
