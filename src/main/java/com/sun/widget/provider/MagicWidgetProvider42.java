/*
 * Inherits all provider behaviour; the runtime class supplies its name, key and component.
 */
package com.sun.widget.provider;

public class MagicWidgetProvider42 extends MagicWidgetProviderForColorOS1 {
}
