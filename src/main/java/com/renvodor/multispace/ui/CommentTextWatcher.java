/*
 * After every edit, sends message 12 to the layout's handler when the text is non-empty. While the
 * layout is enabled, it also sets CommentEditorLayout.maxLength to 15 or 200, depending on
 * TextValidator.check.
 */
package com.renvodor.multispace.ui;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.renvodor.multispace.util.TextValidator;

/**
 * 评论输入框的文字监听，根据内容切换最大长度
 */
final class CommentTextWatcher implements TextWatcher {
    final CommentEditorLayout layout;

	 CommentTextWatcher(CommentEditorLayout commentEditorLayout) {
		layout = commentEditorLayout;
	}

	@Override
	public void afterTextChanged(Editable edit) {
        if (layout.handler != null && edit.toString().length() > 0) {
        	Message message = new Message();
            message.what = 12;
            layout.handler.sendMessage(message);
        }
        
        
        if (layout.enabled) {
            if (TextValidator.check(edit.toString())) {
                // maxLength is static, so the new limit applies to every CommentEditorLayout at
                // once.
                CommentEditorLayout.maxLength = 15;
            } else {
                CommentEditorLayout.maxLength = 200;
            }
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
