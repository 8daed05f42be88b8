/*
 * Provider class that inherits all widget handling; TAG and KEY become its runtime name.
 */
package com.sun.widget.provider;

public class MagicWidgetProvider11 extends MagicWidgetProviderForColorOS1 {
}
