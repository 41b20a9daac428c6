// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (jfeinstein10 SlidingMenu library):
// not served; only the members the app calls. No drag or slide animation: the menu ("behind" view)
// is shown over the content, leaving behindOffset pixels of the content visible beside it (with the
// shadow drawn at the menu's edge); a tap on that visible strip closes the menu, as in the library.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {

    /** Menu on the left of the content. */
    public static final int LEFT = 0;
    /** Menu on the right of the content. */
    public static final int RIGHT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout above;
    private final LinearLayout menuLayer;
    private final FrameLayout behind;
    private final View shadow;
    private final View margin;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private float fadeDegree;

    public SlidingMenu(Context context) {
        super(context);
        above = new FrameLayout(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        menuLayer = new LinearLayout(context);
        menuLayer.setOrientation(LinearLayout.HORIZONTAL);
        behind = new FrameLayout(context);
        // the menu takes the touches on it; nothing falls through to the content below
        behind.setClickable(true);
        shadow = new View(context);
        margin = new View(context);
        margin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
        menuLayer.addView(behind, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        menuLayer.addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
        menuLayer.addView(margin, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
        menuLayer.setVisibility(View.GONE);
        addView(menuLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the above (content) view. */
    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the behind (menu) view. */
    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        // Only LEFT and RIGHT are accepted here; the library also has a LEFT_RIGHT mode, which
        // this stub rejects.
        if (mode != LEFT && mode != RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
        }
        this.mode = mode;
        // menu at the given side, then its shadow, then the visible strip of content
        menuLayer.removeAllViews();
        if (mode == LEFT) {
            menuLayer.addView(behind);
            menuLayer.addView(shadow);
            menuLayer.addView(margin);
        } else {
            menuLayer.addView(margin);
            menuLayer.addView(shadow);
            menuLayer.addView(behind);
        }
    }

    public int getMode() {
        return mode;
    }

    public void setTouchModeAbove(int touchMode) {
        if (touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_FULLSCREEN && touchMode != TOUCHMODE_NONE) {
            throw new IllegalStateException("TouchMode must be set to either TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
        }
        // there is no drag-to-open in this stand-in, so every touch mode behaves as TOUCHMODE_NONE
        this.touchModeAbove = touchMode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    /** The width in pixels of the content left visible beside the open menu. */
    public void setBehindOffset(int offset) {
        margin.getLayoutParams().width = offset;
        margin.requestLayout();
    }

    public void setBehindOffsetRes(int resID) {
        setBehindOffset((int) getContext().getResources().getDimension(resID));
    }

    public void setShadowDrawable(Drawable drawable) {
        shadow.setBackground(drawable);
    }

    public void setShadowDrawable(int resId) {
        setShadowDrawable(getContext().getResources().getDrawable(resId));
    }

    public void setShadowWidth(int pixels) {
        ViewGroup.LayoutParams params = shadow.getLayoutParams();
        params.width = pixels;
        shadow.requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth((int) getContext().getResources().getDimension(resId));
    }

    /** How much the menu is faded while it slides; kept only, as nothing slides here. */
    public void setFadeDegree(float f) {
        if (f > 1.0f || f < 0.0f) {
            throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
        }
        this.fadeDegree = f;
    }

    public void showMenu() {
        menuLayer.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        menuLayer.setVisibility(View.GONE);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return menuLayer.getVisibility() == View.VISIBLE;
    }
}
