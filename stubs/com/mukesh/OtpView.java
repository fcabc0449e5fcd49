// Stand-in for OtpView (com.mukesh.OtpView): a plain digit field of itemCount digits (the layout's app:itemCount,
// else android:maxLength, else 4) that tells its listener when the last digit is entered.
package com.mukesh;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Digits show as plain text in one field here, unlike OtpView, which draws each digit in its own
 * box or line.
 */
public class OtpView extends AppCompatEditText {
    private final int itemCount;
    private OnOtpCompletionListener listener;

    public OtpView(Context context) {
        this(context, null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int count = 4;
        if (attrs != null) {
            count = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", count);
            count = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "itemCount", count);
        }
        itemCount = count;
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemCount)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null && s.length() == itemCount) listener.onOtpCompleted(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        this.listener = listener;
    }
}
