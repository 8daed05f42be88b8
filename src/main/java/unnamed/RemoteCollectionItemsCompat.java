/*
 * Same single step as RemoteCollectionHelper.newItemsBuilder: each call hands back a new, unshared
 * collection-items builder.
 */
package unnamed;

import android.widget.RemoteViews;

/** Outlined API 31 step: a new builder of RemoteViews collection items. */
public final class RemoteCollectionItemsCompat {

    public static RemoteViews.RemoteCollectionItems.Builder newBuilder() { return new RemoteViews.RemoteCollectionItems.Builder(); }
}
