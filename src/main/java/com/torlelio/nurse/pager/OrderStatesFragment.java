/*
 * Shows orders in a pull-to-refresh list split across four status tabs, with the selected tab held
 * as a key string in currentKEYCONTENT. Creating the view or tapping a tab runs initDisplay. It
 * rebuilds the handler and presenter, reports the key to OnSaveOrderTabInterface, recolours the
 * tabs and calls postData, which requests page 1 and attaches a fresh adapter over totalList.
 * refreashAdapter takes loaded pages and either replaces totalList or appends to it; pull-down
 * reloads page 1 and pull-up asks for the next page. Tapping an order opens a detail screen chosen
 * by both order type and current tab, and GetDataTask closes the refresh indicator after a fixed
 * delay.
 */
package com.torlelio.nurse.pager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlelio.nurse.BeginNurseActivity;
import com.torlelio.nurse.OrderCancelActivity;
import com.torlelio.nurse.OrderFinishActivity;
import com.torlelio.nurse.OrderFinishDoorActivity;
import com.torlelio.nurse.OrderFinishEscortActivity;
import com.torlelio.nurse.OrderNonStartActivity;
import com.torlelio.nurse.OrderNonStartDoorActivity;
import com.torlelio.nurse.OrderNonStartEscortActivity;
import com.torlelio.nurse.OrderStartingActivity;
import com.torlelio.nurse.OrderStartingDoorActivity;
import com.torlelio.nurse.OrderStartingEscortActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.adapter.OrderAdapter;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.interfac.OnOrderItemClickInterface;
import com.torlelio.nurse.pager.orderfragment.OrderBaseInterface;
import com.torlelio.nurse.pager.orderfragment.OrderHandler;
import com.torlelio.nurse.pager.orderfragment.presenter.OrderPresenter;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

import java.util.ArrayList;

/**
 * Acts as its own tab click listener, pull-to-refresh listener and order item listener, and as the
 * OrderBaseInterface that each new OrderHandler is built with.
 */
public class OrderStatesFragment extends Fragment implements View.OnClickListener, OrderBaseInterface, PullToRefreshBase.OnRefreshListener2<ListView>, OnOrderItemClickInterface {
    private OrderHandler handler;
    /**
     * Used by postData and both pull callbacks to request pages, so it must exist before any of
     * them run; initDisplay creates it before calling postData.
     */
    private OrderPresenter presenter;
    /**
     * Carried across recreation only: restored in onCreate and written back in onSaveInstanceState
     * under the not-started key.
     */
    private Bundle bundle;
    private OrderAdapter<OrderMessageBean> mAdapter;
    public PullToRefreshListView mListview;
    /**
     * Cleared in postData and releaseData, or created empty on the first postData; the rows the
     * adapter shows come from totalList, not from this list.
     */
    public ArrayList<OrderMessageBean> mOrderListbean;
    private TextView tv_tab_notstart, tv_tab_starting, tv_tab_finish, tv_tab_cancled;
    private ImageView iv_back;
    private TextView tv_title, tv_right;
    /**
     * Defaults to the not-started tab; being a literal it is interned, so it passes the identity
     * checks in rfreshTabUI and in the click routing.
     */
    private String currentKEYCONTENT = "OrderNotStartFragment:Content";

    /**
     * Page last asked for or reported: reset to 1 on a tab click, raised by pull-up, and
     * overwritten by refreashAdapter.
     */
    private int currentPage = 1;
    /**
     * Backing list of the adapter; refreashAdapter in mode 1 swaps it for the list it is given,
     * which is why the adapter's mDatas is repointed after every update.
     */
    ArrayList<OrderMessageBean> totalList = new ArrayList<OrderMessageBean>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mOrderView = View.inflate(UIUtils.getContext(), R.layout.v1_1_fragment_order_states, null);
        mListview = (PullToRefreshListView) mOrderView.findViewById(R.id.lv_index);
        tv_tab_notstart = (TextView) mOrderView.findViewById(R.id.tv_tab_notstart);
        tv_tab_starting = (TextView) mOrderView.findViewById(R.id.tv_tab_starting);
        tv_tab_finish = (TextView) mOrderView.findViewById(R.id.tv_tab_finish);
        tv_tab_cancled = (TextView) mOrderView.findViewById(R.id.tv_tab_cancled);
        iv_back = (ImageView) mOrderView.findViewById(R.id.iv_back);
        tv_title = (TextView) mOrderView.findViewById(R.id.tv_title);
        iv_back.setVisibility(View.GONE);
        tv_title.setText("订单");
        setListener();
        Bundle args = getArguments();
        // getString is called on the arguments without a null check, so the fragment must be
        // created with an arguments Bundle; an empty result keeps the default not-started tab.
        String skc = StringUtils.subStrNull(args.getString("currentKEYCONTENT"));
        LogUtils.e("22222222222222>>>>>>>>>>>>>skc" + skc);
        if (!"".equals(skc)) {
            // tab keys are compared by reference below, so use the interned instance
            currentKEYCONTENT = skc.intern();
        }
        // Runs only after the listeners and tab key are set, since it recolours the tabs by that
        // key and issues the first request.
        initDisplay();
        return mOrderView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void setListener() {
        tv_tab_notstart.setOnClickListener(this);
        tv_tab_starting.setOnClickListener(this);
        tv_tab_finish.setOnClickListener(this);
        tv_tab_cancled.setOnClickListener(this);
    }

    //刷新tab的字体颜色
    private void rfreshTabUI(String currentP) {
        // All four tabs are reset to grey first so that only the one matching currentP ends up
        // highlighted; a key matching none leaves every tab grey.
        tv_tab_notstart.setTextColor(getResources().getColor(R.color.color_a4a4a4));
        tv_tab_starting.setTextColor(getResources().getColor(R.color.color_a4a4a4));
        tv_tab_finish.setTextColor(getResources().getColor(R.color.color_a4a4a4));
        tv_tab_cancled.setTextColor(getResources().getColor(R.color.color_a4a4a4));
        // Matching is by identity; every value assigned to currentKEYCONTENT in this class is a
        // literal or an interned string, which is what lets these checks succeed.
        if (currentP == "OrderNotStartFragment:Content") {
            tv_tab_notstart.setTextColor(getResources().getColor(R.color.color_fa6262));
        } else if (currentP == "OrderStartingFragment:Content") {
            tv_tab_starting.setTextColor(getResources().getColor(R.color.color_fa6262));
        } else if (currentP == "OrderFinishFragment:Content") {
            tv_tab_finish.setTextColor(getResources().getColor(R.color.color_fa6262));
        } else if (currentP == "OrderCancledFragment:Content") {
            tv_tab_cancled.setTextColor(getResources().getColor(R.color.color_fa6262));
        }
        // Drops the empty-list placeholder while the new tab loads; initData, reached through
        // postData, installs a new one.
        mListview.removeEmptyView();
    }

    @Override
    public void onClick(View v) {
        // Only the four tabs are registered with this listener; each sets its key and restarts
        // paging at page 1 before the reload.
        int id = v.getId();
        if (R.id.tv_tab_notstart == id) {
            currentKEYCONTENT = "OrderNotStartFragment:Content";
            currentPage = 1;
        } else if (R.id.tv_tab_starting == id) {
            currentKEYCONTENT = "OrderStartingFragment:Content";
            currentPage = 1;
        } else if (R.id.tv_tab_finish == id) {
            currentKEYCONTENT = "OrderFinishFragment:Content";
            currentPage = 1;
        } else if (R.id.tv_tab_cancled == id) {
            currentKEYCONTENT = "OrderCancledFragment:Content";
            currentPage = 1;
        }

        initDisplay();


    }


    @Override
    public void refreashAdapter(ArrayList<OrderMessageBean> mOrderListbean, int UPorDown, int currentPage) {
        // The page passed in replaces the local counter, so the next pull-up asks for that page
        // plus one.
        this.currentPage = currentPage;
        if (1 == UPorDown) {
            totalList.clear();
            totalList = mOrderListbean;
        } else if (2 == UPorDown) {
            totalList.addAll(mOrderListbean);
        }

        if (mAdapter == null) {
            // Built here only when no adapter exists, such as after releaseData; this adapter
            // opens BeginNurseActivity from both detail callbacks whatever the order type or tab,
            // unlike the one postData builds.
            mAdapter = new OrderAdapter<OrderMessageBean>(mListview, totalList) {
                @Override
                public void showGetOrderDetail(OrderMessageBean bean) {
                    Intent intent = new Intent(UIUtils.getContext(), BeginNurseActivity.class);
                    intent.putExtra("content", bean);
                    UIUtils.startActivity(intent);
                }

                @Override
                public void showOrderDetail(OrderMessageBean bean) {
                    Intent intent = new Intent(UIUtils.getContext(), BeginNurseActivity.class);
                    intent.putExtra("content", bean);
                    UIUtils.startActivity(intent);
                }
            };
        }
        // Needed because mode 1 makes totalList a different object from the one the adapter was
        // built with.
        mAdapter.mDatas = totalList;
        mAdapter.notifyDataSetChanged();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The restored bundle is written back under the same not-started key in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            boolean b = savedInstanceState.containsKey("OrderNotStartFragment:Content");
            if (b)
                bundle = savedInstanceState.getBundle("OrderNotStartFragment:Content");

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadView(view);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("OrderNotStartFragment:Content", bundle);
    }

    @Override
    public void onDestroy() {
        // Clears mOrderListbean and drops the adapter reference before the fragment is torn down.
        releaseData();
        super.onDestroy();
    }

    @Override
    public void loadView(View view) {
    }


    /**
     * Every tab switch and the first display rebuild the handler and presenter and empty the list.
     * The previous tab's handler is let go of this fragment, so its late results are dropped.
     */
    private void initDisplay() {
        if (handler != null) {
            handler.orderBaseInterface = null;
        }
        handler = null;
        presenter = null;
        // Emptying totalList at once keeps the previous tab's orders from showing while the new
        // tab loads.
        totalList.clear();
        // The presenter takes the handler, so the handler has to be created first.
        handler = new OrderHandler(this);
        presenter = new OrderPresenter(handler, this, UIUtils.getActivity());
        // The listener learns the key on every initDisplay, that is on first display and on every
        // tab tap.
        onSaveOrderTabInterface.ongetOrderTabClick(currentKEYCONTENT);
        rfreshTabUI(currentKEYCONTENT);
        // Comes last because it needs the new presenter and the current key.
        postData();
    }


    @Override
    public void initData() {
        // Repeated on every postData because a new adapter is built there; Mode.BOTH enables both
        // pull-down (reload) and pull-up (next page).
        mListview.setOnRefreshListener(this);
        mListview.setAdapter(mAdapter);
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        View view = View.inflate(UIUtils.getContext(), R.layout.item_null_orders, null);
        // A freshly inflated empty view takes the place of the one rfreshTabUI removed.
        mListview.setEmptyView(view);
    }


    @Override
    public void postData() {
        // Every tab starts at page 1 with the mode value 1 that pull-down also uses; pull-up
        // passes 2, the two values refreashAdapter treats as replace and append.
        presenter.loadPostData(currentKEYCONTENT, 1, 1);
        LogUtils.e("33333333333333>>>>>>>currentKEYCONTENT>>>>>>>>" + currentKEYCONTENT);
        if (mOrderListbean != null) {
            mOrderListbean.clear();
        } else {
            mOrderListbean = new ArrayList<>();
        }

        // releaseData empties mOrderListbean and nulls mAdapter, so the adapter built next is
        // always a new one.
        releaseData();
        // Both detail callbacks route exactly like onOrderItemClick and read currentKEYCONTENT
        // when the click happens, not when the adapter is built.
        mAdapter = new OrderAdapter<OrderMessageBean>(mListview, totalList) {
            @Override
            public void showGetOrderDetail(OrderMessageBean bean) {

                Intent intent = null;
                if ("6".equals(bean.getOrderType())) {
                    if (currentKEYCONTENT == "OrderNotStartFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderNonStartDoorActivity.class);
                    } else if (currentKEYCONTENT == "OrderStartingFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderStartingDoorActivity.class);
                    } else if (currentKEYCONTENT == "OrderFinishFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderFinishDoorActivity.class);
                    } else if (currentKEYCONTENT == "OrderCancledFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderCancelActivity.class);
                    }
                    intent.putExtra("content", bean);
                    UIUtils.startActivity(intent);
                } else if ("7".equals(bean.getOrderType())) {
                    if (currentKEYCONTENT == "OrderNotStartFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderNonStartEscortActivity.class);
                    } else if (currentKEYCONTENT == "OrderStartingFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderStartingEscortActivity.class);
                    } else if (currentKEYCONTENT == "OrderFinishFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderFinishEscortActivity.class);
                    } else if (currentKEYCONTENT == "OrderCancledFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderCancelActivity.class);
                    }
                    intent.putExtra("content", bean);
                    UIUtils.startActivity(intent);
                } else {
                    if (currentKEYCONTENT == "OrderNotStartFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderNonStartActivity.class);
                    } else if (currentKEYCONTENT == "OrderStartingFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderStartingActivity.class);
                    } else if (currentKEYCONTENT == "OrderFinishFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderFinishActivity.class);
                    } else if (currentKEYCONTENT == "OrderCancledFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderCancelActivity.class);
                    }
                    intent.putExtra("content", bean);
                    UIUtils.startActivity(intent);
                }


            }

            @Override
            public void showOrderDetail(OrderMessageBean bean) {

                Intent intent = null;
                if ("6".equals(bean.getOrderType())) {
                    if (currentKEYCONTENT == "OrderNotStartFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderNonStartDoorActivity.class);
                    } else if (currentKEYCONTENT == "OrderStartingFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderStartingDoorActivity.class);
                    } else if (currentKEYCONTENT == "OrderFinishFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderFinishDoorActivity.class);
                    } else if (currentKEYCONTENT == "OrderCancledFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderCancelActivity.class);
                    }

                    intent.putExtra("content", bean);
                    UIUtils.startActivity(intent);
                } else if ("7".equals(bean.getOrderType())) {
                    if (currentKEYCONTENT == "OrderNotStartFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderNonStartEscortActivity.class);
                    } else if (currentKEYCONTENT == "OrderStartingFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderStartingEscortActivity.class);
                    } else if (currentKEYCONTENT == "OrderFinishFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderFinishEscortActivity.class);
                    } else if (currentKEYCONTENT == "OrderCancledFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderCancelActivity.class);
                    }
                    intent.putExtra("content", bean);
                    UIUtils.startActivity(intent);
                } else {
                    if (currentKEYCONTENT == "OrderNotStartFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderNonStartActivity.class);
                    } else if (currentKEYCONTENT == "OrderStartingFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderStartingActivity.class);
                    } else if (currentKEYCONTENT == "OrderFinishFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderFinishActivity.class);
                    } else if (currentKEYCONTENT == "OrderCancledFragment:Content") {
                        intent = new Intent(UIUtils.getContext(), OrderCancelActivity.class);
                    }
                    intent.putExtra("content", bean);
                    UIUtils.startActivity(intent);
                }

            }
        };
        initData();
        // Item taps from this adapter arrive at onOrderItemClick.
        mAdapter.setOnOrderItemClickListener(this);

    }

    @Override
    public void releaseData() {
        if (mOrderListbean != null) {
            mOrderListbean.clear();
        }
        mAdapter = null;
    }

    @Override
    public void onOrderItemClick(View v, OrderMessageBean bean) {
        Intent intent = null;
        if ("6".equals(bean.getOrderType())) {
            if (currentKEYCONTENT == "OrderNotStartFragment:Content") {
                intent = new Intent(UIUtils.getContext(), OrderNonStartDoorActivity.class);
            } else if (currentKEYCONTENT == "OrderStartingFragment:Content") {
                intent = new Intent(UIUtils.getContext(), OrderStartingDoorActivity.class);
            } else if (currentKEYCONTENT == "OrderFinishFragment:Content") {
                intent = new Intent(UIUtils.getContext(), OrderFinishDoorActivity.class);
            } else if (currentKEYCONTENT == "OrderCancledFragment:Content") {
                intent = new Intent(UIUtils.getContext(), OrderCancelActivity.class);
            }
            intent.putExtra("content", bean);
            UIUtils.startActivity(intent);
        } else if ("7".equals(bean.getOrderType())) {
            if (currentKEYCONTENT == "OrderNotStartFragment:Content") {
                intent = new Intent(UIUtils.getContext(), OrderNonStartEscortActivity.class);
            } else if (currentKEYCONTENT == "OrderStartingFragment:Content") {
                intent = new Intent(UIUtils.getContext(), OrderStartingEscortActivity.class);
            } else if (currentKEYCONTENT == "OrderFinishFragment:Content") {
                intent = new Intent(UIUtils.getContext(), OrderFinishEscortActivity.class);
            } else if (currentKEYCONTENT == "OrderCancledFragment:Content") {
                intent = new Intent(UIUtils.getContext(), OrderCancelActivity.class);
            }
            intent.putExtra("content", bean);
            UIUtils.startActivity(intent);
        } else {
            if (currentKEYCONTENT == "OrderNotStartFragment:Content") {
                intent = new Intent(UIUtils.getContext(), OrderNonStartActivity.class);
            } else if (currentKEYCONTENT == "OrderStartingFragment:Content") {
                intent = new Intent(UIUtils.getContext(), OrderStartingActivity.class);
            } else if (currentKEYCONTENT == "OrderFinishFragment:Content") {
                intent = new Intent(UIUtils.getContext(), OrderFinishActivity.class);
            } else if (currentKEYCONTENT == "OrderCancledFragment:Content") {
                intent = new Intent(UIUtils.getContext(), OrderCancelActivity.class);
            }
            intent.putExtra("content", bean);
            UIUtils.startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Rows are emptied and redrawn before the request so old data disappears at once;
        // currentPage is not reset here but is set by refreashAdapter from what it receives.
        totalList.clear();
        mAdapter.notifyDataSetChanged();
        presenter.loadPostData(currentKEYCONTENT, 1, 1);
        // The indicator is closed by GetDataTask after its fixed delay, not when the data arrives.
        new GetDataTask(refreshView).execute();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request: from page 1 the first pull-up asks for page 2 in append mode,
        // the next for page 3.
        currentPage++;
        presenter.loadPostData(currentKEYCONTENT, currentPage, 2);
        new GetDataTask(refreshView).execute();
    }


    /**
     * Must be called before the view is created, since initDisplay calls the listener without a
     * null check.
     */
    public void setOnSaveOrderInterface(OnSaveOrderTabInterface onSaveOrderTabInterface) {
        this.onSaveOrderTabInterface = onSaveOrderTabInterface;
    }

    OnSaveOrderTabInterface onSaveOrderTabInterface;

    /**
     * Receives one of the tab key strings each time a tab is shown.
     */
    public interface OnSaveOrderTabInterface {
        public void ongetOrderTabClick(String tabContent);
    }

    // ends the pull-to-refresh animation after a short delay
    public static class GetDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds only the refresh view; as a static class the task keeps no reference to the
         * fragment.
         */
        PullToRefreshBase<?> mRefreshedView;

        public GetDataTask(PullToRefreshBase<?> refreshedView) {
            mRefreshedView = refreshedView;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A fixed 500 ms wait on a background thread; an interrupt just ends the wait early.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, where the view's refresh state may be changed.
            mRefreshedView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
