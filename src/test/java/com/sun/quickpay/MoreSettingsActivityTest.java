package com.sun.quickpay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.quickpay.configs.AppConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MoreSettingsActivityTest {

    @Test
    public void switchesStoreTheirSettingsAndTheProviderRereadsClickEdit() {
        MoreSettingsActivity activity = Robolectric.setupActivity(MoreSettingsActivity.class);
        MagicWidgetWidgetProvider.isClickEdit = Boolean.FALSE;
        assertFalse(AppConfig.getIsClickEditWidget(activity));

        activity.findViewById(R.id.ms_click_edit_sw).performClick();
        activity.findViewById(R.id.ms_boot_refresh_sw).performClick();

        assertTrue(AppConfig.getIsClickEditWidget(activity));
        assertTrue(AppConfig.getIsBootStartRefresh(activity));
        assertNull(MagicWidgetWidgetProvider.isClickEdit);
    }
}
