/*
 * A single-line EditText whose soft keyboard shows a search key. Every constructor runs init,
 * which installs one editor-action listener. On the search action or an Enter press, that listener
 * hides the keyboard and then calls the listener set through setOnSearchClickListener, if there is
 * one.
 */
package com.example.lx.commlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 搜索输入框: 点击软键盘上的搜索键(或回车)时收起键盘并回调 OnSearchClickListener
 */
public class SearchEditText extends EditText {

    /**
     * 搜索键点击回调
     */
    public interface OnSearchClickListener {
        void onSearchClick(View view);
    }

    private OnSearchClickListener listener;

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Can be set or replaced at any time. With null, a search only hides the keyboard.
     */
    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }

    private void init() {
        // One line, with a search key on the soft keyboard.
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key, or an Enter key press.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    if (listener != null) {
                        listener.onSearchClick(SearchEditText.this);
                    }
                    // Returning true consumes the action, so the editor does not run its own
                    // default handling for it.
                    return true;
                }
                return false;
            }
        });
    }
}
