package com.sun.magic.widget.configure.unified;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sun.magic.widget.db.dao.WidgetDaoImpl;

/**
 * Callback handed to {@link WidgetConfigModule} so the module can:
 *  - request a new live preview
 *  - show / hide a loading dialog
 *  - kick off an in-module activity that returns a result
 */
public interface ModuleHost {

    Context getContext();

    Activity getActivity();

    void requestPreviewUpdate();

    void showLoad(boolean show);

    /**
     * Codes 50 to 56 are reserved by BaseWidgetConfigModule; modules should use RC_CUSTOM_BASE and
     * above.
     */
    void startActivityForResult(Intent intent, int requestCode);

    WidgetDaoImpl getWidgetDao();

    /**
     * Passed when saving the background file.
     */
    int getWidgetId();
}
