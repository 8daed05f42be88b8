/*
 * Checks that the static lock() succeeds only between onServiceConnected and destroy, and that a
 * successful call performs the lock-screen global action once.
 */
package com.sun.accessibility.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LockAccessibilityServiceTest {

    @Test
    public void locksOnlyWhileTheServiceIsConnected() {
        // Not enabled by the user: the widget falls back to the device-admin lock.
        assertFalse(LockAccessibilityService.lock());

        // create() runs only onCreate, so onServiceConnected is called by hand to put the service
        // in its connected state.
        ServiceController<LockAccessibilityService> controller = Robolectric.buildService(LockAccessibilityService.class).create();
        LockAccessibilityService service = controller.get();
        service.onServiceConnected();
        assertTrue(LockAccessibilityService.lock());
        // Exactly one action is recorded, from the single successful lock() call above.
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN),
                shadowOf(service).getGlobalActionsPerformed());

        // Destroying the service ends its connection, so lock() reports failure again.
        controller.destroy();
        assertFalse(LockAccessibilityService.lock());
    }
}
