/*
 * Binds one order record to a row of the order list. initView inflates the row layout and keeps
 * its child views in public fields. refreshView then reads the record through getData, fills the
 * schedule time, service name and patient details, and hands off to setOrderStatus. setOrderStatus
 * picks the address source and backgrounds from the order type and chooses the status label from
 * the order, payment, face-pay and review flags. It also greys the row out for cancelled orders
 * and shows the marker icons. Because refreshView writes to the fields that initView assigns,
 * initView has to run first on each holder.
 */
package com.torlelio.nurse.hoder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

/**
 * 首页列表展示分类
 */
public class OrderHolder<T> extends BaseHolder<T> {
    /**
     * Record cast from getData on each refresh; setOrderStatus reads it too, so it must be
     * assigned before that call.
     */
    public OrderMessageBean bean;       //订单列表
    /**
     * Schedule time as returned by StringUtils.subStrNull; it is displayed only when it is exactly
     * 19 characters long.
     */
    public String scheduleTime;       //配护时间

    public LinearLayout lin_orderItemContent;
    public TextView tv_banner;
    public RelativeLayout rl_banner;
    public ImageView iv_iconportrait;
    public TextView tv_username;
    public TextView tv_usersex;
    public TextView tv_userage;
    public TextView tv_adress;
    public TextView tv_peihudate;
    public ImageView iv_clock;
    public Button bt_confirm;
    public TextView tv_next;
    public TextView tv_type;
    public View line;
    public ImageView iv_order_yun;
    public ImageView iv_order_facepay;
    public ImageView iv_order_pickup;
    public ImageView im_test;
    public TextView tv_service_name;
    public TextView tv_grab;
    public ImageView iv_item_graybg;
    public ImageView iv_item_half;
    /**
     * Hides the grab label, then fills the row from the current record. The schedule time is
     * trimmed to 16 characters: a value shaped like yyyy-MM-dd HH:mm:ss loses its trailing ':ss',
     * and any other length leaves tv_peihudate as it was. setOrderStatus runs before the three
     * patient fields are filled, and it touches none of those views.
     */
    @Override
    public void refreshView() {
        tv_grab.setVisibility(View.GONE);
        bean = (OrderMessageBean) getData();
        scheduleTime = StringUtils.subStrNull(bean.scheduleTime);
        tv_service_name.setText(bean.setName);
        if(!"".equals(scheduleTime)&&scheduleTime.length()==19){
            tv_peihudate.setText(scheduleTime.substring(0, 16));
        }
        setOrderStatus();

        tv_username.setText(StringUtils.subStrNull(bean.patientName));
        tv_userage.setText(StringUtils.subStrNull(bean.patientAge));
        tv_usersex.setText(StringUtils.subStrNull(bean.getSex()));
    }

    /**
     * Order type kept from the last refresh; setOrderStatus compares it using endsWith.
     */
    public String ordertype;
    /**
     * Works in stages that can overwrite one another. First the order type sets the address and
     * backgrounds. Then the order status sets the label, and for cancelled orders (status 5) it
     * replaces those same backgrounds, and for types 6 and 7 the address, with grey variants.
     * Finally the flag icons are shown.
     */
    private void setOrderStatus() {

        ordertype = StringUtils.subStrNull(bean.getOrderType());
        // Each branch asks whether the constant endsWith the type, so an empty type also matches
        // this first branch, since "0".endsWith("") is true. Types 0, 2, 3, 4 and 5 all get the
        // hospital name with red styling. A type such as 1 matches no branch and leaves the
        // address and backgrounds unchanged.
        if("0".endsWith(ordertype)){
            tv_adress.setText(StringUtils.subStrNull(bean.hospitalName));
            tv_service_name.setBackgroundResource(R.drawable.service_name_red);
            iv_item_graybg.setBackgroundResource(R.drawable.the_diagnosis_red);
        }else if("2".endsWith(ordertype)){
            tv_adress.setText(StringUtils.subStrNull(bean.hospitalName));
            tv_service_name.setBackgroundResource(R.drawable.service_name_red);
            iv_item_graybg.setBackgroundResource(R.drawable.the_diagnosis_red);
        }else if("3".endsWith(ordertype)){
            tv_adress.setText(StringUtils.subStrNull(bean.hospitalName));
            tv_service_name.setBackgroundResource(R.drawable.service_name_red);
            iv_item_graybg.setBackgroundResource(R.drawable.the_diagnosis_red);
        }else if("4".endsWith(ordertype)){
            tv_adress.setText(StringUtils.subStrNull(bean.hospitalName));
            tv_service_name.setBackgroundResource(R.drawable.service_name_red);
            iv_item_graybg.setBackgroundResource(R.drawable.the_diagnosis_red);
        }else if("5".endsWith(ordertype)){
            tv_adress.setText(StringUtils.subStrNull(bean.hospitalName));
            tv_service_name.setBackgroundResource(R.drawable.service_name_red);
            iv_item_graybg.setBackgroundResource(R.drawable.the_diagnosis_red);
        }else if("6".endsWith(ordertype)){
            // Type 6 shows the street address with blue styling and type 7 the hospital name with
            // green styling; unlike the red branches, these two pass the field to setText without
            // subStrNull.
            tv_adress.setText(bean.address);
            tv_service_name.setBackgroundResource(R.drawable.service_name_bule);
            iv_item_graybg.setBackgroundResource(R.drawable.the_door_bule);
        }else if("7".endsWith(ordertype)){
            tv_adress.setText(bean.hospitalName);
            tv_service_name.setBackgroundResource(R.drawable.service_name_green);
            iv_item_graybg.setBackgroundResource(R.drawable.escort_iv_bg);
        }

        String orderStatus = StringUtils.subStrNull(bean.orderStatus);
        String payStatus = StringUtils.subStrNull(bean.payStatus);
        String isF2F = StringUtils.subStrNull(bean.isF2F);
        String assessmentTag = StringUtils.subStrNull(bean.assessmentTag);
        String checkTest = StringUtils.subStrNull(bean.checkTest);

        // Statuses 1 and 2 get fixed labels, and status 2 is worded differently for type 6; status
        // 3 is labelled unpaid.
        if (orderStatus.equals("1")) {
            tv_type.setText("已接单");
        } else if (orderStatus.equals("2")) {
            if("6".endsWith(ordertype)){
                tv_type.setText("服务开始");
            }else {
                tv_type.setText("陪诊开始");
            }
        } else if (orderStatus.equals("3")) {        //已完成订单,未支付
            tv_type.setText("未付款");
        } else if (orderStatus.equals("4")) {      //已完成订单,已支付
            // For a finished order, isF2F "0" (not face-pay) makes the label depend only on
            // assessmentTag, where "1" means not yet reviewed. Any other isF2F value counts as
            // face-pay and checks payStatus first: for example, isF2F "1" with payStatus "2" gives
            // "未付款", while payStatus "1" falls through to the review check.
            if("0".equals(isF2F)){   //不是面付
                if("1".equals(assessmentTag)){    //未评价
                    tv_type.setText("未评价");
                }else {
                    tv_type.setText("已评价");
                }
            }else {      //面付
                if("0".equals(payStatus)||"2".equals(payStatus)){
                    tv_type.setText("未付款");
                }else {
                    if("1".equals(assessmentTag)){    //未评价
                        tv_type.setText("未评价");
                    }else {
                        tv_type.setText("已评价");
                    }
                }

            }

        }else if(orderStatus.equals("5")){
            // Cancelled order: the label reads "已取消", and the label, service name, arrow, clock
            // and date all switch to grey. Types 6 and 7 also reset the address to bean.address,
            // overriding the hospital name that type 7 set above; only the background image
            // differs between the three branches.
            if("6".endsWith(ordertype)) {
                tv_adress.setText(bean.address);
                tv_type.setText("已取消");
                tv_type.setTextColor(UIUtils.getContext().getResources().getColor(R.color.color_a4a4a4));
                tv_service_name.setBackgroundResource(R.drawable.service_name_gray);
                tv_service_name.setTextColor(UIUtils.getContext().getResources().getColor(R.color.color_a4a4a4));
                tv_next.setBackgroundResource(R.drawable.v_1_1_order_item_icon_into_gray);
                iv_item_graybg.setBackgroundResource(R.drawable.the_door_gray);
                iv_clock.setBackgroundResource(R.drawable.v1_1_order_item_icon_clock_g);
                tv_peihudate.setTextColor(UIUtils.getContext().getResources().getColor(R.color.color_a4a4a4));
            }else if("7".endsWith(ordertype)){
                tv_adress.setText(bean.address);
                tv_type.setText("已取消");
                tv_type.setTextColor(UIUtils.getContext().getResources().getColor(R.color.color_a4a4a4));
                tv_service_name.setBackgroundResource(R.drawable.service_name_gray);
                tv_service_name.setTextColor(UIUtils.getContext().getResources().getColor(R.color.color_a4a4a4));
                tv_next.setBackgroundResource(R.drawable.v_1_1_order_item_icon_into_gray);
                iv_item_graybg.setBackgroundResource(R.drawable.the_pei_hu);
                iv_clock.setBackgroundResource(R.drawable.v1_1_order_item_icon_clock_g);
                tv_peihudate.setTextColor(UIUtils.getContext().getResources().getColor(R.color.color_a4a4a4));
            }else {
                tv_type.setText("已取消");
                tv_type.setTextColor(UIUtils.getContext().getResources().getColor(R.color.color_a4a4a4));
                tv_service_name.setBackgroundResource(R.drawable.service_name_gray);
                tv_service_name.setTextColor(UIUtils.getContext().getResources().getColor(R.color.color_a4a4a4));
                tv_next.setBackgroundResource(R.drawable.v_1_1_order_item_icon_into_gray);
                iv_item_graybg.setBackgroundResource(R.drawable.the_pei_zhen);
                iv_clock.setBackgroundResource(R.drawable.v1_1_order_item_icon_clock_g);
                tv_peihudate.setTextColor(UIUtils.getContext().getResources().getColor(R.color.color_a4a4a4));
            }
            //设置体检标识
            if ("true".equals(checkTest)) {    //体检单
                // A cancelled check-up order gets the grey check-up icon; visibility is set again
                // below for every status.
                im_test.setVisibility(View.VISIBLE);
                im_test.setBackgroundResource(R.drawable.v_1_1_order_item_icon_test_gray);

            }
        }
        //设置生育标识
        if ("true".equals(StringUtils.subStrNull(bean.getPregency()))) {
            // The pregnancy marker is set to GONE even when the flag is "true", yet its grey
            // background is still applied for cancelled orders.
            iv_order_yun.setVisibility(View.GONE);  //生育标识现在不用
            if (orderStatus.equals("5")) {
                iv_order_yun.setBackgroundResource(R.drawable.v_1_1_order_item_icon_yun_gray);
            }
        }
        //设置面付标识
        if ("1".equals(StringUtils.subStrNull(bean.getIsF2F()))) {
            // The face-pay marker is made visible only for isF2F "1" and takes the grey icon when
            // the order is cancelled.
            iv_order_facepay.setVisibility(View.VISIBLE);
            if (orderStatus.equals("5")) {
                iv_order_facepay.setBackgroundResource(R.drawable.v_1_1_order_item_icon_facepay_gray);
            }
        }

        //设置陪取标识
        boolean isPickUp = bean.isPackup();
        // The pick-up marker depends on the boolean from isPackup rather than on a string flag
        // like the other markers.
        if (isPickUp) {
            iv_order_pickup.setVisibility(View.VISIBLE);
        }
        //设置体检标识
        if ("true".equals(checkTest)) {    //体检单
            // The check-up marker appears for any status when checkTest is "true"; only cancelled
            // orders also get the grey icon set above.
            im_test.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Inflates the row layout and stores each child view it finds in the fields that refreshView
     * and setOrderStatus write to; the inflated root is returned as the row view.
     */
    @Override
    public View initView() {
        //1.加载布局文件
        View v = UIUtils.inflate(R.layout.v1_3_fragment_order_item);
        //2.findViewById
        lin_orderItemContent = (LinearLayout) v.findViewById(R.id.lin_orderItemContent);
        tv_banner = (TextView) v.findViewById(R.id.tv_banner);
        rl_banner = (RelativeLayout) v.findViewById(R.id.rl_banner);
        iv_iconportrait = (ImageView) v.findViewById(R.id.iv_iconportrait);
        iv_item_graybg = (ImageView) v.findViewById(R.id.iv_item_graybg);
        tv_username = (TextView) v.findViewById(R.id.tv_username);
        tv_usersex = (TextView) v.findViewById(R.id.tv_usersex);
        tv_userage = (TextView) v.findViewById(R.id.tv_userage);
        bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
        tv_adress = (TextView) v.findViewById(R.id.tv_adress);
        tv_peihudate = (TextView) v.findViewById(R.id.tv_peihudate);
        iv_clock = (ImageView) v.findViewById(R.id.iv_clock);
        tv_next = (TextView) v.findViewById(R.id.tv_next);
        tv_type = (TextView) v.findViewById(R.id.tv_type);
        iv_order_yun = (ImageView) v.findViewById(R.id.iv_order_yun);
        iv_order_facepay = (ImageView) v.findViewById(R.id.iv_order_facepay);
        iv_order_pickup = (ImageView) v.findViewById(R.id.iv_order_pickup);
        im_test = (ImageView) v.findViewById(R.id.im_test);
        tv_service_name = (TextView) v.findViewById(R.id.tv_service_name);
        tv_grab = (TextView) v.findViewById(R.id.tv_grab);
        line = v.findViewById(R.id.line);
        return v;
    }
}
