/*
 * Wraps an AutoCompleteTextView in a RelativeLayout and pins an arrow image to its right edge, so
 * tapping the arrow opens the full suggestion list. Each constructor builds the inner view with
 * the same arguments and then calls init, which lays out both children and wires up the arrow
 * click. The inner view never filters on typing and closes the popup whenever its text changes, so
 * the list appears only from the arrow. Callers reach the text field through getView to set its
 * adapter and text.
 */
package com.qq.vip.qqdisk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DropdownView extends RelativeLayout {
    private ImageView arrow;
    private AutoCompleteView autoCompleteView;

    /**
     * Used by init both as this view's own layout params and as the template copied for the text
     * field, giving full width and content height.
     */
    private final LayoutParams para = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

    public DropdownView(Context context) {
    super(context);
    autoCompleteView = new AutoCompleteView(context);
    init(context);
}

    public DropdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoCompleteView = new AutoCompleteView(context, attrs);
        init(context);
    }

    public DropdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        autoCompleteView = new AutoCompleteView(context, attrs, defStyle);
        init(context);
    }



    private void init(Context context) {
        this.setLayoutParams(para);
        this.setPadding(0, 0, 0, 0);
        LayoutParams p = new LayoutParams(
            (ViewGroup.MarginLayoutParams) para);
        addView(autoCompleteView, p);

        arrow = new ImageView(context);
        arrow.setPadding(10, 0, 10, 0);
        LayoutParams p1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        p1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // These rules work only because the inner view's constructor has already given it a fixed
        // id; together they stretch the arrow to the field's height.
        p1.addRule(RelativeLayout.ALIGN_TOP, autoCompleteView.getId());
        p1.addRule(RelativeLayout.ALIGN_BOTTOM, autoCompleteView.getId());
        addView(arrow, p1);
        arrow.setImageResource(R.drawable.login_input_arrow);
        arrow.setClickable(true);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list only when an adapter has at least one entry and the popup is not
                // already open; taps with a missing or empty adapter do nothing.
                if(autoCompleteView.getAdapter() != null &&
                    autoCompleteView.getAdapter().getCount()>0 &&
                    !autoCompleteView.isPopupShowing()) {
                    autoCompleteView.showDropDown();
                }
            }
        });
    }

    private class AutoCompleteView extends AutoCompleteTextView {
        private boolean inited;

        public AutoCompleteView(Context context) {
            super(context);
            this.setId(526);
            inited = true;
        }

        public AutoCompleteView(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.setId(526);
            inited = true;
        }

        public AutoCompleteView(Context context, AttributeSet attrs,
            int defaultStyle) {
            super(context, attrs, defaultStyle);
            this.setId(526);
            inited = true;
        }

        /* 此函数作用是，即使未输入字符，也显示下拉式选择框*/
        @Override
        public boolean enoughToFilter() {
            return true;
        }

        @Override
        public boolean isPopupShowing() {
            // While the superclass constructor runs, inited is still false, so any early call,
            // such as one from onTextChanged, reports no popup instead of delegating.
            return inited ? super.isPopupShowing() : false;
        }

        /**
         * Left empty so typed text never narrows or reopens the suggestion list.
         */
        @Override
        protected void performFiltering(CharSequence text, int keyCode) {
        }

        @Override
        protected void onTextChanged(CharSequence text, int start,
            int before, int after) {
            super.onTextChanged(text, start, before, after);
            // Any text change closes an open list, so the list reopens only through the arrow.
            if (isPopupShowing()) {
                dismissDropDown();
            }

        }
    }

    /**
     * Exposes the inner field so callers can attach an adapter and read or set its text.
     */
    public AutoCompleteTextView getView() {
        return autoCompleteView;
    }


}
