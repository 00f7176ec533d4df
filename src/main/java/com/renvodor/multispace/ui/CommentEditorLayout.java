/*
 * After inflation the layout takes its first EditText child, attaches a CommentTextWatcher to it
 * and applies maxLength. Message 12 on the main-thread handler applies maxLength again. maxLength
 * is static, so a new value reaches every instance at its next apply.
 */
package com.renvodor.multispace.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Holds the feedback editor and caps its length: 15 for a phone number, 200 for other text.
 */
public class CommentEditorLayout extends LinearLayout {
    static int maxLength = 200;
    boolean enabled = true;
    private EditText editor;

    /**
     * Message 12 applies the current maxLength to the editor.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 12) {
                applyMaxLength();
            }
        }
    };

    public CommentEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are searched, and the loop stops at the first EditText it finds.
        for (int i = 0; i < getChildCount() && editor == null; i++) {
            if (getChildAt(i) instanceof EditText) {
                editor = (EditText) getChildAt(i);
            }
        }
        if (editor != null) {
            editor.addTextChangedListener(new CommentTextWatcher(this));
            applyMaxLength();
        }
    }

    private void applyMaxLength() {
        if (editor != null) {
            // setFilters replaces every filter on the editor, so a length limit set in XML does
            // not survive.
            editor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }
}
