/*
 * Builds a FormatResult from the ranges held by the RangeManager base. The text is copied in, and
 * each FormatRange whose inserted data is a user or topic mention becomes a FormatItemResult
 * carrying its start index and length, filed into a user list or a topic list.
 */
package com.sun.cus.view.text.mention.edit.util;

import com.sun.cus.view.text.mention.bean.FormatItemResult;
import com.sun.cus.view.text.mention.bean.FormatRange;
import com.sun.cus.view.text.mention.bean.FormatResult;
import com.sun.cus.view.text.mention.bean.MentionTopic;
import com.sun.cus.view.text.mention.bean.MentionUser;
import com.sun.cus.view.text.mention.bean.Range;

import java.util.ArrayList;
import java.util.Collections;

public class FormatRangeManager extends RangeManager {
    /**
     * 获取格式化结果
     *
     * @param text 文本
     * @return FormatResult
     */
    public FormatResult getFormatResult(String text) {
        FormatResult formatResult = new FormatResult();
        formatResult.setText(text);
        // With no ranges, the result carries only the text and its user and topic lists are never
        // set.
        if (isEmpty()) return formatResult;
        ArrayList<Range> list = get();
        // Sorting by Range's natural order makes each output list follow that order.
        Collections.sort(list);
        ArrayList<FormatItemResult> userList = new ArrayList<>();
        ArrayList<FormatItemResult> topicList = new ArrayList<>();
        for (Range range : list) {
            // Plain Ranges are skipped, and FormatRanges whose data is neither a user nor a topic
            // are dropped too.
            if (!(range instanceof FormatRange)) continue;
            FormatRange formatRange = (FormatRange) range;
            FormatRange.FormatData ft = formatRange.getConvert();
            if (formatRange.getInsertData() instanceof MentionUser) {
                FormatItemResult t = ft.formatResult();
                t.setFromIndex(range.getFrom());
                // Length is the span end minus start, so from 3 to 8 gives 5.
                t.setLength(range.getTo() - range.getFrom());
                userList.add(t);
            } else if (formatRange.getInsertData() instanceof MentionTopic) {
                FormatItemResult t = ft.formatResult();
                t.setFromIndex(range.getFrom());
                t.setLength(range.getTo() - range.getFrom());
                topicList.add(t);
            }
        }
        formatResult.setUserList(userList);
        formatResult.setTopicList(topicList);
        return formatResult;
    }
}
