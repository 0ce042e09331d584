/*
 * Runs the automatic order-grab settings screen: an on/off switch, a start and end time, a
 * week-day grid and two tag lists (areas as symbol 1, order types as symbol 0). onCreate calls
 * setContentView, init, findViews, setListeners and loadData in that order, and loadData asks
 * AutoSettingPresenter for the saved settings. The presenter reports back through postSuccess and
 * postFailed, which fill the widgets or close the screen. The current form state is exposed
 * through the Setting_AutoGrabInterface getters. CURRENT_POSTTYPE, the two tag-id lists and
 * weekDayListStr are the state the click and tag callbacks change and the getters report.
 */
package com.torlelio.nurse;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.torlelio.nurse.adapter.PromiseServiveAdapter;
import com.torlelio.nurse.bean.AllAreasBean;
import com.torlelio.nurse.bean.NurseAutoAssignBean;
import com.torlelio.nurse.bean.NurseAutoDataBean;
import com.torlelio.nurse.bean.WeekDayBean;
import com.torlelio.nurse.handler.AutoSetHandler;
import com.torlelio.nurse.interfac.OnBackWeekDayDataInterface;
import com.torlelio.nurse.interfac.Setting_AutoGrabInterface;
import com.torlelio.nurse.presenter.autopresenter.AutoSettingPresenter;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.TimerUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.tag.Tag;
import com.torlelio.nurse.view.tag.TagListView;
import com.torlelio.nurse.view.tag.TagView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 自动抢单设置
 */
public class Setting_AutoGrabActivity extends CustomBaseActivity implements Setting_AutoGrabInterface,
        OnBackWeekDayDataInterface, TagListView.OnTagCheckedChangedListener, TagListView.OnTagClickListener{

    private View view;
    private TextView tv_save;
    private GridView gridView_weekday;
    private LinearLayout lin_autosetting;

    //基本数据
    private AutoSetHandler mHandler;
    private String TAG ="Setting_AutoGrabActivity";
    private AutoSettingPresenter mPresenter;
    private ACProgressFlower dialog;
    private String weekDayListStr;
    protected StringEntity entity;
    private PromiseServiveAdapter promisServiveAdpate;

    //自动抢单时间
    private TextView tv_starttime;
    private TextView tv_endtime;
    private LinearLayout lin_starttime;
    private LinearLayout lin_endtime;
    private List<WeekDayBean> listWeekDay;
    private String remarksLabel;
    private ImageView iv_back;

    @Override
    public void onClick(View v) {
        // The picker type argument decides which field is written: 0 writes the start time and 1
        // writes the end time.
        if (R.id.lin_starttime==v.getId()){//开始时间
            creatTimeForResult(0);
        }else if (R.id.lin_endtime==v.getId()){//结束时间
            creatTimeForResult(1);
        }else if(R.id.iv_back==v.getId()){//后退
            finish();
        }else if(R.id.ctv_setdefault_b==v.getId()){//切换
            // The view is toggled by hand here. Turning it off hides the settings panel and posts
            // HTTPPOST_CLOSEAUTO at once. Turning it on only reveals the panel, and nothing is
            // sent until the save button is pressed.
            ctv_setdefault_b.toggle();
            if (ctv_setdefault_b.isChecked()){
                lin_autosetting.setVisibility(View.VISIBLE);
            }else{
                lin_autosetting.setVisibility(View.GONE);
                setCurrentPostType(HTTPPOST_CLOSEAUTO);
                mPresenter.postHttpData();
            }
            Log.e(TAG, ctv_setdefault_b.isChecked()+"");
        }else if (R.id.tv_right==v.getId()){//保存
            // HTTPPOST_AUTOSETING is set only while the switch is on. Otherwise postHttpData runs
            // with whatever type was last stored in CURRENT_POSTTYPE.
            if (ctv_setdefault_b.isChecked()) {
                setCurrentPostType(HTTPPOST_AUTOSETING);
            }
            mPresenter.postHttpData();
        }
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
        // The built view is kept in a field because findViews looks up every widget from it, so
        // this must run before findViews.
        view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
        setContentView(view);
        // A first-run flag in shared preferences defaults to "0". When it is "0" the tip overlay
        // is shown and "1" is stored, so later visits skip it.
        if ("0".equals(SPutils.get(this, "setting_auto_first_tip", "0"))){
            mengcengDialog();
            SPutils.put(this, "setting_auto_first_tip", "1");
        }
    }

    /**
     * Runs before findViews, so it only creates non-view objects. The adapter is given the same
     * listWeekDay reference, which starts empty.
     */
    @Override
    protected void init() {
        // 1、创建Handler
        mHandler = new AutoSetHandler(this);
        // 2、对 List<weekDayBean> 进行初始化，用来监听星期的变化做出相应改变。
        listWeekDay = new ArrayList<WeekDayBean>();
        // 3、新建presenter。
        mPresenter = new AutoSettingPresenter(this, mHandler);
        // 4、把 List<weekDayBean> 对象 放在adapter中从而动态渲染界面。
        promisServiveAdpate = new PromiseServiveAdapter(this, listWeekDay);
        // 5、对 List<weekDayBean> 的渲染进行监听。
        promisServiveAdpate.setOnBackWeekDayDataInterface(this);
    }


    @Override
    protected void findViews() {
        iv_back = (ImageView) view.findViewById(R.id.iv_back);

        // Both tag lists report to the same listeners. The tags placed in them carry symbol 1
        // (areas) or symbol 0 (types), which is what onTagCheckedChanged uses to tell them apart.
        mTagListView = (TagListView) view.findViewById(R.id.tagview);
        tagview_type = (TagListView) view.findViewById(R.id.tagview_type);
        lin_starttime = (LinearLayout) view.findViewById(R.id.lin_starttime);
        lin_endtime = (LinearLayout) view.findViewById(R.id.lin_endtime);
        tv_starttime = (TextView) view.findViewById(R.id.tv_starttime);
        tv_endtime = (TextView) view.findViewById(R.id.tv_endtime);
        ctv_setdefault_b = (CheckedTextView) view.findViewById(R.id.ctv_setdefault_b);
        lin_autosetting = (LinearLayout) view.findViewById(R.id.lin_autosetting);
        tv_save = (TextView) view.findViewById(R.id.tv_right);
        // The base title bar's right-hand text view, tv_right, serves as the save button.
        tv_save.setTextColor(UIUtils.getResources().getColor(R.color.bt_getorder));
        gridView_weekday= (GridView) view.findViewById(R.id.gridView_weekday);
    }

    @Override
    protected void setListeners() {
        mTagListView.setOnTagCheckedChangedListener(this);
        tagview_type.setOnTagCheckedChangedListener(this);
        mTagListView.setOnTagClickListener(this);
        tagview_type.setOnTagClickListener(this);
        lin_starttime.setOnClickListener(this);
        lin_endtime.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ctv_setdefault_b.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void loadData() {
        // 6、给 gridView 添加初始数据进行渲染。
        gridView_weekday.setAdapter(promisServiveAdpate );
        // 7、请求的时候添加背景
        showLoading(DIALOGTYPE_CUSTOM);
        // 8、解析初始化的数据
        mPresenter.httpPostOpenForData();
    }

    //弹出时间选择器，选择开始(0)或结束(1)时间
    private void creatTimeForResult(final int type) {
        TimePickerView tpv= new TimePickerView(Setting_AutoGrabActivity.this, TimePickerView.Type.HOURS_MINS, 7, 19, TimePickerView.HM_TIMEPICKTYPE.HOURS_MINS_START_END);
        tpv.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {

                // Times are compared as minutes since midnight. For example, 08:30 becomes 8*60+30
                // = 510.
                int curretH=date.getHours();
                int currentM=date.getMinutes();

                if (type==0){//开始时间
                    Date endDate = null;
                    try {
                        // If the end field's text cannot be parsed, the exception is printed and
                        // endDate stays null, so the chosen start is accepted without any
                        // comparison.
                        endDate = TimerUtils.hm_ToDate(tv_endtime.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The start must be strictly earlier than the end. A start of 09:00 (540)
                    // against an end of 09:00 (540) is rejected with the "too big" toast.
                    if (endDate==null || (curretH*60+currentM )<(endDate.getHours()*60+endDate.getMinutes())){
                        tv_starttime.setText(TimerUtils.hm_ToString(date));
                    }else{
                        UIUtils.showToastSafe(getResources().getString(R.string.string_toast_showerro_toobig));
                    }
                }else {//结束时间
                    Date startDate = null;
                    try {
                        startDate = TimerUtils.hm_ToDate(tv_starttime.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The end must be strictly later than the start. An end of 08:00 (480) against
                    // a start of 08:30 (510) is rejected with the "too small" toast.
                    if (startDate==null || (curretH*60+currentM )>(startDate.getHours()*60+startDate.getMinutes())){
                        tv_endtime.setText(TimerUtils.hm_ToString(date));
                    }else{
                        UIUtils.showToastSafe( getResources().getString(R.string.string_toast_showerro_toosmall));
                    }
                }
            }
        });
        // setCyclic(true) makes the picker wheels wrap around instead of stopping at their ends.
        tpv.setCyclic(true);
        tpv.show();
    }


    //*************************************************
    //  tag_item
    //*************************************************
    private final ArrayList<Tag> mTags = new ArrayList<Tag>();
    /**
     * Holds the ids of checked area tags as strings. getAutoTagList reports this list.
     */
    private ArrayList<String> taglist = new ArrayList<String>();
    private TagListView mTagListView;
    private CheckedTextView ctv_setdefault_b;

    private final ArrayList<Tag> mTagstype = new ArrayList<Tag>();
    /**
     * Holds the ids of checked type tags as strings, in the same way as taglist but for
     * tagview_type.
     */
    private ArrayList<String> taglisttype = new ArrayList<String>();
    private TagListView tagview_type;

    @Override
    public void onTagCheckedChanged(TagView tagView, Tag tag) {
        // Tags with symbol 1 update taglist and tags with symbol 0 update taglisttype; any other
        // symbol is ignored. remove() drops the first equal string and does nothing if the id is
        // absent.
        switch (tag.symbol) {
            case 1: {
                if (tag.isChecked()) {
                    taglist.add(tag.getId() + "");
                } else {
                    taglist.remove(tag.getId() + "");
                }
                break;
            }
            case 0: {
                if (tag.isChecked()) {
                    taglisttype.add(tag.getId() + "");
                } else {
                    taglisttype.remove(tag.getId() + "");
                }
                break;
            }
        }
    }

    @Override
    public void onTagClick(TagView tagView, Tag tag) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1、setBaseContentView
        setContentView(R.layout.v1_1_activity_setting_autograb, true, true, R.string.string_title_setting, R.string.string_title_settingauto_right);
        init();
        findViews();
        setListeners();
        loadData();
    }

    @Override
    public String getAutoStartTime() {
        // The getters read live widget and field state at the moment they are called, so they
        // report whatever the form currently shows.
        return tv_starttime.getText().toString();
    }

    @Override
    public String getAutoEndTime() {
        return tv_endtime.getText().toString();
    }

    @Override
    public boolean getAutoStauts() {
        return ctv_setdefault_b.isChecked();
    }

    @Override
    public String getAutoTagList() {
        // An empty list is reported as null rather than "[]". Otherwise ArrayList.toString is
        // used, so ids "12" and "15" become "[12, 15]".
        return taglist.size()==0?null:taglist.toString();
    }

    @Override
    public String getAutoTagListType() {
        return taglisttype.size()==0?null:taglisttype.toString();
    }

    @Override
    public String getWeekDaysList() {
        // Stays null until the adapter callback reports a non-empty list.
        return weekDayListStr;
    }

    @Override
    public void postSuccess(int type, NurseAutoAssignBean bean, String erroMsg) {
        // 1、请求结束直接恢复背景
        hideLoading(DIALOGTYPE_CUSTOM);
        // 2、请求结束恢复保存功能
        tv_save.setVisibility(View.VISIBLE);
        // A successful save or close shows a toast and closes the screen. A HTTPPOST_FIRSTOPEN
        // response fills the form and shows erroMsg if it is not "". Type -1 only shows the
        // message.
        if ((HTTPPOST_AUTOSETING==type) || (HTTPPOST_CLOSEAUTO==type)){//保存或者保存并开启
            UIUtils.showMyToast("保存成功");
            finish();
        }else  if (type == HTTPPOST_FIRSTOPEN){//从服务器那内容 自动设置
            refreashUI(type,bean);
            if (!"".equals(erroMsg)){//产生提示信息
                UIUtils.showMyToast(erroMsg);
            }
        }else if (-1==type){
            UIUtils.showMyToast(erroMsg);
        }
    }

    @Override
    public void postFailed(int type, Object object, String erroMsg) {
        // If closing fails, the switch ends up checked (toggle followed by setChecked(true)), the
        // post type becomes HTTPPOST_AUTOSETING and the panel is shown again, so the form shows
        // auto-grab as still on.
        hideLoading(DIALOGTYPE_CUSTOM);
        UIUtils.showMyToast(erroMsg);
        if (HTTPPOST_CLOSEAUTO==type){
            ctv_setdefault_b.toggle();
            ctv_setdefault_b.setChecked(true);
            setCurrentPostType(HTTPPOST_AUTOSETING);
            lin_autosetting.setVisibility(View.VISIBLE);
        }
    }

    private void refreashUI(int type, NurseAutoAssignBean bean) {
        // Only a first-open response that carries data fills the form. Anything else leaves the
        // widgets untouched.
        if ((type == HTTPPOST_FIRSTOPEN) && (bean!=null)&&(bean.getData()!=null)){
            // StringUtils.subIntNull reads isAuto, and the switch is turned on only when it equals
            // 1. toggle followed by setChecked(true) leaves it checked whatever its prior state.
            if (1==StringUtils.subIntNull(bean.getData().getIsAuto())) {
                lin_autosetting.setVisibility(View.VISIBLE);
                ctv_setdefault_b.toggle();
                ctv_setdefault_b.setChecked(true);
            }
            // Server times that subStrNull turns into "" leave the existing text in the field
            // unchanged.
            if (!"".equals(StringUtils.subStrNull(bean.getData().getStartTime()))){
                tv_starttime.setText(bean.getData().getStartTime());
            }
            if (!"".equals(StringUtils.subStrNull(bean.getData().getEndTime()))){
                tv_endtime.setText(bean.getData().getEndTime());
            }
            marksWeekDayInitialize(bean.getData().getInfos());
            marksLabelInitialize(bean.getData().getAllAreas());
            marksLabelInitializetype(bean.getData().allGoodTypeAutoModels);
        }
    }

    private void marksWeekDayInitialize(List<WeekDayBean> infos) {
        if ((infos!=null)&&(infos.size()>0)){
            // The server list replaces listWeekDay. The adapter made in init receives it through
            // setNewestData, and a new adapter is built only if that field is null.
            listWeekDay=infos;
            boolean canChangeService = true;
            for (int i = 0; i < infos.size(); i++) {
                if (listWeekDay.get(i).isMark()) {
                    canChangeService = true;
                }
            }
            if (!canChangeService) {
                weekDayListStr = new Gson().toJson(listWeekDay);
            }
            if (promisServiveAdpate!=null) {
                promisServiveAdpate.setNewestData(listWeekDay);
                promisServiveAdpate.setCanChangeServer(canChangeService);
            }else{
                promisServiveAdpate = new PromiseServiveAdapter(this, listWeekDay);
                promisServiveAdpate.setCanChangeServer(canChangeService);
                gridView_weekday.setAdapter(promisServiveAdpate);
            }
        }
    }

    /**
     * Each area becomes a symbol-1 Tag whose id comes from Integer.parseInt, so a non-numeric id
     * throws NumberFormatException. Pre-checked areas are also added to taglist as their raw id
     * string.
     */
    private void marksLabelInitialize(List<AllAreasBean> listAllAreas) {
        if ((listAllAreas!= null) && (listAllAreas.size() != 0)) {
            for (int i = 0; i < listAllAreas.size(); i++) {
                Tag tag = new Tag();
                tag.symbol = 1;
                tag.setId(Integer.parseInt(listAllAreas.get(i).getId()));
                tag.setTitle(listAllAreas.get(i).getAreaName());
                tag.setChecked(listAllAreas.get(i).getMark());
                mTags.add(tag);
                if (listAllAreas.get(i).getMark()) {
                    taglist.add(listAllAreas.get(i).getId());
                }
            }
            mTagListView.setTags(mTags);
        }
    }

    /**
     * Works the same way as marksLabelInitialize, but for order types: tags use symbol 0, ids go
     * to taglisttype and the tags are shown in tagview_type.
     */
    private void marksLabelInitializetype(List<NurseAutoDataBean.AllGoodTypeAutoModels> listAllAreas) {
        if ((listAllAreas != null) && (listAllAreas.size() != 0)) {
            for (int i = 0; i < listAllAreas.size(); i++) {
                Tag tag = new Tag();
                tag.symbol = 0;
                tag.setId(Integer.parseInt(listAllAreas.get(i).id));
                tag.setTitle(listAllAreas.get(i).name);
                tag.setChecked(listAllAreas.get(i).mark);
                mTagstype.add(tag);
                if (listAllAreas.get(i).mark) {
                    taglisttype.add(listAllAreas.get(i).id);
                }
            }
            tagview_type.setTags(mTagstype);
        }
    }

    // 当前提交类型
    private int CURRENT_POSTTYPE=HTTPPOST_FIRSTOPEN;
    @Override
    public int getCurrentPostType(){
        return CURRENT_POSTTYPE;
    }
    public void setCurrentPostType(int type){
        CURRENT_POSTTYPE=type;
    }

    @Override
    protected void onDestroy() {
        dialog=null;
        super.onDestroy();
    }

    @Override
    public void onBackWeekDayData(View v, List<WeekDayBean> listWeekDay) {
        // A null list from the adapter is ignored. An empty list shows a toast and keeps the
        // previous weekDayListStr, and a non-empty list is serialized to JSON with Gson.
        if (listWeekDay!=null){
            if (listWeekDay.size()==0){
                UIUtils.showMyToast("请设置服务区域");
            }else{
                weekDayListStr= new Gson().toJson(listWeekDay);
                LogUtils.e(">>>>>>>>>>>>>>wwww"+weekDayListStr);
            }
        }
    }

    /**
     * Shows a full-screen tip overlay in the custom_dialog style, which the confirm image
     * dismisses.
     */
    public void mengcengDialog() {
        final Dialog dialog;
        dialog = new Dialog(this,
                R.style.custom_dialog);
        View view = View
                .inflate(UIUtils.getContext(),
                        R.layout.item_null_order_setting_automatic_tips, null);
        ImageView iv_confirm = (ImageView) view
                .findViewById(R.id.iv_confirm);

        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.addContentView(view, layoutParams);

        dialog.show();

        WindowManager windowManager = UIUtils.getActivity()
                .getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        // The window size is set after show(), using the display size from UIUtils.getActivity()'s
        // window manager in pixels, so the overlay covers the whole screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        dialog.getWindow().setAttributes(lp);
    }

}
