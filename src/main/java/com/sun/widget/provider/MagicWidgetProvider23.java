/*
 * Inherits routing and queuing; getClass() gives it its own component and key.
 */
package com.sun.widget.provider;

public class MagicWidgetProvider23 extends MagicWidgetProviderForColorOS1 {
}
