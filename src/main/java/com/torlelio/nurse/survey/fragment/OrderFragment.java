/*
 * Shows the user's survey orders in a pull-to-refresh list, filtered by one of three status codes
 * chosen through three tab labels. It fills in the view, list and adapter fields it inherits from
 * GrabFragment, and sets the first status before initList runs. On a tab click it empties the
 * shared lists, swaps the adapter and reloads from page 1. Tapping an order opens
 * WaitingSubmissionsActivity with that row's order number.
 */
package com.torlelio.nurse.survey.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlelio.nurse.R;
import com.torlelio.nurse.survey.WaitingSubmissionsActivity;
import com.torlelio.nurse.survey.adapter.OrderGrabAdapter;
import com.torlelio.nurse.survey.adapter.OrderGrabHistoryAdapter;

/**
 * 我的查勘订单，按状态分页签：待查勘(20)、审核中(30)、已结束(40)
 */
public class OrderFragment extends GrabFragment implements View.OnClickListener {
    /**
     * Tab i selects STATUS[i], so both arrays must keep the same order and length.
     */
    private TextView[] tabs;
    private static final String[] STATUS = {"20", "30", "40"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_survey, container, false);
        mListview = (PullToRefreshListView) view.findViewById(R.id.lv_survey_order);
        tabs = new TextView[]{(TextView) view.findViewById(R.id.tv_order_tab1),
                (TextView) view.findViewById(R.id.tv_order_tab2), (TextView) view.findViewById(R.id.tv_order_tab3)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // The status must be set before initList so that the first load uses the first tab's code.
        status = STATUS[0];
        mAdapter = new OrderGrabAdapter(getActivity(), list);
        initList();
        return view;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Gives the clicked tab the highlight color and every other tab gray; status changes
            // only when v matches a tab, and this listener is set only on the tabs.
            tabs[i].setTextColor(Color.parseColor(tabs[i] == v ? "#fa6262" : "#a4a4a4"));
            if (tabs[i] == v) {
                status = STATUS[i];
            }
        }
        // Both shared lists are emptied before the new adapter is built, so rows from the old
        // status don't mix into page 1 of the new one.
        list.clear();
        items.clear();
        // The last status gets the history row adapter and the other two share OrderGrabAdapter;
        // either way the adapter is rebuilt over the same list object.
        mAdapter = "40".equals(status) ? new OrderGrabHistoryAdapter(getActivity(), list) : new OrderGrabAdapter(getActivity(), list);
        mListview.setAdapter(mAdapter);
        loadPage(1);
    }

    @Override
    protected void openOrder(int i) {
        Intent intent = new Intent(getActivity(), WaitingSubmissionsActivity.class);
        // i indexes list, the same list the adapter shows.
        intent.putExtra("orderNo", list.get(i).orderNo);
        startActivity(intent);
    }
}
