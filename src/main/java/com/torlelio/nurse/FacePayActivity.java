/*
 * Fetches and shows a payment QR code for an order or fee, then waits for a broadcast that reports
 * the payment. onCreate runs init, findViews, setListeners and loadData in that order. loadData
 * posts to one of two endpoints chosen by payType. A SUCCESS reply is parsed into payBean, and
 * refreashUI fills the text views, draws the code with the launcher icon in its centre, starts
 * PushPayInfoService with the pay number and registers for the facepay action. A "1" broadcast
 * opens FacePayResultActivity. onDestroy unregisters the receiver and stops the service if they
 * were set up.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.WriterException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.PayInfoBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.service.PushPayInfoService;
import com.torlelio.nurse.service.receiveutils.OnBrodcastReturnListener;
import com.torlelio.nurse.service.receiveutils.PollingUtils;
import com.torlelio.nurse.service.receiveutils.ReceiverModelUtils;
import com.torlelio.nurse.utils.EncodingHandler;
import com.torlelio.nurse.utils.StringUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnBrodcastReturnListener so the receiver helper created in registerReceiver can call
 * brodcastReback on this screen.
 */
public class FacePayActivity extends CustomBaseActivity implements OnBrodcastReturnListener{
    /**
     * Root view built in setContentView; findViews searches inside it, so setContentView must run
     * before findViews.
     */
    private View view ;
    private ImageView iv_back, iv_paycode;
    private TextView tv_ordertitle, tv_paymoney, tv_paygoodsname, tv_paygoodsNo;
    private Bitmap bt ;
    private ACProgressFlower dialog;
    private String orderNo,payType;
    /**
     * Stays null until a SUCCESS reply is parsed; refreashUI, registerReceiver and brodcastReback
     * all read it after that point.
     */
    PayInfoBean payBean ;
    ReceiverModelUtils receiverModel;
    /**
     * Non-null only after refreashUI has started the service, which is what onDestroy checks
     * before stopping it.
     */
    Intent startService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v1_1_activity_facepay_code, true , true , R.string.string_title_pacepay , R.string.string_title_pacepay_right);
        init();
        findViews();
        setListeners();
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
        view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
        setContentView(view);
    }

    @Override
    protected void init() {
        bt = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher);
        orderNo = getIntent().getStringExtra("orderNo");
        payType = getIntent().getStringExtra("payType");
    }

    @Override
    protected void findViews() {
        tv_ordertitle = view.findViewById(R.id.tv_ordertitle);
        tv_paymoney = view.findViewById(R.id.tv_paymoney);
        tv_paygoodsname = view.findViewById(R.id.tv_paygoodsname);
        tv_paygoodsNo = view.findViewById(R.id.tv_paygoodsNo);
        iv_back = view.findViewById(R.id.iv_back);
        iv_paycode = view.findViewById(R.id.iv_paycode);
    }

    @Override
    protected void setListeners() {
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void loadData() {
        postHttpForData(payType) ;
    }

    /**
     * Builds the request body, shows a progress dialog, posts it, and lets the callbacks dismiss
     * the dialog and fill the screen.
     */
    private void postHttpForData(String paytype){
        String url  ;
        JSONObject obj = new JSONObject() ;
        StringEntity entity = null ;
        dialog = new ACProgressFlower.Builder(this)
                .text("加载中")
                .build();
        // Tapping outside hides the dialog but does not cancel the request; both callbacks still
        // call dismiss.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // 从订单详情、开始服务或超时收款页进来时不带这两项：按订单本身(非费用单)收款
        String feeType = getIntent().getStringExtra("feeType") == null ? "0" : getIntent().getStringExtra("feeType");
        String goodsType = getIntent().getStringExtra("goodsType") == null ? "0" : getIntent().getStringExtra("goodsType");
        // Only the exact string "0" picks the first endpoint; null or any other payType takes the
        // else branch.
        if("0".equals(paytype)){
            url = HttpConstants.POST_GETFACEPAY_ZFBCODE;
            try {
                // A feeType of 1 sends the number as a fee number, any other value as an order
                // number.
                if(1==Integer.parseInt(feeType)){
                    obj.put("feeNo", orderNo);
                }else{
                    obj.put("orderNo", orderNo);
                }
                obj.put("goodsType",Integer.parseInt(goodsType));
                obj.put("feeType",Integer.parseInt(feeType)) ;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // The second endpoint uses snake_case keys and the same feeType rule: 1 sends fee_no,
            // anything else sends out_trade_no.
            url = HttpConstants.POST_GETFACEPAY_WXCODE;
            try {
                if(1==Integer.parseInt(feeType)){
                    obj.put("fee_no", orderNo);
                }else{
                    obj.put("out_trade_no", orderNo);
                }
                obj.put("trade_type", "NATIVE");
                obj.put("goods_type",Integer.parseInt(goodsType));
                obj.put("fee_type",Integer.parseInt(feeType)) ;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // If UTF-8 encoding were rejected, entity would stay null and be posted as it is.
            entity = new StringEntity(obj.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e("AAA", obj.toString());
        ApiHttpClient.postJson(url, entity,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                Log.e("AAA","onSuccess");
                Log.e("AAA",response.toString());
                try {
                    // getString throws when status is absent, which the outer catch handles. Any
                    // status other than SUCCESS only dismisses the dialog and leaves the code area
                    // empty.
                    String status = response.getString("status");
                    if(status.equals("SUCCESS")){
                        Gson gson = new Gson();
                        try {
                            // The data object is turned back into text so Gson can map it onto
                            // PayInfoBean. A parse error leaves payBean as it was and the screen
                            // unchanged.
                            payBean = gson.fromJson(response.getJSONObject("data").toString(), PayInfoBean.class);
                            refreashUI() ;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("AAA",e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                Log.e("AAA","onFailure "+statusCode);
                dialog.dismiss();
                // Passes the HTTP status code to ApiClientHelper.ShowNetUnused. The dialog is
                // dismissed first.
                ApiClientHelper.ShowNetUnused(statusCode) ;
            }
        }) ;
    }

    /**
     * Runs only after a SUCCESS reply. It fills the four text views, draws the code, then starts
     * payment tracking keyed by the pay number.
     */
    private void refreashUI(){
        if (null != payBean) {
            tv_ordertitle.setText(StringUtils.subStrNull(payBean.getSubject())) ;
            tv_paymoney.setText(StringUtils.subStrNull(payBean.getPayAmount())); ;
            tv_paygoodsname.setText(StringUtils.subStrNull(payBean.getProductName()));
            tv_paygoodsNo.setText(StringUtils.subStrNull(payBean.getOrderNo()));
            creatCode(StringUtils.subStrNull(payBean.getQrUrl()));

            startService = new Intent(this,PushPayInfoService.class) ;
            // The service gets the pay number under out_trade_no. The receiver below is registered
            // with the same pay number, so the two stay matched.
            startService.putExtra("out_trade_no",payBean.getPayNo()) ;
            startService(startService);

            // Registration happens here, after payBean is set, which lets brodcastReback read
            // payBean without a null check.
            registerReceiver();

        }
    }

    /**注册广播**/
    public void registerReceiver() {
        receiverModel =new ReceiverModelUtils(this);
        // Listens for com.receive.action_facepay with this screen's pay number, and routes matches
        // to brodcastReback through the listener set next.
        receiverModel.registerReceiver("com.receive.action_facepay", payBean.getPayNo(), "");
        receiverModel.setOnBrodcastReturnListener(this);
    }

    @Override
    public void onDestroy() {
        // Both checks are needed because a failed or non-SUCCESS request never creates the
        // receiver or the service intent.
        if(null != receiverModel){
            receiverModel.unRegisterReceiver();
        }
        if(null!=startService){
            stopService(startService);
        }
        super.onDestroy();
    }

    /**
     * An empty URL leaves iv_paycode as it was. A WriterException from encoding is caught, and the
     * image also stays unchanged.
     */
    private void creatCode(String qrUrl) {
        Bitmap bitmap = null;
        try {
            if(!qrUrl.equals("")){
                bitmap = EncodingHandler.createQRCode(qrUrl, 600);
                Bitmap logo=BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
                iv_paycode.setImageBitmap(addLogo(bitmap,logo));
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void dealFailure(JSONObject response) {
        ApiClientHelper.ShowNetUnused(response);
    }

    /**
     * Returns null for a null or zero-sized code and the code unchanged for a null or zero-sized
     * logo. Otherwise it returns a new ARGB_8888 bitmap with the logo centred, or null if drawing
     * throws.
     */
    private Bitmap addLogo(Bitmap src, Bitmap logo) {
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        //logo宽度缩放为二维码宽度的1/10
        float scaleFactor = srcWidth * 1.0f / 10 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);    //在 0，0坐标开始画入原图片
            // Scaling about the bitmap centre keeps the logo centred. The unscaled centred
            // position below maps onto the same midpoint after scaling.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);  //logo图片
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    @Override
    public void brodcastReback(String action, String backdata) {
        if(action.equals("com.receive.action_facepay")){
            String str = StringUtils.subStrNull(backdata) ;
            // Only "1" under this screen's pay number counts as paid. Any other value leaves the
            // screen and polling as they are.
            if("1".equals(str)){
                //成功
                PollingUtils.stopPollingService(this, PushPayInfoService.class,
                        "com.ryantang.service.PushPayInfoService");
                Intent intent = new Intent(this,FacePayResultActivity.class) ;
                // The result screen gets the amount, order number and fee number from the same
                // payBean that filled this screen.
                intent.putExtra("orderAmount",payBean.getPayAmount()) ;
                intent.putExtra("orderNO",payBean.getOrderNo()) ;
                intent.putExtra("feeNo",payBean.feeNo) ;
                startActivity(intent);
                // Finishing triggers onDestroy, which unregisters the receiver and stops the
                // service.
                finish();
            }
        }

    }
}
