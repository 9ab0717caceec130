/*
 * Each of the three constructors sets one behavior: no limits, a display-width limit, or moving
 * focus at a set length. The cursor is always hidden while the field is empty. beforeTextChanged
 * saves the text before each edit, and afterTextChanged puts it back when the new text is too
 * wide.
 */
package com.huawei.videocallphone.utils;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.videocallphone.app.VideoCallApplication;

/**
 * 监听edittext变化：限制文本显示宽度，控制光标显示，输入达到指定长度后将焦点移到按钮
 */
public class LoginTextWatcher implements TextWatcher {
    private EditText et;
    private Paint p;
    private boolean autoFocus;
    private View button;
    private int autoFocusLen;
    /**
     * -1 means no width limit; only the two-argument constructor sets another value.
     */
    private int maxWidth = -1;
    private String str;
    private boolean isFull;

    public LoginTextWatcher(EditText et) {
        super();
        // A new Paint has the default text size, not the EditText's, so widths are measured at
        // that size.
        this.p = new Paint();
        this.et = et;
    }

    public LoginTextWatcher(EditText et, int maxDisplayWidth) {
        super();
        p = new Paint();
        this.et = et;
        this.maxWidth = maxDisplayWidth;
        str = et.getText().toString();
    }

    public LoginTextWatcher(EditText et, boolean autofocus, View button, int len) {
        super();
        p = new Paint();
        this.et = et;
        this.autoFocusLen = len;
        this.button = button;

        this.autoFocus = autofocus;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (maxWidth != -1) {
            if (maxWidth < p.measureText(s.toString())) {
                Toast.makeText(VideoCallApplication.getContext(), "超出姓名最大限制", Toast.LENGTH_SHORT)
                        .show();
                // setText runs this watcher again, but the restored text already fit, so the
                // second pass leaves it unchanged; the cursor is then put at the end.
                et.setText(str);
                et.setSelection(et.getText().toString().length());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        str = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (et.length() == 0) {
            et.setCursorVisible(false);
        } else {
            et.setCursorVisible(true);
        }
        if (autoFocus) {
            // Focus moves only when the length equals autoFocusLen exactly; with 11, typing the
            // 11th character moves it, but a paste that jumps past 11 does not.
            if (s.toString().length() == autoFocusLen) {
                button.requestFocus();
            }
        }
    }
}
