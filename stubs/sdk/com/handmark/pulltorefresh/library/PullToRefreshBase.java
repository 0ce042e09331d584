// Stand-in for handmark PullToRefresh's PullToRefreshBase: a vertical LinearLayout holding a header
// indicator, the refreshable view (inside a FrameLayout) and a footer indicator; pulling down at the
// top / up at the bottom (as Mode allows) past a threshold fires the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The library scrolls the whole view by the pull and draws animated loading-layout headers
 * labelled from string resources. This stub instead grows a plain TextView header or footer to
 * half the drag distance and labels it with fixed text.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    protected final FrameLayout mWrapper;
    private final TextView mHeader, mFooter;
    private final int mSlop, mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private boolean mRefreshing;
    private int mPull; // 1 pulling down at the start, -1 pulling up at the end, 0 none
    private float mDownY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (56 * getResources().getDisplayMetrics().density);
        mHeader = indicator(context);
        mFooter = indicator(context);
        mWrapper = new FrameLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(-1, -1));
        addView(mHeader, new LayoutParams(-1, 0));
        addView(mWrapper, new LayoutParams(-1, 0, 1f));
        addView(mFooter, new LayoutParams(-1, 0));
    }

    private static TextView indicator(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setVisibility(GONE);
        return t;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
        mListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Starts a pull-from-start refresh (or pull-from-end when that is the only mode) from code. */
    public final void setRefreshing() {
        if (!mRefreshing) refresh(mMode != Mode.PULL_FROM_END);
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    private void refresh(boolean fromStart) {
        mRefreshing = true;
        show(fromStart ? mHeader : mFooter, mThreshold, "正在加载...");
        if (mListener != null) mListener.onRefresh(this);
        else if (mListener2 != null) {
            if (fromStart) mListener2.onPullDownToRefresh(this);
            else mListener2.onPullUpToRefresh(this);
        }
    }

    private void show(TextView v, int height, String text) {
        v.setText(text);
        v.getLayoutParams().height = height;
        v.setVisibility(VISIBLE);
        v.requestLayout();
    }

    private void startPull(float dy) {
        boolean start = mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
        boolean end = mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
        if (dy > mSlop && start && isReadyForPullStart()) mPull = 1;
        else if (dy < -mSlop && end && isReadyForPullEnd()) mPull = -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mMode == Mode.DISABLED || mRefreshing) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
            mPull = 0;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && mPull == 0) {
            startPull(e.getY() - mDownY);
        }
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mMode == Mode.DISABLED || mRefreshing) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mPull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull == 0) startPull(e.getY() - mDownY);
                if (mPull != 0) {
                    int h = (int) Math.max(0, mPull * (e.getY() - mDownY) / 2);
                    show(mPull > 0 ? mHeader : mFooter, h, h >= mThreshold ? "松开刷新" : mPull > 0 ? "下拉刷新" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull != 0) {
                    TextView v = mPull > 0 ? mHeader : mFooter;
                    if (e.getActionMasked() == MotionEvent.ACTION_UP && v.getLayoutParams().height >= mThreshold) refresh(mPull > 0);
                    else v.setVisibility(GONE);
                }
                mPull = 0;
                return true;
        }
        return false;
    }
}
