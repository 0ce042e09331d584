/*
 * Lets a nurse attach up to two photos as proof of service for an order, a bedside photo in slot 0
 * and a hospital photo in slot 1, and posts them as JSON. initData reads the order's attachment
 * data from the launching intent and, when the server already holds either image, shows those
 * images read-only and hides the submit button. Tapping an empty slot asks for camera and storage
 * permissions and opens the camera, which writes into a MediaStore URI. onActivityResult then
 * shows the photo and stores its base64 form in nurseSignBean. The camera URI and the tapped slot
 * are saved across activity recreation so the result can still be matched to its slot, and a
 * successful submit returns result code 112 to the caller.
 */
package com.torlelio.nurse.survey;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.BaseActivity;
import com.torlelio.nurse.DisplayPicActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.adapter.OrderAdapter;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.http.SurveyHttpClient;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.pager.orderfragment.OrderHandler;
import com.torlelio.nurse.pager.orderfragment.presenter.OrderPresenter;
import com.torlelio.nurse.survey.bean.BedsideImage;
import com.torlelio.nurse.survey.bean.HospitalImage;
import com.torlelio.nurse.survey.bean.NurseSignBean;
import com.torlelio.nurse.survey.bean.OrderAttachmentBean;
import com.torlelio.nurse.systemfunction.ConstansForSysfunc;
import com.torlelio.nurse.systemfunction.PicFromPhone;
import com.torlelio.nurse.utils.FileUtils;
import com.torlelio.nurse.utils.ImageUtils;
import com.torlelio.nurse.utils.ImageloaderOptions;
import com.torlelio.nurse.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadServiceCredentialsActivity extends BaseActivity implements View.OnClickListener {
    public ArrayList<OrderMessageBean> mOrderListbean;
    public ListView mListview;
    private View mOrderView;
    private ImageView iv_back, iv_chufang,iv_chufang2,iv_arrow_cancel1,iv_arrow_cancel2, tv_right;
    private LinearLayout ll_beds,ll_hospital;
    private OrderAdapter<OrderMessageBean> mAdapter;
    private TextView tv_title, tv_grab_upload_title2,tv_grab_upload_content,tv_grab_upload_title,tv_grab_upload_content2;
    private Button bt_survey;
    private OrderHandler handler;
    private OrderPresenter presenter;
    private Bundle bundle;
    private int currentPage = 1;
    private OrderAttachmentBean orderAttachmentBean;
    /**
     * Per-slot content URI strings (index 0 bedside, 1 hospital) handed to DisplayPicActivity for
     * preview; an empty string marks an empty slot. It is pre-filled with two entries so set(i,
     * ...) never goes out of bounds.
     */
    private ArrayList<String > uripiclist = new ArrayList<String >() {{
        add("");
        add("");
    }};
    /**
     * Runs parallel to uripiclist with the same slot indexes, holding the
     * PicFromPhone.updateBitmap result for each photo, or an empty string.
     */
    private ArrayList<String > piclist = new ArrayList<String>() {{
        add("");
        add("");
    }};
    //拍照路径方法
    private Uri mPhotoUri;
    /**
     * File path resolved from the last camera result by PicFromPhone.doPhoto.
     */
    private String mPicPath;
    private ACProgressFlower dialog;
    private StringEntity entity;
    /**
     * Collects the request body; a null image field means that slot has no new photo, which the
     * submit guard relies on.
     */
    private NurseSignBean nurseSignBean;
    /**
     * The slot that launched the camera; onActivityResult compares its id with iv_chufang and
     * iv_chufang2 to decide which slot the photo fills.
     */
    private ImageView pickedImageView;

    /**
     * 初始化操作
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_grab_upload);
        initView();
        // The activity can be recreated while the camera app is in front; restoring the URI and
        // the tapped view lets onActivityResult finish the right slot. This runs after initView,
        // so findViewById can resolve the saved id.
        if (savedInstanceState != null) {
            mPhotoUri = savedInstanceState.getParcelable("photoUri");
            int pickedId = savedInstanceState.getInt("pickedId", View.NO_ID);
            if (pickedId != View.NO_ID) {
                pickedImageView = (ImageView) findViewById(pickedId);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible again, including the return from the camera
        // or the preview screen, so the server-side images are re-applied every time.
        initData();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        // A fresh bean per activity instance, so only photos taken in this instance are submitted.
        nurseSignBean=new NurseSignBean();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_hospital = (LinearLayout) findViewById(R.id.ll_hospital);
        ll_beds = (LinearLayout) findViewById(R.id.ll_beds);
        bt_survey = (Button) findViewById(R.id.bt_survey);
        iv_chufang = (ImageView) findViewById(R.id.iv_chufang);
        iv_chufang2 = (ImageView) findViewById(R.id.iv_chufang2);
        iv_arrow_cancel1 = (ImageView) findViewById(R.id.iv_arrow_cancel1);
        iv_arrow_cancel2 = (ImageView) findViewById(R.id.iv_arrow_cancel2);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_grab_upload_title2 = (TextView) findViewById(R.id.tv_grab_upload_title2);
        tv_grab_upload_content = (TextView) findViewById(R.id.tv_grab_upload_content);
        tv_grab_upload_title = (TextView) findViewById(R.id.tv_grab_upload_title);
        tv_grab_upload_content2 = (TextView) findViewById(R.id.tv_grab_upload_content2);
        tv_title.setText("上传服务凭证");
        bt_survey.setOnClickListener(this);
        iv_chufang.setOnClickListener(this);
        iv_chufang2.setOnClickListener(this);
        iv_arrow_cancel1.setOnClickListener(this);
        iv_arrow_cancel2.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_survey:
                // Submitting needs at least one new photo; both image fields being null means both
                // slots are empty or were cleared.
                if(nurseSignBean.hospitalImage==null&&nurseSignBean.bedsideImage==null) {
                    ToastUtil.showMessage("请至少上传一张图片");
                    return;
                }
                sendPost();
                break;
            case R.id.iv_chufang:
                // If the server already holds either image, the slots are read-only and the tap is
                // ignored. orderAttachmentBean must already have been set by initData, otherwise
                // this dereference fails.
                if(orderAttachmentBean.signInInfo!=null)
                if(!(TextUtils.isEmpty(orderAttachmentBean.signInInfo.bedsideImage)&&TextUtils.isEmpty(orderAttachmentBean.signInInfo.hospitalImage))) break;
                // A visible cancel icon means the slot holds a photo, so the tap previews it at
                // index 0 of uripiclist instead of taking another.
                if (iv_arrow_cancel1.getVisibility() == View.VISIBLE) {
                    Intent intent_one = new Intent(UIUtils.getContext(), DisplayPicActivity.class);
                    intent_one.putStringArrayListExtra("pic", uripiclist);
                    intent_one.putExtra("position", 0);
                    startActivity(intent_one);
                }
                else
                    takePhoto(iv_chufang);
                break;
            case R.id.iv_arrow_cancel1:
                // Clearing restores the placeholder and blanks both list entries and bedsideImage,
                // so the submit guard and the preview both see the slot as empty.
                iv_chufang.setImageResource(R.drawable.shangchuanzhaopian);
                iv_arrow_cancel1.setVisibility(View.GONE);
                piclist.set(0,"");
                uripiclist.set(0,"");
                nurseSignBean.bedsideImage=null;
                break;
            case R.id.iv_chufang2:
                // Same read-only rule as the first slot.
                if(orderAttachmentBean.signInInfo!=null)
                    if(!(TextUtils.isEmpty(orderAttachmentBean.signInInfo.bedsideImage)&&TextUtils.isEmpty(orderAttachmentBean.signInInfo.hospitalImage))) break;
                if (iv_arrow_cancel2.getVisibility() == View.VISIBLE) {
                    Intent intent_one = new Intent(UIUtils.getContext(), DisplayPicActivity.class);
                    intent_one.putStringArrayListExtra("pic", uripiclist);
                    intent_one.putExtra("position", 1);
                    startActivity(intent_one);
                }
                else
                    takePhoto(iv_chufang2);
                break;
            case R.id.iv_arrow_cancel2:
                // Mirrors the slot 0 clear for index 1 and hospitalImage.
                iv_chufang2.setImageResource(R.drawable.shangchuanzhaopian);
                iv_arrow_cancel2.setVisibility(View.GONE);
                piclist.set(1,"");
                uripiclist.set(1,"");
                nurseSignBean.hospitalImage =null;
                break;
        }
    }


    private void takePhoto(final ImageView imageView) {
        // Stored before the asynchronous permission request because the camera result arrives in a
        // separate callback with no reference to the view.
        pickedImageView=imageView;
        if (FileUtils.isSDCardAvailable()) {
            Acp.getInstance(this).
                    request(new AcpOptions.Builder()
                                    .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).build()
                            , new AcpListener() {
                                @Override
                                public void onGranted() {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    ContentValues values = new ContentValues();
                                    // Inserting an empty row into external MediaStore images gives
                                    // the camera an output URI to write the full-size photo into.
                                    // The same URI is later shown through uripiclist and passed to
                                    // PicFromPhone.doPhoto.
                                    mPhotoUri = getContentResolver().
                                            insert(MediaStore.Images.Media
                                                    .EXTERNAL_CONTENT_URI, values);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                                    startActivityForResult(intent, ConstansForSysfunc.INTENT_CODE_CAMERA);
                                }
                                @Override
                                public void onDenied(List<String> permissions) {
                                    ToastUtil.showMessage("权限被拒绝~");
                                }
                            });
        } else {
            UIUtils.showToastSafe("内存卡不存在");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pickedId is written only when a slot was tapped; onCreate treats a missing key as
        // View.NO_ID.
        outState.putParcelable("photoUri", mPhotoUri);
        if (pickedImageView != null) {
            outState.putInt("pickedId", pickedImageView.getId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initData() {
        // The intent must carry a non-null "orderAttachmentBean" extra. When its signInInfo is
        // null, nothing here changes the submit button or the two sections.
        orderAttachmentBean=(OrderAttachmentBean)getIntent().getSerializableExtra("orderAttachmentBean");
        if(orderAttachmentBean.signInInfo!=null) {
            //判断是否显示提交按钮
            if (TextUtils.isEmpty(orderAttachmentBean.signInInfo.bedsideImage) && TextUtils.isEmpty(orderAttachmentBean.signInInfo.hospitalImage))
                bt_survey.setVisibility(View.VISIBLE);
                else bt_survey.setVisibility(View.GONE);
            //判断是否显示床旁图
           if(TextUtils.isEmpty(orderAttachmentBean.signInInfo.bedsideImage))
            ll_beds.setVisibility(View.GONE);
               else{
                   ll_beds.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(orderAttachmentBean.signInInfo.bedsideImage, iv_chufang, ImageloaderOptions.fadein_options);
            }
                //判断是否显示院内图
                if(TextUtils.isEmpty(orderAttachmentBean.signInInfo.hospitalImage))
                ll_hospital.setVisibility(View.GONE);
                    else {
                    ll_hospital.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(orderAttachmentBean.signInInfo.hospitalImage, iv_chufang2, ImageloaderOptions.fadein_options);
                }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only resultCode is checked here; requestCode is passed on to PicFromPhone.doPhoto along
        // with the URI that takePhoto created.
        if (resultCode == RESULT_OK) {
            mPicPath = PicFromPhone.doPhoto(requestCode, intent, this, mPhotoUri);
            Bitmap bm = PicFromPhone.showBitmap(mPicPath);
            //判断图片的方向
            bm = ImageUtils.getInstance().rotateBitmap(mPicPath, bm);
            Drawable drawable = new BitmapDrawable(bm);
            pickedImageView.setImageDrawable(drawable);
            int i=0;
            // Example: the photo was taken for iv_chufang2. The first test fails, the second
            // matches, i becomes 1, the hospital image is set, and index 1 of both lists is
            // filled.
            if(pickedImageView.getId()==iv_chufang.getId()){
                i = 0;
                iv_arrow_cancel1.setVisibility(View.VISIBLE);
                BedsideImage hospitalImage=new BedsideImage();
                // The photo is encoded from the file path to base64 and labelled "jpeg" for the
                // server; this object goes into the bedside field.
                hospitalImage.base64String= PicFromPhone.updateBitmapforIM(mPicPath);
                hospitalImage.fileExt="jpeg";
                nurseSignBean.bedsideImage=hospitalImage;
            }
            else  if(pickedImageView.getId()==iv_chufang2.getId()){
                    i=1;
                    iv_arrow_cancel2.setVisibility(View.VISIBLE);
                HospitalImage hospitalImage=new HospitalImage();
                hospitalImage.base64String= PicFromPhone.updateBitmapforIM(mPicPath);
                hospitalImage.fileExt="jpeg";
                nurseSignBean.hospitalImage=hospitalImage;

            }
                piclist.set(i,PicFromPhone.updateBitmap(mPicPath));
                // The URI string stored here is what the preview screen opens for this slot.
                uripiclist.set(i,mPhotoUri.toString());

        }
    }

    private void sendPost() {
        // The order number is read from the launching intent at send time, not stored earlier.
        nurseSignBean.orderNo=getIntent().getStringExtra("orderNo");
        try {
            // Gson's default configuration omits null fields, so an empty slot is left out of the
            // JSON body.
            entity = new StringEntity(new Gson().toJson(nurseSignBean), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        dialog = new ACProgressFlower.Builder(this).text("加载中").build();
        // The progress dialog cannot be dismissed by an outside touch; only the success or failure
        // callback closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SurveyHttpClient.postJson(HttpConstants.nurseSignIn, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                //返回的数据
                try {
                    // The server's "status" string decides the outcome; its "message" is shown in
                    // both branches.
                    if (response.get("status").equals("SUCCESS")) {
                            new Gson();
                        ToastUtil.showMessage(response.get("message").toString());
                        Intent intent = new Intent(UIUtils.getContext(), WriteDataActivity.class);
                    // Result code 112 tells the calling screen the upload succeeded before this
                    // screen closes.
                    setResult(112, intent);
                        finish();
                    } else {
                        ToastUtil.showMessage(response.get("message").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                // On transport or HTTP failure, the dialog is closed and ApiClientHelper reports
                // the problem based on the status code.
                dialog.dismiss();
                ApiClientHelper.ShowNetUnused(statusCode);
            }

        });


    }

}
