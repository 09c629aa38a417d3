/*
 * A focusable menu cell, inflated from a layout holding an icon and a label, that carries an
 * integer id which OptionMenu.findItem searches by. setEnable switches clickability, the
 * focus-press behaviour inherited from MenuItem, and the icon, label and text colour between the
 * normal and disabled looks.
 */
package com.qq.vip.qqdisk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.vip.qqdisk.R;

public class OptionMenuItem extends MenuItem {

    private static final String TAG = "OptionMenuItem";

    /**
     * Both colours are read with getInteger from colour resources when the item is built.
     */
    public int textDisableColor;
    private int textColor;
    protected ImageView mImage;
    protected TextView mText;
    protected int mMenuId;

    public OptionMenuItem(Context context) {
        // Zeros and a null listener give an item with no icon, no text and no click listener.
        this(context, 0, 0, 0, null);
    }

    public OptionMenuItem(Context context, int menuItemId, int menuImageResId, int menuTextResId,
            View.OnClickListener listener) {
        super(context);
        textColor = context.getResources().getInteger(R.color.option_menu_text_color);
        textDisableColor = context.getResources().getInteger(R.color.option_menu_text_disable_color);
        LayoutInflater.from(context).inflate(R.layout.option_menu_item, this);
        mMenuId = menuItemId;
        mImage = (ImageView) findViewById(R.id.menu_icon);
        mText = (TextView) findViewById(R.id.menu_text);
        // Resource ids of 0 or below are skipped. An OutOfMemoryError while loading the background
        // is swallowed, leaving the icon blank.
        if (menuImageResId > 0) {
            try {
                mImage.setBackgroundResource(menuImageResId);
            } catch (OutOfMemoryError e) {
            }
        }
        if (menuTextResId > 0)
            mText.setText(menuTextResId);
        setFocusable(true);
        setOnClickListener(listener);
    }

    /**
     * Takes a boxed Boolean, so a null argument fails when it is unboxed.
     */
    public void setEnable(Boolean enabled) {
        setClickable(enabled);
        // Disabled items also stop pressing their children while focused.
        setIsDispatchFocused(enabled);
        if (mImage != null) {
            mImage.setEnabled(enabled);
        }
        if (mText != null) {
            mText.setEnabled(enabled);
            mText.setTextColor(enabled ? textColor : textDisableColor);
        }
    }

    public void setMenuId(int menuId){
        mMenuId = menuId;
    }
    
    public int getMenuId(){
        return mMenuId;
    }
    
    /**
     * As in the constructor, running out of memory leaves the previous background in place.
     */
    public void setMenuIcon(int resId){
        try {
            mImage.setBackgroundResource(resId);
        } catch (OutOfMemoryError e) {
        }
    }
}
