/*
 * Shows the details of an order fetched from the server and lets the user take that order with the
 * confirm button. onCreate reads an OrderMessageBean from the launching intent, binds the views
 * and posts a detail request with its id. The parsed reply is kept in orderDataBean, and reSetData
 * copies it into the views: AccompanyingsAdapter lists the extra options, and each prescription
 * photo becomes a tappable thumbnail. All clicks go through onClick, which ignores the taps that
 * read orderDataBean until the detail reply has arrived. Confirming posts the order id, and on
 * success a dialog either closes the screen or opens the started-order screen with the same bean.
 */
package com.torlelio.nurse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.bean.OrderDetailBean;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.OrderDataBean;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.ImageloaderOptions;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;
import com.torlelio.nurse.view.NoDataView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderNonGrabDoorActivity extends CustomBaseActivity {
    /**
     * Order passed in under the "content" extra; its id drives both the detail request and the
     * take-order request, so it must be set by init before loadData runs.
     */
    private OrderMessageBean bean;
    private StringEntity entity;

    public RelativeLayout rl_servertype;
    public LinearLayout lin_pickup;
    public LinearLayout ll_iv;
    public TextView tv_baoxian;
    public LinearLayout lin_orderNurseTime;
    public RelativeLayout rl_timeclock;
    public RelativeLayout rl_discount;
    public LinearLayout lin_serviveSetting;
    public RelativeLayout rl_hospital_addresss;
    public  String timestamp;
    private View view;
    private boolean mBeginFlag = true;
    private TextView tv_remark;
    private RelativeLayout rl_remark;
    private TextView tv_servertype;
    public TextView tv_serverinfo;
    public TextView tv_userage;
    public TextView tv_pickup_addresss;
    public RelativeLayout rl_orderNursePeople;
    ImageView point;  //点
    public ImageView iv_docpic;
    public TextView tv_usersex;
    public TextView tv_hospital_addresss;
    public TextView tv_call;
    public TextView tv_doc_title;
    public TextView tv_doc_name;
    public LinearLayout ll_doc;
    public TextView tv_title;
    private TextView tv_zhaopian;
    /**
     * Parsed detail reply; it stays null until getDetails succeeds, and onClick and reSetData
     * check it before reading it.
     */
    public OrderDataBean orderDataBean;
    private RelativeLayout rl_hospital;
    public TextView tv_hospital;
    public TextView tv_custom_edit;
    private RelativeLayout rl_edit;
    public TextView tv_ordernum;
    public TextView tv_username;
    public ImageView iv_dropdown_arrow;
    public Button bt_confirm;
    public TextView tv_counttime;
    private OrderDetailBean mDetails;
    private OrderDetailBean.patient patientBean;
    /**
     * Request body shared by both posts: receiveOrder is the only code that assigns it, and
     * getDetails sends whatever it holds at that moment.
     */
    private StringEntity entity2;
    private String price;
    public ListView mylistview;

    private int mCount_hour = 0;
    private int mCount_minute = 0;
    private int mCount_second = 0;

    public NoDataView lin_nodata;
    public TextView tv_date;
    public LinearLayout lin_contentView;
    private SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v1_3_activity_order_nongrab_door, true, true,
                R.string.string_title_orderinfo_grab,
                R.string.string_title_orderinfo_grab_right);

        init();
        findViews();

        setListeners();

        loadData();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The hospital, note, address, insurance and service-type branches all dereference
        // orderDataBean, so taps on them are dropped while the detail reply is still pending; the
        // confirm, back, call and service-info taps pass through.
        if (orderDataBean == null && (R.id.rl_hospital == id || R.id.rl_edit == id || R.id.rl_hospital_addresss == id || R.id.tv_baoxian == id || R.id.rl_servertype == id)) {
            return;
        }

        if (R.id.bt_confirm == id) {
            receiveOrder();
        } else if (R.id.iv_back == id) {
            // 返回
            this.finish();
        } else if (R.id.tv_call == id) {
            if (orderDataBean != null) {
                // The dialog is only built when the patient phone, after StringUtils.subStrNull,
                // is not the empty string; tv_call is set to GONE in findViews, so this branch is
                // reached only when that view is visible.
                if (!"".equals(StringUtils.subStrNull(orderDataBean.getPatient().getPatientPhone()))) {
                    new MyAlertDialog(this)
                            .builder()
                            .setTitle("确定拨打")
                            .setMsg(orderDataBean.getPatient().getPatientPhone())
                            .setPositiveButton("确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent in = new Intent().setAction(Intent.ACTION_DIAL);
                                            // The confirm button opens the dialer with the number
                                            // filled in through a tel: URI; ACTION_DIAL does not
                                            // place the call itself.
                                            in.setData(Uri.parse("tel:" + orderDataBean.
                                                    getPatient().getPatientPhone()));
                                            startActivity(in);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }

        }else if (R.id.tv_serverinfo==id){
            Intent intent_message = new Intent(UIUtils
                    .getContext(), InformationActivity.class);
            intent_message.putExtra("serviceshangmen","serviceshangmen");
            UIUtils.startActivity(intent_message);

        }else if (R.id.rl_hospital==id){
            // The hospital page opens only when the hospital's haveDetails flag is set; otherwise
            // the tap does nothing.
            if(orderDataBean.getHospital().haveDetails){
                Intent intent_message = new Intent(UIUtils
                        .getContext(), HospitalDescriptionActivity.class);
                intent_message.putExtra("id",orderDataBean.getHospital().getHospitalId());
                UIUtils.startActivity(intent_message);
            }

        }else if (R.id.rl_edit==id){
            Intent intent_message = new Intent(UIUtils
                    .getContext(), NotOrderNoteActivity.class);
            // Both note texts and the order id go to the note screen, together with a fixed
            // "bunengdian" marker extra.
            intent_message.putExtra("orderExtInfo",orderDataBean.orderExtInfo);
            intent_message.putExtra("channelNotes",orderDataBean.channelNotes);
            intent_message.putExtra("orderId",orderDataBean.getId());
            intent_message.putExtra("bunengdian","bunengdian");
            UIUtils.startActivity(intent_message);

        }else if (R.id.rl_hospital_addresss==id){
            Intent intent_pos = new Intent(UIUtils.getActivity(), PositionActivity.class);
            intent_pos.putExtra("longitude", orderDataBean.getHospital().getLongitude());
            intent_pos.putExtra("latitude", orderDataBean.getHospital().getLatitude());
            // The hospital coordinates come from the hospital record, but the title shown with
            // them is the order's pickupAddress.
            intent_pos.putExtra("title", orderDataBean.pickupAddress);
            UIUtils.startActivity(intent_pos);

        }else if (R.id.tv_baoxian==id){
            Intent intent_pos = new Intent(UIUtils.getActivity(), InformationActivity.class);
            intent_pos.putExtra("baoxian", orderDataBean.pickupAddress);
            UIUtils.startActivity(intent_pos);

        }else if (R.id.rl_servertype==id){
            Intent intent_pos = new Intent(UIUtils.getActivity(), ServiceTypeActivity.class);
            intent_pos.putExtra("setid", orderDataBean.setId);
            intent_pos.putExtra("setname", orderDataBean.getSetName());
            UIUtils.startActivity(intent_pos);

        }
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow,
                                  boolean ifshowBack, int title, int rightStr) {
        // The inflated root is kept in view so that findViews can look its children up directly.
        view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title,
                rightStr);
        setContentView(view);
    }

    @Override
    protected void init() {

        bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
    }

    @Override
    protected void findViews() {

        // This one lookup goes through the activity instead of view; it finds the same list
        // because view was set as the content view.
        mylistview = (ListView) findViewById(R.id.mylistview);
        tv_baoxian = (TextView) view.findViewById(R.id.tv_baoxian);
        rl_hospital= (RelativeLayout) view.findViewById(R.id.rl_hospital);
        rl_servertype= (RelativeLayout) view.findViewById(R.id.rl_servertype);
        rl_hospital_addresss= (RelativeLayout) view.findViewById(R.id.rl_hospital_addresss);
        rl_edit= (RelativeLayout) view.findViewById(R.id.rl_edit);
        iv_dropdown_arrow= (ImageView) view.findViewById(R.id.iv_dropdown_arrow);
        tv_ordernum=(TextView)  view.findViewById(R.id.tv_ordernum);
        tv_custom_edit= (TextView) view.findViewById(R.id.tv_custom_edit);
        tv_username= (TextView) view.findViewById(R.id.tv_username);
        tv_usersex= (TextView) view.findViewById(R.id.tv_usersex);
        tv_userage= (TextView) view.findViewById(R.id.tv_userage);
        tv_hospital= (TextView) view.findViewById(R.id.tv_hospital);
        tv_hospital_addresss= (TextView) view.findViewById(R.id.tv_hospital_addresss);
        tv_date=(TextView) view.findViewById(R.id.tv_date);
        bt_confirm= (Button) view.findViewById(R.id.bt_confirm);
        ll_doc= (LinearLayout) view.findViewById(R.id.ll_doctor);
        tv_title= (TextView) view.findViewById(R.id.tv_title);
        tv_counttime= (TextView) view.findViewById(R.id.tv_counttime);
        tv_zhaopian= (TextView) view.findViewById(R.id.tv_zhaopian);
        tv_call= (TextView) view.findViewById(R.id.tv_call);
        // The call entry starts hidden, so the dial branch in onClick only runs once the view is
        // made visible.
        tv_call.setVisibility(View.GONE);
        tv_doc_name= (TextView) view.findViewById(R.id.tv_doc_name);
        tv_doc_title= (TextView) view.findViewById(R.id.tv_doc_title);
        iv_docpic= (ImageView) view.findViewById(R.id.iv_docpic);
        rl_orderNursePeople= (RelativeLayout) view.findViewById(R.id.rl_orderNursePeople);
        lin_orderNurseTime = (LinearLayout) view.findViewById(R.id.lin_orderNurseTime);
        lin_serviveSetting = (LinearLayout) view.findViewById(R.id.lin_serviveSetting);
        rl_timeclock = (RelativeLayout) view.findViewById(R.id.rl_timeclock);
        rl_discount = (RelativeLayout) view.findViewById(R.id.rl_discount);
        lin_nodata= (NoDataView) view.findViewById(R.id.lin_nodata);
        lin_contentView= (LinearLayout) view.findViewById(R.id.lin_contentView);
        lin_pickup = (LinearLayout) view.findViewById(R.id.lin_pickup);
        ll_iv= (LinearLayout) view.findViewById(R.id.ll_iv);
        tv_serverinfo= (TextView) view.findViewById(R.id.tv_serverinfo);
        tv_pickup_addresss= (TextView) view.findViewById(R.id.tv_pickup_addresss);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        // tv_right belongs to the base activity; it is recoloured here and given the shared click
        // listener in setListeners.
        tv_right.setTextColor(getResources().getColor(R.color.color_fa6262));
        tv_servertype= (TextView) view.findViewById(R.id.tv_servertype);
        rl_remark= (RelativeLayout) view.findViewById(R.id.rl_remark);
        tv_remark= (TextView) view.findViewById(R.id.tv_remark);

    }

    @Override
    protected void setListeners() {
        bt_confirm.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        rl_hospital.setOnClickListener(this);
        rl_edit.setOnClickListener(this);
        tv_serverinfo.setOnClickListener(this);
        rl_hospital_addresss.setOnClickListener(this);
        rl_servertype.setOnClickListener(this);
        tv_baoxian.setOnClickListener(this);

    }

    @Override
    protected void release() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void loadData() {

        getDetails();

    }


    private void getDetails() {
        // The order id goes in the query string; the body is entity2, which holds null until
        // receiveOrder has run once.
        ApiHttpClient.postJson(HttpConstants.OrderDetail + "?id=" + bean.id, entity2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                try {
                    // Only a status of "SUCCESS" stores the bean and fills the views; any other
                    // status shows the server message as a toast. A missing "status" or "data" key
                    // throws JSONException, which is only printed, so the screen stays empty.
                    if (response.get("status").equals("SUCCESS")) {
                        LogUtils.e(response.getJSONObject("data").toString());
                        // orderDataBean is replaced only after the parse has succeeded; a
                        // JsonSyntaxException leaves the previous value, null on the first load,
                        // in place.
                        orderDataBean = gson.fromJson(response.getJSONObject("data").toString(), OrderDataBean.class);
                        reSetData();
                    } else {
                        UIUtils.showMyToast("" + response.get("message"));
                    }
                    Log.e(">>>>>>>>>>>>>>>>", response.toString());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On network failure the empty-state view shows the orderempty image and a retry
                // message; tapping it only shows another toast and does not send the request
                // again.
                lin_nodata.setShowView(R.drawable.orderempty, "请求失败，请重新请求", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.showMyToast("请求失败");
                    }
                });
            }
        });
    }

    private void reSetData() {
        if (orderDataBean != null) {
            // The options list is shown only when appOrderExt and its options list both exist and
            // the list is non-empty; when either is null the list is hidden, and an empty list
            // leaves the visibility as the layout set it.
            if (orderDataBean.appOrderExt!=null && orderDataBean.appOrderExt.additionalOptionsList!=null){
                if (orderDataBean.appOrderExt.additionalOptionsList.size()!=0){
                    mylistview.setVisibility(View.VISIBLE);
                    AccompanyingsAdapter adapter1 = new AccompanyingsAdapter(this, orderDataBean.appOrderExt.additionalOptionsList);
                    mylistview.setAdapter(adapter1);

                }
            }else {
                mylistview.setVisibility(View.GONE);
            }
            if (orderDataBean.appOrderExt!=null && orderDataBean.appOrderExt.prescriptionImgList != null) {
                if (orderDataBean.appOrderExt.prescriptionImgList.size() != 0) {
                    tv_zhaopian.setVisibility(View.VISIBLE);
                    ll_iv.setVisibility(View.VISIBLE);
                    // One 100dp thumbnail per URL is appended to ll_iv in list order, with its
                    // index passed along so that a tap opens the viewer at that photo.
                    for (int i = 0; i < orderDataBean.appOrderExt.prescriptionImgList.size(); i++) {
                        point = getTextView(orderDataBean.appOrderExt.prescriptionImgList.get(i), i, orderDataBean.appOrderExt.prescriptionImgList);
                        ll_iv.addView(point);
                    }
                }
            }else {
                tv_zhaopian.setVisibility(View.GONE);
                ll_iv.setVisibility(View.GONE);
            }
            // The remark row is only made visible when the hospital third-party note is non-empty
            // after subStrNull; otherwise it keeps its layout visibility.
            if(!"".equals(StringUtils.subStrNull(orderDataBean.getHospitalThirdExt()))){
                rl_remark.setVisibility(View.VISIBLE);
                tv_remark.setText(orderDataBean.getHospitalThirdExt());
            }
            // The doctor name, title text and portrait are filled only for order type "1"; for
            // other types the doctor views keep their layout defaults.
            if ("1".equals(orderDataBean.getOrderType())) {
                tv_doc_name.setText(orderDataBean.getDoctor().getDoctorName());
                tv_doc_title.setText(orderDataBean.getDoctor().getDoctorAge());
                ImageLoader.getInstance().displayImage(orderDataBean.getDoctor().getDoctorPortrait(),
                        iv_docpic, ImageloaderOptions.fadein_options);
            }
            tv_ordernum.setText(orderDataBean.getOrderNo());
            // Keeps the first 16 characters of the schedule time; for a value laid out like
            // yyyy-MM-dd HH:mm:ss that is the date plus hours and minutes, with ":ss" dropped.
            tv_date.setText(orderDataBean.getScheduleTime().substring(0,16));

            if (!TextUtils.isEmpty(orderDataBean.pickupAddress)){
                tv_hospital_addresss.setText(orderDataBean.pickupAddress);
            }
            // The note row is hidden only when both the order note and the channel note are empty,
            // so onClick's rl_edit branch is reachable only when at least one of them exists.
            if (TextUtils.isEmpty(orderDataBean.orderExtInfo)&& TextUtils.isEmpty(orderDataBean.channelNotes))
            {
                rl_edit.setVisibility(View.GONE);
            }
            else {
                rl_edit.setVisibility(View.VISIBLE);
            }
            // only the first character of the patient's name is shown
            String nameText = orderDataBean.getPatient().getPatientName();
            // The name is masked down to its first character plus "**", so a three-character name
            // shows as that first character followed by "**"; a null or empty name is passed to
            // setText unchanged.
            if (nameText != null && nameText.length() >= 1) {
                nameText = nameText.substring(0, 1);
                nameText += "**";
            }
            tv_username.setText(nameText);

            if (!TextUtils.isEmpty(orderDataBean.getPatient().getPatientSex()))
            {
                // Sex code "1" is shown as 女 (female), and any other non-empty code as 男 (male);
                // an empty or null code leaves the text as the layout set it.
                if("1".equals(orderDataBean.getPatient().getPatientSex())){
                    tv_usersex.setText("女");
                }else {
                    tv_usersex.setText("男");
                }
            }
            tv_servertype.setText(orderDataBean.getSetName());
            tv_custom_edit.setText(orderDataBean.userExtInfo);

        }
    }

    /**
     * Builds the body {"orderId": id} from the passed-in bean and posts it to the take-order
     * endpoint.
     */
    private void receiveOrder() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", bean.id);
            // If building the body throws, the exception is only printed and the post below still
            // goes out with whatever entity2 held before.
            entity2 = new StringEntity(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.GETORDER, entity2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A "SUCCESS" status opens the success dialog; any other status shows the
                    // server's message and leaves the screen open so the user can try again.
                    if (response.get("status").equals("SUCCESS")) {

                        showSuccess();

                    } else {
                        UIUtils.showMyToast("" + response.get("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                // Network or HTTP failures only show a toast; the screen and its data stay as they
                // were.
                UIUtils.showToastSafe("网络连接失败");
            }
        });
    }

    private void showSuccess() {
        // The dialog cannot be dismissed with back or outside taps, so the user must choose
        // between 继续抢 (keep grabbing), which just closes this screen, and 查看订单 (view order), which
        // opens OrderNonStartDoorActivity with the same bean and then closes this one.
        new MyAlertDialog(OrderNonGrabDoorActivity.this)
                .builder()
                .setTitle("您已成功获得订单")
                .setMsg("")
                .setCancelable(false)
                .setPositiveButton("继续抢",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                finish();
                            }
                        }).setNegativeButton("查看订单", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), OrderNonStartDoorActivity.class);
                intent.putExtra("content", bean);
                UIUtils.startActivity(intent);
                finish();
            }
        }).show();
    }

    /**
     * Builds one 100dp by 100dp image thumbnail, stretched with FIT_XY and set 15dp from its left
     * neighbour, and starts loading url into it.
     */
    private ImageView getTextView(String url, final int position, ArrayList<String> list) {
        ImageView textView = new ImageView(UIUtils.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = UIUtils.dip2px(100);
        layoutParams.width = UIUtils.dip2px(100);
        textView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The view id is set to the image's index in the list.
        textView.setId(position);
        layoutParams.leftMargin = UIUtils.dip2px(15);
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // A tap hands the viewer the whole prescription list plus this thumbnail's index,
                // so the viewer opens at the tapped photo and can move on to the others.
                Intent intent = new Intent(UIUtils.getContext(), DisplayPicActivity.class);
                intent.putStringArrayListExtra("pic", orderDataBean.appOrderExt.prescriptionImgList);
                intent.putExtra("position", position);
                UIUtils.getActivity().startActivity(intent);
            }
        });
        ImageLoader.getInstance().displayImage(url, textView, ImageloaderOptions.fadein_options);
        return textView;
    }

    /**
     * Adapter for the order's extra options: each row shows the option name and 是 (yes) or 否 (no)
     * from its value.
     */
    public class AccompanyingsAdapter extends BaseAdapter {

        private Context context;
        public List<OrderDataBean.AdditionalOptions> list;
        private ImageLoader imageLoader;

        public AccompanyingsAdapter(Context context, List<OrderDataBean.AdditionalOptions> list) {
            super();
            this.context = context;
            // The list is stored as given and read on each getCount and getView call, so changes
            // to it appear on the next redraw.
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index rather than the option object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final View view;
            final ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in the tag, which saves a second
            // findViewById; new rows are inflated from item_orderdtail and their holder is
            // attached with setTag.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(context, R.layout.item_orderdtail, null);
                holder = new ViewHolder();
                holder.tv_name= (TextView) view.findViewById(R.id.tv_name);

                holder.tv_sure= (TextView) view.findViewById(R.id.tv_sure);
                view.setTag(holder);
            }
            holder.tv_name.setText(list.get(position).name);
            // Only a value of exactly 1 shows 是; 0, negative numbers and any other value show 否.
            if (list.get(position).value==1){
                holder.tv_sure.setText("是");
            }else {
                holder.tv_sure.setText("否");
            }
            return view;
        }

        public class ViewHolder {
            RelativeLayout rl_item;
            RadioButton rb_man;
            RadioButton rb_woman;
            TextView tv_name;
            TextView tv_sure;
        }
    }
}
