/*
 * Parses paging JSON into a Page of MDictBiz with fastjson, then checks that the records come out
 * typed and that hasNext follows the current and pages fields.
 */
package com.sun.common.model.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sun.common.model.entity.MDictBiz;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(testing.AppTestRunner.class)
public class PageTest {

    private static Page<MDictBiz> parse(String json) {
        // The anonymous TypeReference subclass keeps the MDictBiz type argument at runtime, so the
        // records are built as MDictBiz rather than as plain JSON objects.
        return JSON.parseObject(json, new TypeReference<Page<MDictBiz>>() {
        });
    }

    @Test
    public void serverPageTellsWhetherMoreFollow() {
        Page<MDictBiz> first = parse("{\"records\":[{\"dictValue\":\"1\",\"dictName\":\"早安\"}],\"total\":3,\"size\":1,\"current\":1,\"pages\":3}");
        assertEquals("早安", first.getRecords().get(0).getDictName());
        // Page 1 of 3 has more to follow; page 3 of 3, with the same total, does not.
        assertTrue(first.hasNext());
        assertFalse(parse("{\"records\":[],\"total\":3,\"size\":1,\"current\":3,\"pages\":3}").hasNext());
    }
}
