/*
 * Another registered provider with inherited handling; its simple name keys its full refresh.
 */
package com.sun.widget.provider;

public class MagicWidgetProvider12 extends MagicWidgetProviderForColorOS1 {
}
