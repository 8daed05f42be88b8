/*
 * Inserts text into an EditText at the caret, or replaces the current selection with it, and then
 * moves the caret to just after the new text.
 */
package com.sun.idea.util.view;

import android.widget.EditText;

/**
 * EditText 工具类
 * <p>
 * 用法：EditTextUtils.insertText(etContent, emojiName);
 */
public class EditTextUtils {

    /**
     * 在光标处插入文本，选中状态下直接替换所选文本
     *
     * @param contentEdit 需要插入文本的EditText框
     * @param inputText   插入的内容
     */
    public static void insertText(EditText contentEdit, String inputText) {
        if (contentEdit == null || inputText == null || inputText.isEmpty()) {
            return;
        }
        // Selection start and end can come in either order, so min and max put them in order
        // before use.
        int start = Math.min(contentEdit.getSelectionStart(), contentEdit.getSelectionEnd());// 起始位置
        int end = Math.max(contentEdit.getSelectionStart(), contentEdit.getSelectionEnd());// 结束位置
        int length = inputText.length();
        // An unfocused field with no selection gets the text appended at the end instead of at its
        // stale caret position.
        if (!contentEdit.hasFocus() && start == end) {// 没获取焦点，直接添加
            contentEdit.getText().append(inputText);
            contentEdit.setSelection(contentEdit.getText().length());// 将光标移至文字末尾
            return;
        }
        if (start != end) {// 选中状态，直接替换
            contentEdit.getText().replace(start, end, inputText);
            contentEdit.setSelection(start + length);// 将光标移至插入内容之后
            return;
        }
        contentEdit.getText().insert(start, inputText);// 在光标处插入内容
        contentEdit.setSelection(start + length);// 将光标移至插入内容之后
    }
}
