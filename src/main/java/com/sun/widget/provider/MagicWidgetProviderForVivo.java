/*
 * Empty subclass; its parent supplies every callback, keyed by this name.
 */
package com.sun.widget.provider;

public class MagicWidgetProviderForVivo extends MagicWidgetProviderForColorOS1 {



}
