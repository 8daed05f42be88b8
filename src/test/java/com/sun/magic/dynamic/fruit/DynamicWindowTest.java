package com.sun.magic.dynamic.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sun.common.model.NoticeDataModelVo;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.DynamicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DynamicWindowTest {

    // A notice of an app on the island's list is shown in the island's overlay window.
    @Test
    public void noticeOfChosenAppShowsInTheIsland() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        DynamicConfig config = DynamicConfig.getInstance(context);
        config.setIsDynamic(true);
        config.setAppNotice(true);
        config.setAppNoticePkg("com.example.chat");
        NoticeDataModelVo notice = new NoticeDataModelVo();
        notice.setPkg("com.example.chat");
        notice.setTitle("Ann");
        notice.setText("Lunch at noon?");

        assertTrue(DynamicWindow.getInstanceShow(context).sendNoticeMsg(notice));
        // The content is bound when the enter animation ends.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        String shown = null;
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            TextView content = root.findViewById(R.id.item_content_tv);
            if (content != null) shown = content.getText().toString();
        }
        assertEquals("Lunch at noon?", shown);
        DynamicWindow.closeAndClear();
    }
}
