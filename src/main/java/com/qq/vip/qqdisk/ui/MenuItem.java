/*
 * Makes a LinearLayout pass a pressed look down to its child views while it has focus, not only
 * while it is touched, so children show the same highlight under key focus. The public
 * isDispatchFocused flag turns this focus-driven pressing on or off; it comes from the
 * dispatch_focused layout attribute or from setIsDispatchFocused. Android's drawable-state, press
 * and focus callbacks each push the combined state to the children.
 */
package com.qq.vip.qqdisk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qq.vip.qqdisk.R;

public class MenuItem extends LinearLayout {

    /**
     * Defaults to true and is public, so callers may flip it without the setter.
     */
    public boolean isDispatchFocused = true;

    public MenuItem(Context context) {
        this(context, null);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomerLayout);
        // A missing attribute or null attrs leaves the default true.
        isDispatchFocused = typedArray.getBoolean(R.styleable.CustomerLayout_dispatch_focused, true);
        typedArray.recycle();
    }

    public void setIsDispatchFocused(boolean dispatchFocused) {
        isDispatchFocused = dispatchFocused;
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Children look pressed while this view is touched, or while it is focused and the flag is
        // set.
        dispatchSetPressed(this.isPressed() || (this.isFocused() && isDispatchFocused));
    }

    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // super.setPressed(false) clears the children's pressed state, so focus-driven pressing is
        // put back while focus and the flag remain.
        if (!pressed && this.isFocused() && isDispatchFocused) {
            dispatchSetPressed(true);
        }
    }

    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining or losing focus sets the children's pressed state directly; this call does not
        // check the flag.
        dispatchSetPressed(gainFocus);
    }
}
