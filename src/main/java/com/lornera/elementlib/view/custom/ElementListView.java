/*
 * ListView with a pull-down header. init measures the subclass's header, hides it with a negative
 * top padding and adds it as an unselectable header. onTouchEvent then reveals it by half the
 * downward drag when the touch began at the top of the list, switches the label once the pull
 * passes the header height, and hides it again when the touch ends.
 */
package com.lornera.elementlib.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带下拉头部的ListView，子类在setHeaderView中提供头部布局
 */
public abstract class ElementListView extends ListView {
    protected LinearLayout mRefreshViewContainer;
    protected LinearLayout mRefreshView;
    protected TextView mRefreshViewText;
    protected ImageView mArrow;
    protected ProgressBar mRefreshViewProgress;

    /**
     * String resource ids passed to setText.
     */
    private int pullLabel;
    private int releaseLabel;
    private int headerHeight;
    private float downY = -1;

    public ElementListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void init(int arrowRes, int pullLabel, int releaseLabel, int refreshingLabel) {
        this.pullLabel = pullLabel;
        this.releaseLabel = releaseLabel;
        // setHeaderView must assign mRefreshViewContainer, mRefreshViewText, mArrow and
        // mRefreshViewProgress, because the next lines use them.
        setHeaderView();
        mArrow.setImageResource(arrowRes);
        mRefreshViewText.setText(pullLabel);
        mRefreshViewProgress.setVisibility(View.GONE);
        // Zero specs are UNSPECIFIED, so the header reports its natural height before any layout
        // pass.
        mRefreshViewContainer.measure(0, 0);
        headerHeight = mRefreshViewContainer.getMeasuredHeight();
        setHeaderPadding(-headerHeight);
        addHeaderView(mRefreshViewContainer, null, false);
    }

    /** 头部：进度条、箭头和提示文字 */
    protected abstract void setHeaderView();

    private void setHeaderPadding(int top) {
        mRefreshViewContainer.setPadding(0, top, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Before init the container is null, and touches pass straight to ListView.
        if (mRefreshViewContainer != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // -1 marks a touch that began below the top, so later moves ignore it.
                    downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY >= 0 && ev.getY() > downY) {
                        // Half the drag distance: 300 pixels down with a 120-pixel header gives
                        // pull 150, top padding 30 and the release label, since 150 exceeds 120.
                        int pull = (int) (ev.getY() - downY) / 2;
                        setHeaderPadding(pull - headerHeight);
                        mRefreshViewText.setText(pull > headerHeight ? releaseLabel : pullLabel);
                    }
                    break;
                default:
                    // Up, cancel and every other action hide the header again and restore the pull
                    // label.
                    downY = -1;
                    setHeaderPadding(-headerHeight);
                    mRefreshViewText.setText(pullLabel);
                    break;
            }
        }
        // The event always reaches ListView, so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }
}
