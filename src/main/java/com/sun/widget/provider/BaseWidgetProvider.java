/*
 * Empty common base class for the app's widget providers; it adds no behaviour.
 */
package com.sun.widget.provider;

import android.appwidget.AppWidgetProvider;

public class BaseWidgetProvider extends AppWidgetProvider {


}
