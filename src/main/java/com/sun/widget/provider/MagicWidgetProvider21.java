/*
 * Adds nothing to its parent; the runtime class name separates its logs and keys.
 */
package com.sun.widget.provider;

public class MagicWidgetProvider21 extends MagicWidgetProviderForColorOS1 {
}
