/*
 * Pure subclass whose widget ids are looked up under its own component name.
 */
package com.sun.widget.provider;

public class MagicWidgetProvider22 extends MagicWidgetProviderForColorOS1 {
}
