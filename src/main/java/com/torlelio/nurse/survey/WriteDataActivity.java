/*
 * A survey order screen that moves one order through its steps: take a bedside photo, upload it,
 * fill in the survey table, then submit for first review. Each time the screen starts it posts the
 * order number from the launching intent, stores the reply in orderAttachmentBean, and setBean
 * redraws the step from it. After that, the text on bt_survey acts as the current step, and
 * onClick picks the next action from that text. A captured photo is encoded into nurseSignBean
 * when the camera returns, and it stays there until sendPost uploads it. The photoTaken and
 * showing flags keep a local capture on screen across reloads until the server reports an image.
 */
package com.torlelio.nurse.survey;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.BaseActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.adapter.OrderAdapter;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.http.SurveyHttpClient;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.pager.orderfragment.OrderHandler;
import com.torlelio.nurse.pager.orderfragment.presenter.OrderPresenter;
import com.torlelio.nurse.survey.bean.HospitalImage;
import com.torlelio.nurse.survey.bean.NurseSignBean;
import com.torlelio.nurse.survey.bean.OrderAttachmentBean;
import com.torlelio.nurse.survey.bean.SurveyDetailGrabBean;
import com.torlelio.nurse.systemfunction.ConstansForSysfunc;
import com.torlelio.nurse.systemfunction.PicFromPhone;
import com.torlelio.nurse.utils.FileUtils;
import com.torlelio.nurse.utils.ImageUtils;
import com.torlelio.nurse.utils.ImageloaderOptions;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.utils.viewutils.CallInterface;
import com.torlelio.nurse.utils.viewutils.ShowAlertDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the order's attachment state, the pending photo and the progress dialog. All of these are
 * touched only from UI callbacks and the HTTP handlers' callbacks.
 */
public class WriteDataActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private ImageView iv_zhuangtai;
	private ImageView iv_bed_head;
	private TextView tv_title;
	private EditText  tv_memo;
	private TextView tv_grab_table;
	private TextView tv_grab_service;
	private TextView  tv_label1;
	private TextView  tv_label2;
	private TextView  tv_label3;
	private Button bt_survey;
	private Button bt_nurse;
	private ImageView mImageView;
	private ACProgressFlower dialog;
	private LinearLayout ll_remarks;
	private ImageView tv_right;

	private SurveyDetailGrabBean surveyDetailGrabBean;
	private String mPicPath;
	private NurseSignBean nurseSignBean;
	private OrderHandler handler;
	private OrderPresenter presenter;
	private Bundle bundle;
	private OrderAttachmentBean orderAttachmentBean;
	private StringEntity entity;
	private OrderAdapter<OrderMessageBean> mAdapter;
	public ArrayList<OrderMessageBean> mOrderListbean;
	private View mOrderView;
	private int                currentPage = 1;
	/**
	 * Set only when a camera result arrives. setBean then shows the upload and retake buttons
	 * instead of the plain take-photo button.
	 */
	public boolean photoTaken = false;
	 float scaleWidth ;
	 float scaleHeight;
	 boolean  num = false;
	int h;

	/**
	 * Set once a captured bitmap is shown. A reload that still finds no server image then leaves
	 * that bitmap in place rather than restoring the placeholder.
	 */
	public boolean showing = false;
	private RelativeLayout rl_grab_service;
	private RelativeLayout rl_grab_table;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_grab_date);
		initView();
}


	@Override
	protected void onStart() {
		super.onStart();
		initData();
	}

	private void initView() {
		nurseSignBean = new NurseSignBean();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_zhuangtai = (ImageView)findViewById(R.id.iv_zhuangtai);
		iv_bed_head = (ImageView)findViewById(R.id.iv_bed_head);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_memo  = (EditText) findViewById(R.id.tv_memo);
		bt_survey = (Button) findViewById(R.id.bt_survey);
		bt_nurse = (Button) findViewById(R.id.bt_nurse);
		tv_grab_table = (TextView) findViewById(R.id.tv_grab_table);
		tv_grab_service = (TextView) findViewById(R.id.tv_grab_service);
		rl_grab_service = (RelativeLayout)findViewById(R.id.rl_grab_service);
		tv_label1 = (TextView) findViewById(R.id.tv_label1);
		tv_label2 = (TextView) findViewById(R.id.tv_label2);
		tv_label3 = (TextView)findViewById(R.id.tv_label3);
		ll_remarks = (LinearLayout)findViewById(R.id.ll_remarks);
		rl_grab_table = (RelativeLayout)findViewById(R.id.rl_grab_table);
		rl_grab_service.setOnClickListener(this);
		rl_grab_table.setOnClickListener(this);
		bt_survey.setOnClickListener(this);
		bt_nurse.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_bed_head.setOnClickListener(this);
		// Fixed screen title. The rest of the header state comes later from setBean.
		tv_title.setText("填写资料");
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		// Several branches read orderAttachmentBean, which stays null until the first fetch
		// succeeds.
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;

			case R.id.iv_bed_head:
				// The button text doubles as the step. While it still reads "拍照" (take photo),
				// there is no real picture yet, so the preview dialog shows the bundled sample
				// image.
				if(bt_survey.getText().toString().equals("拍照")) {
					ShowAlertDialog.showPhotoDialog(WriteDataActivity.this, R.drawable.write_shilitu, new CallInterface() {

						@Override
						public void initViewData(TextView title, TextView content, View okBtn, View cancelBtn, ImageView imageTip) {

						}

						@Override
						public void execute() {

						}
					});
				}else{
					// Otherwise the preview shows what iv_bed_head is displaying right now,
					// whether a fresh capture or the server image. The bitmap is taken while the
					// drawing cache is on, and the cache is switched off straight after.
					iv_bed_head.setDrawingCacheEnabled(true);
					Bitmap bitmap = Bitmap.createBitmap(iv_bed_head.getDrawingCache());
					iv_bed_head.setDrawingCacheEnabled(false);
					ShowAlertDialog.showPhotoDialog(WriteDataActivity.this, bitmap, new CallInterface() {
						@Override
						public void initViewData(TextView title, TextView content, View okBtn, View cancelBtn, ImageView imageTip) {

						}

						@Override
						public void execute() {

						}
					});
				}

				break;

			// Hands the survey table screen the stored document URL. While nothing is filled in
			// yet, that URL may be empty.
			case R.id.rl_grab_table:
				Intent intent = new Intent(WriteDataActivity.this, SurveyTableActivity.class);
				intent.putExtra("surveyDocumentUrl",orderAttachmentBean.surveyDocumentUrl);
				startActivity(intent);

				break;
			case R.id.rl_grab_service:
				// The credentials screen reads orderAttachmentBean, so a tap before the data
				// loads does nothing.
				if (orderAttachmentBean == null) {
					break;
				}
				intent = new Intent(WriteDataActivity.this, UploadServiceCredentialsActivity.class);
				intent.putExtra("orderNo", getIntent().getStringExtra("orderNo"));
				intent.putExtra("orderAttachmentBean", orderAttachmentBean);
				// Request code 112 goes out. onActivityResult reloads on result code 112, so the
				// credentials screen has to answer with that code for the refresh to happen.
				startActivityForResult(intent, 112);
				break;
			case R.id.bt_nurse:
				// Retaking writes into the same view and overwrites the pending nurseSignBean
				// image when the result comes back.
				takePhoto(iv_bed_head);
				break;
			case R.id.bt_survey:

				// The four labels match the four steps set by setBean and sendPost. Any other text
				// falls through and does nothing.
				if(bt_survey.getText().toString().equals("拍照")) {
					takePhoto(iv_bed_head);
				}else
				if(bt_survey.getText().toString().equals("上传照片")){
					sendPost();
				}
				else 	if(bt_survey.getText().toString().equals("填写查勘表")){

					intent = new Intent(this, SurveyTableActivity.class);
					intent.putExtra("surveyDocumentUrl",orderAttachmentBean.surveyDocumentUrl);
					startActivity(intent);
				}else 	if(bt_survey.getText().toString().equals("完成查勘")){
					submitFirstTrial();
				}
				break;
			default:
				break;
		}

	}




	/**
	 * Remembers which view should show the result, then asks for camera and storage permission. It
	 * only launches the camera once both are granted.
	 */
	private void takePhoto(ImageView imageView) {
		mImageView = imageView;
		if (FileUtils.isSDCardAvailable()) {
			Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					.build(),new AcpListener() {
						@Override
						public void onGranted() {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							ContentValues values = new ContentValues();
							// Inserting empty ContentValues creates a new gallery entry. Its URI
							// is passed as EXTRA_OUTPUT, so the camera writes the full-size image
							// there. onActivityResult reads it back through mPhotoUri.
							mPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							// 指定照片存储位置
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
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}



	public void initData() {
		showOrderDetail();
	}



	/**
	 * Written just before the camera starts and read when its result arrives. A second capture
	 * replaces it.
	 */
	private Uri mPhotoUri;


	/**
	 * Posts {"orderNo": …} to queryOrderAttachmentInfo. If the reply's status is "SUCCESS", its
	 * data field is parsed into orderAttachmentBean and the screen is redrawn. Any other status
	 * shows the server message.
	 */
	public void showOrderDetail() {
		JSONObject json = new JSONObject();
		try {
			json.put("orderNo",getIntent().getStringExtra("orderNo"));
		}catch(JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(json.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The callbacks dismiss the local loading reference, not the dialog field. So this dialog
		// still closes even if another request has replaced the field in the meantime.
		final ACProgressFlower loading = new ACProgressFlower.Builder(WriteDataActivity.this).text("加载中").build();
		dialog = loading;
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		SurveyHttpClient.postJson(HttpConstants.queryOrderAttachmentInfo,entity,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				loading.dismiss();
				try {
					if (response.get("status").equals("SUCCESS")) {
						Gson gson = new Gson();
						try {
							// Parse errors are only logged. orderAttachmentBean and the screen
							// then stay as they were before this reply.
							orderAttachmentBean = gson.fromJson(response.getString("data"), OrderAttachmentBean.class);
							setBean();
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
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
				loading.dismiss();
				// A network or HTTP failure leaves the current step unchanged. The status code is
				// passed on for the shared error message.
				ApiClientHelper.ShowNetUnused(statusCode);
			}


		});
	}


	/**
	 * Sends the order number and the trimmed memo text to submitToFirstReview. A blank memo goes
	 * as an empty string, since trim never yields null here.
	 */
	public void submitFirstTrial(){
		JSONObject json = new JSONObject();
		try {
			json.put("orderNo", getIntent().getStringExtra("orderNo"));
			json.put("memo",tv_memo.getText().toString().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(json.toString(),"utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		dialog = new ACProgressFlower.Builder(WriteDataActivity.this).text("加载中").build();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		SurveyHttpClient.postJson(HttpConstants.submitToFirstReview,entity,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				try {
					if (response.get("status").equals("SUCCESS")) {
						Gson gson = new Gson();
						ToastUtil.showMessage(response.get("message").toString());
						Intent intent_w = new Intent(UIUtils.getContext(), WaitingSubmissionsActivity.class);
						// Result code 110 tells the caller that the order was submitted. The
						// intent only carries result data and is not started.
						setResult(110, intent_w);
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
				dialog.dismiss();
				ApiClientHelper.ShowNetUnused(statusCode);

			}
		});
	}


	/**
	 * Picks one of three steps. If signInInfo has a hospitalImage and clickSave is 0, the screen
	 * shows step 2 ("填写查勘表", fill in the survey table, with the remarks hidden). If there is an
	 * image and clickSave is anything else, it shows step 3 ("完成查勘", finish the survey, with the
	 * remarks and table row visible). With no image, it shows step 1, the photo step.
	 */
	private void setBean() {

		if (orderAttachmentBean.signInInfo!=null && !TextUtils.isEmpty(orderAttachmentBean.signInInfo.hospitalImage)) {


			if(orderAttachmentBean.clickSave==0){
				iv_zhuangtai.setBackgroundResource(R.drawable.zhuangtai2);
				tv_label1.setTextColor(Color.parseColor("#ff4646"));
				tv_label2.setTextColor(Color.parseColor("#ff4646"));
				tv_label3.setTextColor(Color.parseColor("#333333"));
				ll_remarks.setVisibility(View.GONE);
				bt_nurse.setVisibility(View.GONE);
				rl_grab_table.setVisibility(View.GONE);
				bt_survey.setText("填写查勘表");
				ImageLoader.getInstance().displayImage(orderAttachmentBean.signInInfo.hospitalImage, iv_bed_head, ImageloaderOptions.fadein_options);
			}else {
				iv_zhuangtai.setBackgroundResource(R.drawable.zhuangtai3);
				tv_label1.setTextColor(Color.parseColor("#ff4646"));
				tv_label2.setTextColor(Color.parseColor("#ff4646"));
				tv_label3.setTextColor(Color.parseColor("#ff4646"));
				ll_remarks.setVisibility(View.VISIBLE);
				rl_grab_table.setVisibility(View.VISIBLE);
				bt_nurse.setVisibility(View.GONE);
				bt_survey.setText("完成查勘");

				ImageLoader.getInstance().displayImage(orderAttachmentBean.signInInfo.hospitalImage, iv_bed_head, ImageloaderOptions.fadein_options);
			}
		}else {
			// Without this check, every reload after a capture would swap the user's photo back to
			// the placeholder before it is uploaded.
			if (!showing) {
				iv_bed_head.setImageDrawable(getResources().getDrawable(R.drawable.write_shilitu2));
			}
			iv_zhuangtai.setBackgroundResource(R.drawable.zhuangtai1);
			tv_label1.setTextColor(Color.parseColor("#ff4646"));
			tv_label2.setTextColor(Color.parseColor("#333333"));
			tv_label3.setTextColor(Color.parseColor("#333333"));
			bt_survey.setText("拍照");
			bt_nurse.setVisibility(View.GONE);



			Drawable drawable = getResources().getDrawable(R.drawable.shape_bt_handwrtie);



			// photoTaken survives reloads, so after a capture the screen keeps offering upload and
			// retake until the server reports an image.
			if (photoTaken) {
				bt_nurse.setVisibility(View.VISIBLE);
				bt_survey.setText("上传照片");
				bt_nurse.setText("重新拍照");
			}else {
				bt_nurse.setVisibility(View.GONE);
				bt_survey.setText("拍照");
			}

		}
		// The memo and the two status rows are filled only when signInInfo is present. A saved
		// memo replaces the hint text, so the user edits it instead of starting over.
		if(orderAttachmentBean.signInInfo!=null) {
			if (TextUtils.isEmpty(orderAttachmentBean.signInInfo.memo)) {
				tv_memo.setHint("如查勘表填写不完整，请在这里描述原因，不超过500字（选填）");
			} else {
				tv_memo.setText(orderAttachmentBean.signInInfo.memo);
			}
			// The survey table counts as done as soon as the server returns any non-empty document
			// URL.
			if(TextUtils.isEmpty(orderAttachmentBean.surveyDocumentUrl)){
				tv_grab_table.setText("未填写");
			}else
				tv_grab_table.setText("已填写");

			if (TextUtils.isEmpty(orderAttachmentBean.signInInfo.hospitalImage)) {
				tv_grab_service.setText("未上传");
			} else
				tv_grab_service.setText("已上传");
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result code 112 (credentials uploaded) reloads the order.
		if(resultCode==112){
			showOrderDetail();
		}
		if (resultCode == Activity.RESULT_OK) {
			// mImageView is set only by takePhoto. Without it there is no target view, so the user
			// is asked to try again.
			if (mImageView == null) {
				ToastUtil.showMessage("获取图片失败，请重新选择");
				return;
			}
			// The file path is resolved from the request code, the result intent and the URI
			// handed to the camera. It is then decoded and rotated for display.
			mPicPath = PicFromPhone.doPhoto(requestCode, intent, WriteDataActivity.this, mPhotoUri);

			Bitmap bm = PicFromPhone.showBitmap(mPicPath);
			bm = ImageUtils.getInstance().rotateBitmap(mPicPath, bm);

			Drawable drawable  = new BitmapDrawable(bm);
			mImageView.setImageDrawable(drawable);
			// Both flags go up together. From then on, setBean keeps this picture and the upload
			// and retake buttons.
			showing = true;
			photoTaken = true;
			if (photoTaken) {
				bt_nurse.setVisibility(View.VISIBLE);
				bt_survey.setText("上传照片");
				bt_nurse.setText("重新拍照");
			}else {
				bt_nurse.setVisibility(View.GONE);
				bt_survey.setText("拍照");
			}

			// The photo is encoded now and kept in nurseSignBean, so sendPost only needs to add
			// the order number. The file extension is always sent as "jpeg".
			HospitalImage hospitalImage = new HospitalImage();

			hospitalImage.base64String  = PicFromPhone.updateBitmapforIM(mPicPath);
			hospitalImage.fileExt = "jpeg";
			nurseSignBean.hospitalImage = hospitalImage;

		}
	}


	private ArrayList<String> uripiclist = new ArrayList<String>() {
		{
			add("");
			add("");
		}
	};

	/**
	 * Serialises nurseSignBean, with the order number from the intent, as UTF-8 JSON to
	 * nurseSignIn. Whatever image was last captured goes with it.
	 */
	private void sendPost() {
		nurseSignBean.orderNo = getIntent().getStringExtra("orderNo");
		try {
			entity = new StringEntity(new Gson().toJson(nurseSignBean), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}


		dialog = new ACProgressFlower.Builder(WriteDataActivity.this).text("加载中").build();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		SurveyHttpClient.postJson(HttpConstants.nurseSignIn, entity, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				try {
					// On success the screen switches to step 2 in place, without a reload. It sets
					// the same header colours and button text as setBean's clickSave 0 branch and
					// marks the service row as uploaded.
					if (response.get("status").equals("SUCCESS")) {
						Gson gson = new Gson();
						ToastUtil.showMessage("上传成功");
						bt_nurse.setVisibility(View.GONE);
						iv_zhuangtai.setBackgroundResource(R.drawable.zhuangtai2);
						tv_label1.setTextColor(Color.parseColor("#ff4646"));
						tv_label2.setTextColor(Color.parseColor("#ff4646"));
						tv_label3.setTextColor(Color.parseColor("#333333"));
						bt_survey.setText("填写查勘表");

						tv_grab_service.setText("已上传");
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

				dialog.dismiss();
				// A failed upload keeps the encoded image in nurseSignBean, so pressing upload
				// again resends the same photo.
				ApiClientHelper.ShowNetUnused(statusCode);

			}
		});
	}
}
