package com.sun.sentence.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sun.common.model.entity.MDictBiz;
import com.sun.quickpay.configs.CacheDataConfig;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(testing.AppTestRunner.class)
public class SentenceCategoryHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bundledCategoriesUntilTheServerListIsKept() {
        assertEquals("LOVE", SentenceCategoryHelper.getCodeByPosition(context, 0));
        assertNull(SentenceCategoryHelper.getCodeByPosition(context, 99));
        assertEquals("POETRY", SentenceCategoryHelper.getCodeByName(context, "诗词"));
        assertEquals("旧分类", SentenceCategoryHelper.getDisplayName(context, "GONE", "旧分类"));

        MDictBiz biz = new MDictBiz();
        biz.setDictValue("NIGHT");
        biz.setDictName("晚安");
        CacheDataConfig.getInstance(context).setSentenceCategoryList(Collections.singletonList(biz));
        assertEquals(0, SentenceCategoryHelper.getPositionByCode(context, "NIGHT"));
        assertEquals(-1, SentenceCategoryHelper.getPositionByCode(context, "LOVE"));
        assertEquals("晚安", SentenceCategoryHelper.getDisplayName(context, "NIGHT", "x"));
    }
}
