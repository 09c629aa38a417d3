/*
 * A bottom-anchored menu dialog that lays out its OptionMenuItem views in a TableLayout grid, with
 * separator views between and around the cells. Callers add items before showing. onStart sizes
 * the window to the screen minus the status bar, builds the rows from mItems and plays an enter
 * animation. dismiss plays an exit animation, and its listener calls dismissMenu. dismissMenu
 * detaches every row and item so the same item views can be placed again on the next show, then
 * closes the dialog.
 */
package com.qq.vip.qqdisk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.qq.vip.qqdisk.R;

import java.util.ArrayList;

public class OptionMenu extends ModelDialog {

    /**
     * Grid columns used when the window is taller than it is wide; the landscape count applies
     * otherwise.
     */
    private static final int NUM_PER_LINE_PORTRAIT = 3;
    private static final int NUM_PER_LINE_LANDSCAPE = 5;
    /**
     * Items in display order, filled row by row into the grid.
     */
    private ArrayList<OptionMenuItem> mItems;
    private int mSeparaterWidth;
    private int mSeparaterHeight;
    /**
     * Display density of the owning activity, used to scale item height from density-independent
     * units to pixels.
     */
    private float mDensity = 1;
    private TableLayout mMenu;
    /**
     * Attached to the exit animation, so the real dismissal waits until the animation ends.
     */
    private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            dismissMenu();
        }
    };

    /**
     * Takes an Activity so the display metrics and the owner activity are available. Separator
     * sizes are read as whole pixels from dimension resources.
     */
    public OptionMenu(Activity context) {
        super(context, R.style.QQMusicDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mItems = new ArrayList<OptionMenuItem>(1);
        mSeparaterWidth = context.getResources().getDimensionPixelSize(
                R.dimen.menu_separater_width);
        mSeparaterHeight = context.getResources().getDimensionPixelSize(
                R.dimen.menu_separater_height);
        this.setOwnerActivity(context);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.option_menu);
        LinearLayout topSpace = (LinearLayout) findViewById(R.id.top_space);
        topSpace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        mMenu = (TableLayout) findViewById(R.id.option_menu);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // setFullScreen must run first, because showMenu reads the window width and height it
        // sets.
        setFullScreen();
        showMenu();
    }

    private void showMenu() {
        final TableLayout menu = mMenu;

        int itemSize = mItems.size();
        // With no items, no rows are built and no enter animation plays.
        if (itemSize <= 0) {
            return;
        }

        int windowWidth = getWindow().getAttributes().width;
        int windowheigh = getWindow().getAttributes().height;

        // When width equals height, the window counts as landscape.
        int numPerLine = ((windowWidth < windowheigh) ? NUM_PER_LINE_PORTRAIT : NUM_PER_LINE_LANDSCAPE);

        // Worked case: 7 items in portrait give fullLines 2, actualLines 3 and numLastLine 1.
        int fullLines = itemSize / numPerLine;
        int actualLines = (itemSize + numPerLine - 1) / numPerLine;
        int numLastLine = itemSize % numPerLine;

        int separaterWidthSum = mSeparaterWidth * (numPerLine + 1);
        // There is one separator on each side of every cell, so numPerLine + 1 of them. For
        // example, width 480 and separator 2 give a sum of 8, and (480 - 8) / 3 = 157 with integer
        // truncation.
        int itemWidth = (windowWidth - separaterWidthSum) / numPerLine;
        // 133 / actualLines is integer division done before scaling. For example, 3 lines give 44,
        // and at density 1.5 that becomes 66 pixels.
        int itemHight = (int) (133 / actualLines * getDensity());

        // A top rule comes first; each row then adds its own rule below it.
        menu.addView(new HorizontalSeparater(getContext()), ViewGroup.LayoutParams.MATCH_PARENT,
                mSeparaterHeight);

        TableRow tr;
        for (int i = 0; i < fullLines; i++) {
            tr = new TableRow(getContext());
            menu.addView(tr, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int j = 0; j < numPerLine; j++) {
                tr.addView(new VerticalSeparater(getContext()), mSeparaterWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Row-major index: row i, column j.
                tr.addView(mItems.get((i * numPerLine) + j), itemWidth, itemHight);
            }
            // Closing vertical separator on the right edge, matching the numPerLine + 1 count used
            // for itemWidth.
            tr.addView(new VerticalSeparater(getContext()), mSeparaterWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            menu.addView(new HorizontalSeparater(getContext()), ViewGroup.LayoutParams.MATCH_PARENT,
                    mSeparaterHeight);
        }
        // The partial last row holds the remaining items at the same fixed cell width as full
        // rows.
        if (numLastLine > 0) {
            tr = new TableRow(getContext());
            menu.addView(tr, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int j = 0; j < numLastLine; j++) {
                tr.addView(new VerticalSeparater(getContext()), mSeparaterWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                tr.addView(mItems.get((fullLines * numPerLine) + j), itemWidth, itemHight);
            }
            tr.addView(new VerticalSeparater(getContext()), mSeparaterWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            menu.addView(new HorizontalSeparater(getContext()), ViewGroup.LayoutParams.MATCH_PARENT,
                    mSeparaterHeight);
        }
        Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.options_menu_enter);
        menu.startAnimation(an);
    }

    /**
     * Indexes out of range are ignored.
     */
    public void setEnable(int index, boolean b) {
        if (index >= 0 && index < mItems.size()) {
            OptionMenuItem optionItem = mItems.get(index);
            if (optionItem != null) {
                optionItem.setEnable(b);
            }
        }
    }

    public float getDensity() {
        return mDensity;
    }

    /**
     * Only the list changes, so a menu already on screen keeps the view until the grid is rebuilt
     * on the next start.
     */
    public void remove(int index) {
        if (index >= 0 && index < mItems.size()) {
            mItems.remove(index);
        }
    }

    /**
     * Overrides Dialog.dismiss so closing is deferred: the exit animation runs and mAnimListener
     * then calls dismissMenu. Taps on the top space and the menu key also close through here.
     */
    public void dismiss() {
        Animation an = AnimationUtils.loadAnimation(getContext(), R.anim.options_menu_exit);
        an.setAnimationListener(mAnimListener);
        mMenu.startAnimation(an);
    }

    /**
     * Creates the item with this dialog's context and appends it; the item is returned so callers
     * can adjust it further.
     */
    public OptionMenuItem addMenuItem(int id, int menuImageResId, int menuTextResId,
            View.OnClickListener menuListener) {
        OptionMenuItem item = new OptionMenuItem(getContext(), id, menuImageResId, menuTextResId,
                menuListener);
        mItems.add(item);
        return item;
    }

    public OptionMenuItem addMenuItem(OptionMenuItem item) {
        mItems.add(item);
        return item;
    }

    /**
     * Returns the first item whose id matches, or null when none does.
     */
    public OptionMenuItem findItem(int id) {
        if (mItems != null) {
            OptionMenuItem item = null;
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).getMenuId() == id) {
                    item = mItems.get(i);
                    break;
                }
            }
            return item;
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // A first press of the menu key closes a showing menu; held-key repeats and other keys go
        // to ModelDialog's handling.
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0) && isShowing()) {
            dismiss();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private class HorizontalSeparater extends View {
        public HorizontalSeparater(Context context) {
            super(context);
            setBackgroundResource(R.drawable.menu_line_horizontal);
        }
    }

    private class VerticalSeparater extends View {
        public VerticalSeparater(Context context) {
            super(context);
            setBackgroundResource(R.drawable.menu_line_vertical);
        }
    }

    /**
     * removeAllViews drops the rows and separators, but each item is still a child of its
     * TableRow. Without detaching it, adding it to a new row on the next show would fail, because
     * a view can have only one parent.
     */
    private void removeView() {
        mMenu.removeAllViews();
        for (View v : mItems) {
            removeViewFromParent(v);
        }
    }

    private void removeViewFromParent(View v) {
        ViewGroup vg = (ViewGroup) v.getParent();
        if (vg != null) {
            vg.removeView(v);
        }
    }

    /**
     * Public so it can close the menu at once without the exit animation.
     */
    public void dismissMenu() {
        removeView();
        super.dismiss();
    }

    /**
     * Anchors the window to the bottom at full display width, with height equal to the display
     * height minus the status-bar dimension. A light dim of 0.1 is applied behind it.
     */
    public void setFullScreen() {
        WindowManager manage = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = manage.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.y = 0;
        p.width = display.getWidth();
        p.height = display.getHeight()
                - Math.round(getContext().getResources().getDimension(
                        R.dimen.statebar_height));
        p.dimAmount = 0.1f;
        getWindow().setAttributes(p);
    }
}
