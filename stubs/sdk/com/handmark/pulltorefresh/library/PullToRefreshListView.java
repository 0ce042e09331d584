// Stand-in for handmark PullToRefresh's PullToRefreshListView: a real ListView (with the library's
// non-selectable header and footer rows, so item positions start at 1) inside PullToRefreshBase.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private View mEmptyView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        // Both rows stay empty here, whereas the library puts its loading indicators inside these
        // header and footer frames.
        lv.addHeaderView(new FrameLayout(context), null, false);
        lv.addFooterView(new FrameLayout(context), null, false);
        return lv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = mRefreshableView;
        if (lv.getVisibility() != VISIBLE || lv.getChildCount() == 0) return true;
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = mRefreshableView;
        if (lv.getVisibility() != VISIBLE || lv.getChildCount() == 0) return true;
        return lv.getLastVisiblePosition() >= lv.getCount() - 1
                && lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mRefreshableView.setOnScrollListener(listener);
    }

    /** Shows the view in place of the list while the adapter is empty; replaces any earlier one. */
    public void setEmptyView(View emptyView) {
        removeEmptyView();
        if (emptyView == null) return;
        if (emptyView.getParent() != null) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        mWrapper.addView(emptyView, new FrameLayout.LayoutParams(-1, -1));
        mEmptyView = emptyView;
        mRefreshableView.setEmptyView(emptyView);
    }

    public void removeEmptyView() {
        if (mEmptyView == null) return;
        mWrapper.removeView(mEmptyView);
        mEmptyView = null;
        mRefreshableView.setEmptyView(null);
    }
}
