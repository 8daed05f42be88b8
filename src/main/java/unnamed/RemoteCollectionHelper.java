/*
 * Every call returns its own new RemoteViews.RemoteCollectionItems.Builder; nothing is cached, so
 * two callers never share a builder.
 */
package unnamed;

import android.widget.RemoteViews;

/** Outlined API 31 step: a new builder of RemoteViews collection items. */
public final class RemoteCollectionHelper {

    public static RemoteViews.RemoteCollectionItems.Builder newItemsBuilder() { return new RemoteViews.RemoteCollectionItems.Builder(); }
}
