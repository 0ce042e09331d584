/*
 * Shows the cost breakdown of one order and offers a face-to-face payment. onCreate finds the
 * views, wires the back and pay clicks, and posts a detail request for the id from the "orderId"
 * extra. A SUCCESS response is parsed with Gson into an OrderDataBean, which is kept in a field
 * and drawn by refreshUI. The pay click later reads order number, amount and id from that same
 * bean and passes them to ScanpayActivity.
 */
package com.torlelio.nurse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.OrderDataBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CostDetailActivity extends Activity implements View.OnClickListener{
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_ordernum;
    private TextView tv_date_start;
    private TextView tv_date_end;
    private TextView tv_status;
    private TextView tv_value;
    private TextView tv_costdetail;
    private TextView tv_extra;
    private TextView tv_count;
    private TextView tv_total;
    private TextView tv_facetopay;
    /**
     * Stays null until a detail response with status SUCCESS is parsed. onClick checks this before
     * using it.
     */
    public OrderDataBean orderDataBean;
    private RelativeLayout rl_discount;
    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Only the pay view is routed here. The back image has its own listener set in initData.
        if(R.id.tv_facetopay==id && orderDataBean!=null){
            //当面支付
            Intent intent=new Intent(UIUtils.getContext(),ScanpayActivity.class);
            // orderDataBean is filled only after the detail request succeeds; tapping before then,
            // or after a failed load, does nothing.
            intent.putExtra("orderNo",orderDataBean.getOrderNo());//订单号
            //订单金额
            intent.putExtra("orderMoney",orderDataBean.getPayAmount());
            //订单id
            intent.putExtra("orderId",orderDataBean.getId() + "");
            // This page finishes right after starting the payment screen, so returning from
            // payment does not show these details again.
            UIUtils.startActivity(intent);
            //退出当前activity
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the plain Activity setContentView, so the views are looked up directly on the
        // activity rather than through a base-class root view.
        setContentView(R.layout.v1_0_1_activity_cost_detail);
        //初始化控件
        initView();
        //初始化数据
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //点击关闭按钮
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //联网获取数据
        getDataFromHttp();
    }

    /**
     * 联网获取数据
     */
    private void getDataFromHttp() {
        // If the extra is missing, orderid is null and string concatenation puts the text null
        // into the query.
        String orderid=getIntent().getStringExtra("orderId");
        // The id goes in the URL query and no form parameters are sent. The result arrives on the
        // JSON handler callbacks below.
        ApiHttpClient.postParams2(HttpConstants.OrderDetail+"?id="+orderid,null, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Gson gson = new Gson();
                try {
                    // get throws JSONException when "status" is absent, which is caught below. Any
                    // status other than SUCCESS leaves the page blank without a message.
                    if(response.get("status").equals("SUCCESS")){
                        // The field is assigned before refreshUI, so the pay button works from
                        // this point on.
                        orderDataBean = gson.fromJson(response.getJSONObject("data").toString(), OrderDataBean.class);
                        refreshUI(orderDataBean);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                try {
                    // The null check covers failures that carry no JSON body. A body without an
                    // "error" key makes get throw, and that is caught below.
                    if (response != null && response.get("error").equals("invalid_token")) {
                        // Only a new token is requested; the detail request is not repeated here,
                        // so the page stays empty until it is reopened.
                        ApiClientHelper.getToken();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新页面
     * @param orderDataBean
     */
    private void refreshUI(OrderDataBean orderDataBean) {
        //1.订单编号：
        tv_ordernum.setText(orderDataBean.getOrderNo());
        //2.开始时间
        tv_date_start.setText(orderDataBean.getStartTime());
        //3.结束时间
        tv_date_end.setText(orderDataBean.getEndTime());
        //4.抵用金额，为空或为0时隐藏
        if("".equals(StringUtils.subStrNull(orderDataBean.getDiscountAmount()))
                ||"0".equals(StringUtils.subStrNull(orderDataBean.getDiscountAmount()))
                ||"0\u5143".equals(StringUtils.subStrNull(orderDataBean.getDiscountAmount()))){
            // The row is hidden when the discount text is empty, "0", or the third fixed form
            // compared above; all three checks use the subStrNull result.
            rl_discount.setVisibility(View.GONE);
        }
        // tv_count is filled even when its row is hidden.
        tv_count.setText(StringUtils.subStrNull(orderDataBean.getDiscountAmount()));
        //5.支付状态：
        if("1".equals(StringUtils.subStrNull(orderDataBean.getOrderType()))){
            // Only orderType "1" changes the status text; every other value keeps the layout's
            // default label.
            tv_status.setText("\u5df2\u652f\u4ed8");
        }
        //6.服务费：
        tv_value.setText(StringUtils.subStrNull(orderDataBean.getSetAmount()));
        //7.延时费：
        tv_extra.setText(StringUtils.subStrNull(orderDataBean.getOvertimeAmount()));
        //8.合计
        tv_total.setText("\u603b\u8ba1:"+StringUtils.subStrNull(orderDataBean.getPayAmount()));
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // tv_facetopay must exist in this layout, because its listener is set in the same method.
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        tv_date_start = (TextView) findViewById(R.id.tv_date_start);
        tv_date_end = (TextView) findViewById(R.id.tv_date_end);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_value = (TextView) findViewById(R.id.tv_value);
        tv_extra = (TextView) findViewById(R.id.tv_extra);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_facetopay = (TextView) findViewById(R.id.tv_facetopay);
        rl_discount = (RelativeLayout) findViewById(R.id.rl_discount);
        //当面支付
        tv_facetopay.setOnClickListener(this);
    }



}
