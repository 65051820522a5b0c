/*
 * An edit text with one right-hand icon: an optional attribute icon while it is empty and a clear
 * icon while it has text, and a tap on the clear icon empties it. initAttributes reads both
 * drawables from the ClearEditText styleable, falls back to a built-in clear drawable, and makes
 * the view its own focus listener. Text changes reach onTextChanged through TextView and focus
 * changes reach onFocusChange; both choose the icon through updateCompoundDrawable. onTouchEvent
 * checks where a tap lands against the right edge, and an outside focus listener is kept and
 * called after each icon update.
 */
package com.pelbelor.qiaokao.aphone.live.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelbelor.yhqk.aphone.R;

import zhl.common.utils.DensityUtils;

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Non-null once initAttributes has run: it holds either the styled cet_clearIcon or the
     * built-in drawable.
     */
    private Drawable clearIcon;
    /**
     * May be null, and then an empty field shows no right-hand drawable at all.
     */
    private Drawable attrIcon;
    private TextWatcher textWatcher;
    /**
     * Holds the last outside listener passed in that is neither null nor this view.
     */
    private View.OnFocusChangeListener focusChangeListener;

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ClearEditText(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ClearEditText, defStyleAttr, 0);
        Drawable clearImg = typedArray.getDrawable(R.styleable.ClearEditText_cet_clearIcon);
        attrIcon = typedArray.getDrawable(R.styleable.ClearEditText_cet_attrIcon);

        // The built-in clear icon is loaded first and is replaced only when the layout supplies
        // cet_clearIcon.
        clearIcon = getResources().getDrawable(R.drawable.edite_text_clear_icon);
        if (null != clearImg) {
            clearIcon = clearImg;
        }
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with the bounds
        // already set, so both icons get their minimum size here before they are shown.
        clearIcon.setBounds(0, 0, clearIcon.getMinimumWidth(), clearIcon.getMinimumHeight());
        // Starting state: attrIcon is shown when one is given; otherwise the clear icon is passed
        // in hidden (visible false), which leaves the slot empty but sets the padding.
        if (null != attrIcon) {
            attrIcon.setBounds(0, 0, attrIcon.getMinimumWidth(), attrIcon.getMinimumHeight());
            updateCompoundDrawable(true,attrIcon);
        } else{
            updateCompoundDrawable(false,clearIcon);
        }
        // The icon logic runs from TextView's own onTextChanged; the overrides below keep the view
        // as the focus listener and pass outside text watchers on to TextView.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // The superclass always receives this view, so a caller's listener cannot replace the icon
        // logic.
        super.setOnFocusChangeListener(this);
        if (null == l || l == this) {
        } else {
            this.focusChangeListener = l;
        }
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // The view itself is not registered: TextView already calls this class's onTextChanged on
        // each change. An outside watcher is registered with TextView, so it gets each of its
        // three callbacks once.
        if (null == watcher || watcher == this) {
        } else {
            super.addTextChangedListener(watcher);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (text.length() > 0) {
            updateCompoundDrawable(true,clearIcon);
        } else {
            updateCompoundDrawable(true,attrIcon);
        }
        if (null != textWatcher) {
            textWatcher.onTextChanged(text, start, before, count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        if (null != textWatcher) {
            textWatcher.beforeTextChanged(text, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (null != textWatcher) {
            textWatcher.afterTextChanged(text);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When focused, the icon follows the text as in onTextChanged; when unfocused, a field
        // with text hides the clear icon and an empty field still shows attrIcon.
        if (hasFocus) {
            Editable text = getText();
            if (text.length() > 0) {
                updateCompoundDrawable(true,clearIcon);
            } else {
                updateCompoundDrawable(true,attrIcon);
            }
        } else {
            if (getText().length() > 0) {
                updateCompoundDrawable(false,clearIcon);
            } else {
                updateCompoundDrawable(true,attrIcon);
            }
        }
        // The outside listener runs after the icon update, so it sees the new drawable.
        if (null != focusChangeListener) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * A null drawable empties all four compound slots. A non-null drawable goes into the right
     * slot (index 2) only when visible, and the 5dp padding is set in both cases.
     */
    protected void updateCompoundDrawable(boolean visible, Drawable drawable) {
        if (drawable != null) {
            setCompoundDrawables(null, null, visible ? drawable : null, null);
            setCompoundDrawablePadding(DensityUtils.dip2px(getContext(), 5));
        } else {
            setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the right slot empty, for example a hidden clear icon or an empty field with no
        // attrIcon, touches go straight to the superclass.
        if (getCompoundDrawables()[2] == null) {
            return super.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The tap zone is a strip as wide as clearIcon, ending at the right padding edge.
            // Example: width 600, right padding 20 and an icon 40 wide mean an ACTION_UP with 540
            // < x < 580 empties the text. The zone uses clearIcon's width even when attrIcon fills
            // the slot.
            boolean xAvailable = (event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());
            boolean bounds = (event.getX() < ((getWidth() - getPaddingRight())));
            boolean touchable = xAvailable && bounds;
            if (touchable) {
                this.setText("");
            }
        }
        // The event still reaches the superclass after a clear, so cursor and focus handling run
        // as usual.
        return super.onTouchEvent(event);
    }

}
