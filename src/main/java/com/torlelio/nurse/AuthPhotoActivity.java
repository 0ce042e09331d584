/*
 * Collects the certificate photos, the certificate type and one department tag for a nurse
 * certification request, then posts them to the server. onCreate builds the views and fetches the
 * certificate types and department tags, which fill the type wheel and the department grid. The
 * user picks a type, which sets index and decides whether a second photo and an effective date are
 * needed. Each photo goes to the ImageView held in iv_flag and is stored in mPathMap under that
 * view's id. When tv_post is tapped, checkRequest checks those entries and fills the remaining
 * fields of requestBean, which is then serialized to JSON and posted.
 */
package com.torlelio.nurse;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.bean.AuthParamRequestBean;
import com.torlelio.nurse.bean.DeptExamTagListBean;
import com.torlelio.nurse.bean.DocumentTypeBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.systemfunction.PicFromPhone;
import com.torlelio.nurse.utils.FileUtils;
import com.torlelio.nurse.utils.ImageUtils;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.utils.viewutils.CallInterface;
import com.torlelio.nurse.utils.viewutils.ShowAlertDialog;
import com.torlelio.nurse.view.CustomTextView;
import com.torlelio.nurse.view.MyGridView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**护士认证
 */
public class AuthPhotoActivity extends CustomBaseActivity {

    private ImageView iv_back;
    private MyGridView mygridview;
    private ImageView iv_idcard1, iv_idcard2,iv_idcard2_lizi;
    private RelativeLayout rl_choose_card,rl_choose_card_time,rl_nurse,rl_student;
    private ImageView iv_flag;
    private int mSex = 0;
    private TextView tv_from, tv_student, tv_nurse,tv_infomation,tv_lastiv,tv_nurse_stu;
    TextView tv_post;
    public TextView effectivetime;
    private ImageView iv_certificate_from;
    public TextView tv_idcard2, tv_idcard2_lizi;
    private TextView tv_background;
    AuthParamRequestBean requestBean;
    /**
     * Keyed by the id of the ImageView that received a photo; each value is whatever
     * PicFromPhone.updateBitmap returned for that bitmap, and getPicPath and checkRequest read it
     * back.
     */
    HashMap<Integer, String> mPathMap;
    private String photoExt;
    public TextView tv_right, tv_title;
    private ACProgressFlower dialog;
    /**
     * checkRequest sends this as a string, so 0 becomes "0"; nothing shown here changes it.
     */
    private int is_student = 0;
    private View view;
    private static final int OPEN_PHOTO = 0;
    private static final int OPEN_CAMERA = 1;
    protected static final int REQCAMERA = 11;
    private ImageView iv_authpro;
    private String mPicPath;
    /**
     * A MediaStore URI created just before the camera starts; the camera writes there, and
     * onActivityResult passes it to PicFromPhone.doPhoto.
     */
    private Uri mPhotouri;
    OptionsPickerView pvOptions;
    /**
     * Shared by the certificate-type wheel and the date picker; each builder replaces it, so
     * callers build first and then call show.
     */
    TimePickerView pvTime;
    private ImageView iv_card1_lizi;
    /**
     * Replaced by the parsed server list; the picker positions in list line up with this list's
     * positions.
     */
    private List<DocumentTypeBean> documentlist = new ArrayList<DocumentTypeBean>();
    private List<DeptExamTagListBean> deptExamlist = new ArrayList<DeptExamTagListBean>();
    /**
     * Names shown in the certificate-type wheel, added in documentlist order so that wheel
     * position i matches documentlist.get(i). Each successful fetch appends to it.
     */
    private  ArrayList<String> list=new ArrayList<>();
    /**
     * Holds at most one department index, because the grid click handler clears it before adding.
     */
    private  ArrayList<Integer> mlist=new ArrayList<>();
    public String vocationindex;
    /**
     * Code of the chosen certificate type; it stays null until a type is picked in showWheelView.
     */
    String index;
    public Bitmap round;

    private StringEntity stringEntity;
    public  MyAdapter myAdapte;
    private Uri mPhotoUri;
    /**
     * Grid position drawn in red by MyAdapter.getView. The starting value 10086 and the value
     * reset in showWheelView are not used as a grid position by any shown code, so no item is
     * highlighted.
     */
    public int did=10086;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overridden setContentView must run first because it sets view, and findViews reads
        // every widget from it. getDepartment needs mygridview to be found, and loadData attaches
        // the grid click handler.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v1_2_activity_auth_photo, true, true, R.string.string_title_auth_photo, R.string.string_title_auth_photo_right);
        init();
        findViews();
        setListeners();
        getDepartment();
        loadData();
    }

    /**
     * Posts with no body. The results fill list and documentlist for the wheel and create the grid
     * adapter.
     */
    private void getDepartment() {
        ApiHttpClient.postJson(HttpConstants.queryDocumentAndDepartment, null,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                Type documentTypelist = new TypeToken<List<DocumentTypeBean>>() {
                }.getType();
                Type deptExamTagList = new TypeToken<List<DeptExamTagListBean>>() {
                }.getType();
                try {
                    // Anything other than status "SUCCESS" is ignored without a message, and both
                    // lists keep their earlier contents.
                    if(response.getString("status").equals("SUCCESS")){
                        documentlist = gson.fromJson(response.getJSONObject("data").getJSONArray("documentType").toString(), documentTypelist);
                        // A null or empty documentType array leaves list unchanged, so the wheel
                        // has nothing new to show.
                        if (null == documentlist || documentlist.size() == 0) {
                        } else {
                            for (int i = 0; i < documentlist.size(); i++) {
                                list.add(documentlist.get(i).name);
                            }
                        }

                        deptExamlist = gson.fromJson(response.getJSONObject("data").getJSONArray("deptExamTagList").toString(),deptExamTagList);
                        // myAdapte only exists after this line runs. showWheelView and the grid
                        // click handler call notifyDataSetChanged on it.
                        myAdapte = new MyAdapter(AuthPhotoActivity.this,deptExamlist);
                        mygridview.setAdapter(myAdapte);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every clickable view registered in setListeners comes through here, and the view id
        // picks the action.
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_post:
                // checkRequest also writes the photo, student and extension fields into
                // requestBean, so serialization has to follow it.
                if (checkRequest()) {
                    ApiHttpClient client = new ApiHttpClient();
                    try {
                        Gson gson = new Gson();
                        String json = gson.toJson(requestBean);
                        stringEntity = new StringEntity(json.toString(), "UTF-8");
                        Log.i("sdfdsfsdfdsfdsfsdfdsf",stringEntity.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                   // The progress dialog is dismissed in both the success callback and the failure
                   // callback.
                   dialog = new ACProgressFlower.Builder(this)
                            .text("加载中")
                            .build();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    ApiHttpClient.postJson(HttpConstants.HTTPIDENTIFYCATION, stringEntity, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            dialog.dismiss();
                            try {
                               // On success, AuthBasicActivity's class name is passed to
                               // BaseApplication.destoryActivity, IndexActivity is started and
                               // this activity finishes.
                               if(response.get("status").equals("SUCCESS")){
                                   LogUtils.e("status>>>>>>>>>>" + response.toString());
                                   BaseApplication application = (BaseApplication)getApplication();
                                   application.destoryActivity(AuthBasicActivity.class.getName());
                                   Intent intent = new Intent(AuthPhotoActivity.this,IndexActivity.class);
                                   startActivity(intent);
                                   AuthPhotoActivity.this.finish();
                                }else {
                                   ToastUtil.showMessage(
                                          response.get("message").toString());
                               }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            dialog.dismiss();
                            ApiClientHelper.ShowNetUnused(statusCode);
                        }
                    });
                }
                break;
            // Like rl_choose_card, this opens the certificate-type wheel. showWheelView rebuilds
            // pvTime before show is called.
            case R.id.tv_type_nurse:
                showWheelView();
                pvTime.show();
                break;
            // A photo slot only opens once a type is chosen. The check is that tv_nurse no longer
            // shows its placeholder text, which showWheelView replaces.
            case R.id.iv_idcard1:
                if(tv_nurse.getText().toString().equals("请选择证件类型")){
                    ToastUtil.showMessage("请先选择证件类型～");
                }else {
                    // showDialogChoosePic stores this view in iv_flag, which sends the picked
                    // image to this slot.
                    showDialogChoosePic(iv_idcard1);
                }
                break;
            case R.id.iv_idcard2:
                if(tv_nurse.getText().toString().equals("请选择证件类型")){
                    ToastUtil.showMessage("请先选择证件类型～");
                }else {
                    showDialogChoosePic(iv_idcard2);
            }
                break;
            case R.id.rl_choose_card:
                showWheelView();
                pvTime.show();
                break;
            // Shows a sample photo for the chosen type. The placeholder check means a type, and
            // therefore index, has already been set. Codes without a branch show nothing.
            case R.id.iv_card1_lizi:
                if(tv_nurse.getText().toString().equals("请选择证件类型")){
                    ToastUtil.showMessage("请先选择证件类型～");
                }else {
                if(index.equals("102")){
                    ShowAlertDialog.showPhotoDialog(this, R.drawable.iv_hushi2, new CallInterface() {
                        @Override
                        public void execute() {

                        }

                        @Override
                        public void initViewData(TextView tvTitle, TextView tvContent, View btnOk, View btnCancel, ImageView imageTip) {

                        }
                    });
                }else if(index.equals("103")){
                    ShowAlertDialog.showPhotoDialog(this, R.drawable.iv_hushi3, new CallInterface() {
                        @Override
                        public void execute() {

                        }

                        @Override
                        public void initViewData(TextView tvTitle, TextView tvContent, View btnOk, View btnCancel, ImageView imageTip) {

                        }
                    });
                }else if(index.equals("104")){
                    ShowAlertDialog.showPhotoDialog(this, R.drawable.iv_hushi4, new CallInterface() {
                        @Override
                        public void execute() {

                        }

                        @Override
                        public void initViewData(TextView tvTitle, TextView tvContent, View btnOk, View btnCancel, ImageView imageTip) {

                        }
                    });
                }else if(index.equals("106")){
                    ShowAlertDialog.showPhotoDialog(this, R.drawable.iv_hushi6, new CallInterface() {
                        @Override
                        public void execute() {

                        }

                        @Override
                        public void initViewData(TextView tvTitle, TextView tvContent, View btnOk, View btnCancel, ImageView imageTip) {

                        }
                    });
                }else if(index.equals("105")){
                    ShowAlertDialog.showPhotoDialog(this, R.drawable.iv_hushi5, new CallInterface() {
                        @Override
                        public void execute() {

                        }

                        @Override
                        public void initViewData(TextView tvTitle, TextView tvContent, View btnOk, View btnCancel, ImageView imageTip) {

                        }
                    });
                }
                }
                break;
            // The second slot's sample is shown whatever the certificate type is.
            case R.id.iv_idcard2_lizi:
                ShowAlertDialog.showPhotoDialog(this, R.drawable.the_last_time, new CallInterface() {
                    @Override
                    public void execute() {

                    }

                    @Override
                    public void initViewData(TextView tvTitle, TextView tvContent, View btnOk, View btnCancel, ImageView imageTip) {

                    }
                });
                break;
            // The date picker is built fresh each time and shown right away.
            case R.id.rl_choose_card_time:
                showDateDialog();
                pvTime.show();
                break;
            default:
                break;
        }
    }

    private  void showDateDialog(){
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        // The year range runs from forty years before the current year up to the current year; in
        // year Y the wheel offers Y-40 to Y.
        pvTime.setRange(calendar.get(Calendar.YEAR)-40, calendar.get(Calendar.YEAR));
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setTitle("请选择日期");
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // The same formatted string is shown and stored in the bean, so the text matches
                // exactly what is sent.
                effectivetime.setText(getTime(date));
                requestBean.setEffectiveTime(getTime(date));
            }
        });
    }
    /**
     * Uses a new formatter on each call with the default locale and time zone, and pads month and
     * day to two digits, as in yyyy-MM-dd.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void showWheelView() {
              // Builds the wheel over list; the selected position indexes both list and
              // documentlist.
              pvTime = new TimePickerView(this, TimePickerView.Type.CITY,list, TimePickerView.HM_TIMEPICKTYPE.CITY);
              pvTime.setTitle("请选择职业");
              pvTime.setCyclic(false);
              pvTime.setCancelable(true);
              //选中证件类型后回调
              pvTime.setOnCitySelectListener(new TimePickerView.OnCitySelectListener() {

                  @Override
                  public void onCitySelect(int option1) {

                      tv_nurse.setText(list.get(option1));
                            // index and certificationTag come from the same documentlist entry, so
                            // the request carries the type code, not the displayed name.
                            index=documentlist.get(option1).index;
                            requestBean.setCertificationTag(index);

                      // Only code "105" shows the second photo slot, its sample and the
                      // effective-date row; every other code hides them.
                      if (index.equals("105")) {
                          rl_choose_card_time.setVisibility(View.VISIBLE);
                          iv_card1_lizi.setBackgroundResource(R.drawable.iv_hushi5);
                          tv_idcard2.setVisibility(View.VISIBLE);
                          tv_idcard2_lizi.setVisibility(View.VISIBLE);
                          iv_idcard2.setVisibility(View.VISIBLE);
                          iv_idcard2_lizi.setVisibility(View.VISIBLE);
                      } else {
                          iv_idcard2.setVisibility(View.INVISIBLE);
                          iv_idcard2_lizi.setVisibility(View.INVISIBLE);
                          tv_idcard2.setVisibility(View.INVISIBLE);
                          tv_idcard2_lizi.setVisibility(View.INVISIBLE);
                          rl_choose_card_time.setVisibility(View.GONE);
                          // 换成其他证件时丢掉"105"的注册页照片和取得时间
                          mPathMap.remove(R.id.iv_idcard2);
                          iv_idcard2.setBackgroundColor(Color.parseColor("#DDDDDD"));
                          // This text must match the placeholder that checkRequest compares
                          // against, or a cleared date would count as chosen.
                          effectivetime.setText("请选择取得护士资格证时间");
                          requestBean.setEffectiveTime(null);
                      }
                      // Codes "102" and "103" cannot pick a department, so the earlier choice is
                      // cleared and the highlight is reset to the no-selection value.
                      if (index.equals("102") || index.equals("103")) {
                          // 护理员不能选科室，丢掉之前选的科室
                          mlist.clear();
                          did = 10086;
                          myAdapte.notifyDataSetChanged();
                      }
                      // Sets the sample image for the other codes; "105" is set above, and a code
                      // without a branch keeps whatever sample was shown before.
                      if(index.equals("102")){
                          iv_card1_lizi.setBackgroundResource(R.drawable.iv_hushi2);
                      }else if(index.equals("103")){
                          iv_card1_lizi.setBackgroundResource(R.drawable.iv_hushi3);
                      }else if(index.equals("104")){
                          iv_card1_lizi.setBackgroundResource(R.drawable.iv_hushi4);
                      }else if(index.equals("106")){
                          iv_card1_lizi.setBackgroundResource(R.drawable.iv_hushi6);
                      }
                  }
              });

          }

    /**
     * Returns false after showing a toast for the first missing item; the request fields are
     * filled only when every check passes.
     */
    public Boolean checkRequest(){
        // An empty string from getPicPath means no photo was stored for that view.
        if ("".equals(getPicPath(R.id.iv_idcard1))) {
            UIUtils.showToastSafe("请上传认证照片");
            return false;
        }
        else{
            // For "105", both the effective date and the second photo are required. The date is
            // detected by its placeholder text still being there.
            if("105".equals(index)){
                if(effectivetime.getText().toString().equals("请选择取得护士资格证时间")){
                    ToastUtil.showMessage("请选择取得护士资格证时间～");
                    return false;
                }
            if ("".equals(getPicPath(R.id.iv_idcard2))) {
                            UIUtils.showToastSafe("请上传认证照片");
                            return false;
                }
            }
        }
        // Filled here instead of when each value changes, so the bean only reflects what passed
        // validation.
        requestBean.setIsStudent(is_student + "");
        requestBean.setLicenceMessage(StringUtils.subStrNull(getPicPath(R.id.iv_idcard1)));
        // For types other than "105" no second photo is ever stored, so this field gets whatever
        // getPicPath returns for an empty slot.
        requestBean.setLicenceRegistDate(StringUtils.subStrNull(getPicPath(R.id.iv_idcard2)));
        // The extension is always "jpg", whatever the source of the image.
        requestBean.setPhotoExt("jpg");

        return true;
    }

    /**
     * iv_flag set here decides which slot onActivityResult fills. Opening the chooser for another
     * slot before a result comes back moves the target to that slot.
     */
    public void showDialogChoosePic( ImageView ivbm) {
        iv_flag = ivbm;
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
                null); // 实例化
        // 将布局文件转化为View对象
        Button bt_local = (Button) view.findViewById(R.id.bt_local);
        Button bt_camera = (Button) view.findViewById(R.id.bt_camera);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        bt_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons ask for camera, storage and phone-state permissions together. The
                // album button closes the chooser only when they are granted, so a denial leaves
                // it open.
                Acp.getInstance(AuthPhotoActivity.this).
                        request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE)
                        .build(),
                        new AcpListener() {
                            @Override

                            public void onGranted() {
                                UIUtils.showToastSafe("相册");
                                Intent openAlbumIntent = new Intent(
                                        Intent.ACTION_PICK);
                                openAlbumIntent.setType("image/*");
                                startActivityForResult(openAlbumIntent, OPEN_PHOTO);
                                dialog.dismiss();
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                ToastUtil.showMessage("权限被拒绝~");
                            }
                        });

            }
        });
        bt_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera needs external storage. Without it a toast is shown and the chooser
                // closes.
                if (FileUtils.isSDCardAvailable()) {
                    Acp.getInstance(AuthPhotoActivity.this).
                            request(new AcpOptions.Builder()
                                            .setPermissions(Manifest.permission.CAMERA,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.READ_PHONE_STATE)
                                    .build(),
                                    new AcpListener() {
                                        @Override
                                        public void onGranted() {
                                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                            ContentValues values = new ContentValues();
                                            // Inserting an empty row gives a content URI for the
                                            // camera to write to; it is kept in mPhotouri for the
                                            // result handler.
                                            mPhotouri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotouri);
                                            startActivityForResult(intent,OPEN_CAMERA);
                                        }
                                        @Override
                                        public void onDenied(List<String> permissions) {
                                            ToastUtil.showMessage("权限被拒绝~");
                                        }
                                    });
                } else {
                    UIUtils.showToastSafe("内存卡不存在");
                }
                // Runs right after the permission request starts, so the chooser closes whatever
                // the permission result is.
                dialog.dismiss();
            }
        });
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog从窗体底部弹出
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取窗口属性
        lp.x = 0;
        // Setting y to the display height pushes the dialog to the bottom edge, and the animation
        // style makes it slide in from there.
        lp.y = this.getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置窗口宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


       bt_cancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dialog.dismiss();
           }
       });
        // The edited attributes are applied before show, so the dialog opens full width at the
        // bottom.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Grid adapter for department tags; the only selection state it uses is the outer did.
     */
    public class MyAdapter extends BaseAdapter {

        private Context context;

        private CustomTextView customTextView;

        /**
         * The constructor replaces this default with the list it is given, which is the same list
         * object the outer class holds after getDepartment.
         */
        private List<DeptExamTagListBean> deptExamlist=new ArrayList<>();

        private boolean is_mark=false;

        MyAdapter(Context context,List<DeptExamTagListBean> deptExamlist) {
            this.context = context;
            this.deptExamlist=deptExamlist;
        }

        @Override
        public int getCount() {
            return deptExamlist.size();
        }

        @Override
        public Object getItem(int item) {
            // Returns the position itself, not the bean; callers read deptExamlist directly.
            return item;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row's
            // color is set from did every time.
            View view = View.inflate(context, R.layout.item_biaoqian, null);
            customTextView = (CustomTextView) view.findViewById(R.id.customTextView);
            customTextView.setText(deptExamlist.get(position).name);
            if(did==position){
                customTextView.setTextColor(Color.RED);
            }else{
                customTextView.setTextColor(Color.BLACK);
            }
            return view;
        }

    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
        // view keeps the root returned by setBaseContentView, and findViews looks up every widget
        // on it.
        view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
        setContentView(view);
    }

    @Override
    protected void init() {
        mPathMap = new HashMap<>();
        //获得认证第一个activity获取的bean
        requestBean = (AuthParamRequestBean) getIntent().getSerializableExtra("requestBean");
    }

    @Override
    protected void findViews() {
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        mygridview = (MyGridView) view.findViewById(R.id.my_grid_view);
        rl_choose_card = (RelativeLayout) view.findViewById(R.id.rl_choose_card);
        rl_choose_card_time = (RelativeLayout) view.findViewById(R.id.rl_choose_card_time);
        tv_post = (TextView) view.findViewById(R.id.tv_post);

        tv_idcard2 = (TextView) view.findViewById(R.id.tv_idcard2);
        tv_idcard2_lizi = (TextView) view.findViewById(R.id.tv_idcard2_lizi);
        effectivetime = (TextView) view.findViewById(R.id.effectivetime);
        iv_idcard1 = (ImageView) view.findViewById(R.id.iv_idcard1);
        iv_card1_lizi = (ImageView) view.findViewById(R.id.iv_card1_lizi);
        iv_idcard2 = (ImageView) view.findViewById(R.id.iv_idcard2);
        iv_certificate_from = (ImageView) view.findViewById(R.id.iv_certificate_from);
        tv_nurse = (TextView) view.findViewById(R.id.tv_type_nurse);
        tv_background = (TextView) view.findViewById(R.id.tv_background);
        tv_lastiv = (TextView) view.findViewById(R.id.tv_lastiv);
        iv_authpro = (ImageView) view.findViewById(R.id.iv_authpro);
        iv_idcard2_lizi = (ImageView) view.findViewById(R.id.iv_idcard2_lizi);
        // Sets the progress image for this step and disables tv_background.
        iv_authpro.setBackgroundResource(R.drawable.process_audit_2);
        tv_background.setEnabled(false);


    }

    @Override
    protected void setListeners() {
        iv_back.setOnClickListener(this);
        iv_idcard1.setOnClickListener(this);
        iv_idcard2.setOnClickListener(this);
        rl_choose_card.setOnClickListener(this);
        rl_choose_card_time.setOnClickListener(this);
        iv_card1_lizi.setOnClickListener(this);
        iv_idcard2_lizi.setOnClickListener(this);
        tv_post.setOnClickListener(this);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void loadData() {
        // A tap is refused without a chosen type, and for codes "102" and "103". Otherwise it
        // becomes the single selected department.
        mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(TextUtils.isEmpty(index)){
                    ToastUtil.showMessage("请先选择您的证件类型啊亲");
                }else{
                    if(index.equals("103")||index.equals("102")){
                        ToastUtil.showMessage("还未达到选择科室的资格哦~");
                    }else{
                        did=position;
                        if(mlist.size()==0){
                            // The tag's index string is parsed as an int. A tag with index "7" at
                            // position 2 gives mlist [7] and turns the third item red.
                            mlist.add(Integer.parseInt(deptExamlist.get(position).index));
                        }else{
                            mlist.clear();
                            mlist.add(Integer.parseInt(deptExamlist.get(position).index));
                        }
                        // The bean keeps a reference to mlist, not a copy made here, so later
                        // clearing of mlist also changes what the bean holds.
                        requestBean.setSelectedDeptTags(mlist);
                        myAdapte.notifyDataSetChanged();
                    }

                }

            }
        });
    }
    /**
     * 从mPathMap中取出对应控件id保存的图片数据
     */
    public String getPicPath(int id) {
        // A key that was never stored gives null from the map, and that null goes through
        // subStrNull the same way a stored value does.
        return StringUtils.subStrNull(mPathMap.get(id));
    }
    /**
     * 处理拍照和相册选图的返回结果
     */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A REQCAMERA result carries the photo path in the "image_path" extra. The bitmap is
            // loaded from that path and rotated using the same path.
            if(requestCode ==REQCAMERA){
                if (data == null) {
                    return;
                }
                String path = data.getStringExtra("image_path");
                Bitmap bm = PicFromPhone.showBitmapwith(path);
                if(bm == null){
                    UIUtils.showMyToast("拍照失败,请重新操作");
                    return;
                }
                bm = ImageUtils.getInstance().rotateBitmap(path,bm);
                Drawable drawable = new BitmapDrawable(bm);
                if(iv_flag == null || drawable == null){
                    UIUtils.showMyToast("拍照失败,请重新操作");
                    return;
                }
                iv_flag.setBackground(drawable);
                // The stored value comes from the rotated bitmap, so the request matches the image
                // shown in the slot.
                mPathMap.put(iv_flag.getId(), PicFromPhone.updateBitmap(bm));
            }
            // -1 is Activity.RESULT_OK. This block is not tied to a request code, so a REQCAMERA
            // result with RESULT_OK also runs it after the block above.
            if (resultCode == -1) {
                // doPhoto works out the file path from the request code, the returned intent and,
                // for the camera, mPhotouri.
                mPicPath = PicFromPhone.doPhoto(requestCode, data, this, mPhotouri);
                if ("".equals(StringUtils.subStrNull(mPicPath))) {
                    UIUtils.showMyToast("获取图片失败，请重新选择");
                } else {
                    Bitmap bm = PicFromPhone.showBitmapwith(mPicPath);
                    // A missing bitmap or target slot leaves mPathMap unchanged, so the slot still
                    // counts as empty in checkRequest.
                    if (bm == null || iv_flag == null) {
                        UIUtils.showMyToast("获取图片失败，请重新选择");
                    } else {
                        bm = ImageUtils.getInstance().rotateBitmap(mPicPath,bm);
                        Drawable drawable = new BitmapDrawable(bm);
                        iv_flag.setBackground(drawable);
                        mPathMap.put(iv_flag.getId(), PicFromPhone.updateBitmap(bm));
                    }
                }
            }
        }
}
