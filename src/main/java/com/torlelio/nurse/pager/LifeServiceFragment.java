/*
 * Builds a page of two icon grids and loads nothing from the network: one grid offers a standards
 * page and an exam-management page, the other a single hospital-information entry. onCreateView
 * inflates the layout, then initView fills the in-memory lists and wires both grids to their
 * adapters and click handlers; initData has no body. The hospital list and its one bean are
 * cleared in onDestroyView and rebuilt on the next view creation, while studylist is not cleared.
 */
package com.torlelio.nurse.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mob.tools.gui.PullToRefreshView;
import com.torlelio.nurse.ExaminationManagementActivity;
import com.torlelio.nurse.NearHospitalActivity;
import com.torlelio.nurse.NurseStandardActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.adapter.FindAdapter;
import com.torlelio.nurse.adapter.FindHospitalAdapter;
import com.torlelio.nurse.adapter.FindStudyAdapter;
import com.torlelio.nurse.adapter.OrderAdapter;
import com.torlelio.nurse.bean.FindBean;
import com.torlelio.nurse.bean.FindHospitalBean;
import com.torlelio.nurse.bean.LifeServerBean;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.pager.orderfragment.presenter.OrderPresenter;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * Fragment
 *
 * 生活服务
 */
public class LifeServiceFragment extends Fragment  implements View.OnClickListener{
    private View mRootView;
    private TextView tv_title;
    private ListView listView;

    private TextView tv_count;
    private ImageView iv_back;


    View mView;
    private TextView tv_content;
    private ImageView point;
    private LinearLayout ll_point;
    private Context context;
    private ViewPager vp_community_banner;
    private StringEntity entity;
    private String currentKEYCONTENT = "OrderNotStartFragment:Content";
    private Bundle bundle;
    private LifeServerBean bean;
    private TextView tv_right;
    private GridView lv_find_study;
    private View headview;
    private ILoadingLayout endLabels;
    /* 预约单列表展示 */
    private OrderAdapter<OrderMessageBean> mAdapter;
    public ArrayList<OrderMessageBean> mOrderListbean;
    private PullToRefreshView pull;
    private OrderPresenter presenter;
    public FindHospitalAdapter findhospitalAdapter;
    public PullToRefreshListView mListview;
    int page = 1;
    private boolean first_in = false;
    public List<FindBean> actList = new ArrayList<FindBean>();
    public List<FindHospitalBean> studylist = new ArrayList<FindHospitalBean>();//学习培训、考试管理
    public List<FindHospitalBean> hospitalitemlist =new ArrayList<FindHospitalBean>();//医院信息
    public FindHospitalBean findHospitalBean = new FindHospitalBean();
    public FindAdapter adpter;
    private ACProgressFlower dialog;

    public LifeServiceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The view is inflated against container without attaching it, since the fragment manager
        // adds the returned view itself. initView must run after this line because every
        // findViewById goes through mRootView.
        mRootView = inflater.inflate(R.layout.fragment_life_service, container, false);
        initView();
        initData();
        return mRootView;
    }

    private void initView() {
        // The order of these two labels decides the click routing below: index 0 opens the
        // standards page, and every other index is handled as exam management.
        studylist.add(new FindHospitalBean("学习培训"));
        studylist.add(new FindHospitalBean("考试管理"));

        // hospitalitemlist and findHospitalBean are nulled in onDestroyView, so a second
        // onCreateView on the same instance creates them again here.
        if (hospitalitemlist == null) {
            hospitalitemlist = new ArrayList<FindHospitalBean>();
        }
        if (findHospitalBean == null) {
            findHospitalBean = new FindHospitalBean();
        }
        // The label is set here rather than when the bean is constructed, so the field
        // initialiser's bean and a recreated bean are both labelled on the same path.
        findHospitalBean.name = "医院信息";
        hospitalitemlist.add(findHospitalBean);

        tv_title = (TextView) mRootView.findViewById(R.id.tv_title);
        tv_title.setText("考试");
        iv_back = (ImageView) mRootView.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);

        lv_find_study = (GridView) mRootView.findViewById(R.id.lv_find_study);
        // With four columns and two entries the grid is a single, partly filled row. The
        // transparent selector hides the default press highlight.
        lv_find_study.setNumColumns(4);
        lv_find_study.setGravity(Gravity.CENTER);
        lv_find_study.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lv_find_study.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        UIUtils.startActivity(new Intent(UIUtils.getActivity(),NurseStandardActivity.class));
                        break;
                    default:
                        // 考试管理需先通过资料审核
                        if("3".equals(SPutils.get(UIUtils.getActivity(),"certificationStatus","0"))){
                            UIUtils.startActivity(new Intent(UIUtils.getActivity(),ExaminationManagementActivity.class));

                        }else{
                            UIUtils.showMyToast("先完成资料审核才能查看哦");
                        }
                        break;
                }
            }
        });
        lv_find_study.setAdapter(new FindStudyAdapter(UIUtils.getActivity(),studylist));

        // 医院信息：服务医院列表
        GridView lv_find_hospital = (GridView) mRootView.findViewById(R.id.lv_find_hospital);
        lv_find_hospital.setNumColumns(4);
        findhospitalAdapter = new FindHospitalAdapter(UIUtils.getActivity(), hospitalitemlist);
        lv_find_hospital.setAdapter(findhospitalAdapter);
        lv_find_hospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every cell opens the same nearby-hospital screen. Position is ignored because
                // initView puts a single entry in this list.
                UIUtils.startActivity(new Intent(UIUtils.getActivity(), NearHospitalActivity.class));
            }
        });

    }

    /**
     * This runs after initView on each view creation and has no body, so the page shows only the
     * entries built in initView.
     */
    private void initData() {

    }

    @Override
    public void onClick(View v) {
    }


    /**
     * This method has no body, and nothing in this class calls it.
     */
    public void refreshAdapter() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the list here makes the null checks in initView build a new list. The next
        // view then shows one hospital entry instead of appending another to the old list.
        hospitalitemlist=null;
        findHospitalBean=null;
    }



}
