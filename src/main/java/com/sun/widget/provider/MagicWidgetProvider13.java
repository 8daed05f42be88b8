/*
 * Inherits every callback unchanged; its own simple name is used for logging and task keys.
 */
package com.sun.widget.provider;

public class MagicWidgetProvider13 extends MagicWidgetProviderForColorOS1 {
}
