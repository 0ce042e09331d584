/*
 * Collects a user's name, sex, ID number, service city, a self-description and three photos (head,
 * ID front, ID back), validates them and hands them to AuthPhotoActivity inside an
 * AuthParamRequestBean. onCreate runs init, findViews, setListeners and loadData in that order,
 * and loadData fetches the service-city list from the server. Photo picking goes through
 * showDialogChoosePic, which records the target ImageView in iv_flag. onActivityResult then
 * decodes, rotates and shows the image on that view and stores a saved path in mPathMap under the
 * view's id. checkRequest and the next button read those paths back by id, so a photo counts as
 * chosen only once onActivityResult has stored it.
 */
package com.torlelio.nurse;

import android.Manifest.permission;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.tendcloud.tenddata.TCAgent;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.bean.AuthParamRequestBean;
import com.torlelio.nurse.bean.ServiceCityBean;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.systemfunction.PicFromPhone;
import com.torlelio.nurse.utils.FileUtils;
import com.torlelio.nurse.utils.IdCardUtils;
import com.torlelio.nurse.utils.ImageUtils;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.utils.viewutils.CallInterface;
import com.torlelio.nurse.utils.viewutils.ImageViewUtils;
import com.torlelio.nurse.utils.viewutils.ShowAlertDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First screen of the verification flow; it only gathers and checks input, and the request bean it
 * builds is passed on to AuthPhotoActivity rather than sent from here.
 */
public class AuthBasicActivity extends CustomBaseActivity {

    /**
     * 图库
     */
    public static final int CHOOSE_PICTURE = 0;
    /**
     * 拍照
     */
    public static final int TAKE_PICTURE = 1;
    /**
     * 剪裁
     */
    public static final int CROP_SMALL_PICTURE = 2;

    private ImageView iv_authpro;
    private ImageView iv_back,iv_info;
    private RelativeLayout rl_title,rl_city,rl_info_content;
    private TextView tv_showDemoPhoto;
    private EditText et_name;
    private EditText et_id;
    private TextView tv_city;
    private ImageView iv_idcard1;
    private ImageView iv_idcard2;
    private Button bt_next;
    private String name;
    private String identityNumber;
    private String description;
    private String photo;
    private String zhengmian;
    private String fanmian;
    private TextView tv_pass;
    public TextView tv_title,tv_right;
    protected static final int SELECT_PHOTO = 10;
    protected static final int REQCAMERA = 11;
    String fromwhere;
    private TextView tv_pager_myset_fontnum;
    /**
     * MediaStore URI created just before launching the camera; the camera writes its picture
     * there, and onActivityResult hands it to PicFromPhone.doPhoto.
     */
    private Uri mPhotouri;
    /**
     * City code placed in the request until a city chosen in ServiceCityActivity replaces it in
     * onActivityResult.
     */
    private String cityID="110100";
    private ArrayList<ServiceCityBean> cityBeanList;
    /**
     * City display names appended from the server response in getServiceCityInfo.
     */
    private ArrayList<String> list=new ArrayList<String>();
    private ImageView iv_shenfenzheng_fan;
    private ImageView iv_shenfenzheng_zheng;
    /**
     * Filled field by field when next is pressed, then attached whole to the AuthPhotoActivity
     * intent, so its type must be Serializable or Parcelable for that putExtra call to compile.
     */
    private AuthParamRequestBean requestBean=new AuthParamRequestBean();
    /**
     * "0" pairs with rb_man, which findViews checks by default, and "1" with rb_woman; the radio
     * listeners keep the two in step.
     */
    private String sex="0";
    private RadioButton rb_man,rb_woman;
    private TextView tv_nan,tv_nv;
    private EditText et_text;
    private Uri mPhotoUri;
    private ImageView iv_head;
    private String mPicPath;
    private LinearLayout lin_headimg;
    /**
     * Maps an ImageView id (iv_head, iv_idcard1, iv_idcard2) to the stored image path for that
     * view; created in init.
     */
    HashMap<Integer, String> mPathMap;
    /**
     * ImageView the current photo pick is meant for; showDialogChoosePic overwrites it each time,
     * so the last picker opened decides where the next result is shown.
     */
    private ImageView iv_flag;
    public Bitmap round;

    /**
     * Root view built by setBaseContentView; findViews looks every control up inside it, so
     * setContentView must run first.
     */
    private View view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: findViews reads view (set by setContentView) and fromwhere (set
        // by init), and setListeners attaches to controls that findViews assigns.
        super.onCreate(savedInstanceState);
        LogUtils.e(">>>>>>>>>>>>>getClassName"+getMyClassName());
        BaseApplication application=(BaseApplication) getApplication();
        // Registers this activity with the application under its class name, presumably so it can
        // be closed later as a group.
        BaseApplication.addDestoryActivity(this, getMyClassName());
        //设置布局
        setContentView(R.layout.v1_2_activity_auth, true,true,R.string.string_title_auth_basic,R.string.string_title_auth_basic_right);
        //初始化变量
        init();
        //初始化控件
        findViews();
        //设置监听
        setListeners();
        //加载数据
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered with this activity as listener in findViews and
        // setListeners.
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Skip action: the dialog's confirm runs execute, which leaves the verification
                // flow and opens the main screen.
                ShowAlertDialog.showPromptAlertDialog(AuthBasicActivity.this, getResources().getString(R.string.dialog_identification_title), getResources().getString(R.string.dialog_identification_content), getResources().getString(R.string.dialog_identification_conform), getResources().getString(R.string.dialog_identification_cancl), new CallInterface() {
                    @Override
                    public void initViewData(TextView tv_confirm, TextView dialog_content, View LL_dialog_cancel, View LL_dialog_confirm, ImageView image_tip) {

                    }

                    @Override
                    public void execute() {
                        // The flag reads as true when it was never stored, so the first skip
                        // writes false once and later skips leave it alone.
                        if ((Boolean) SPutils.get(UIUtils.getContext(), "firstentry", true)) {
                            SPutils.put(UIUtils.getContext(), "firstentry", false);
                        }

                        //进入主页并记录身份为未认证身份（默认数字为0）
                        Intent intent=new Intent(AuthBasicActivity.this,IndexActivity.class);
                        // Tells IndexActivity the user is unverified.
                        intent.putExtra(HttpConstants.IDENTIFICATION,HttpConstants.NOT_IDENTIFICATION);
                        UIUtils.startActivity(intent);
                        finish();
                    }
                }, true);
                break;

            case R.id.iv_idcard1:
                showDialogChoosePic(iv_idcard1);
                break;
            case R.id.iv_idcard2:
                showDialogChoosePic(iv_idcard2);
                break;
            case R.id.bt_next:               //点击下一步进入照片认证
                // Nothing is sent forward unless every check passes; checkRequest shows its own
                // toast for the first failing field.
                if(checkRequest()){
                    requestBean.setName(name);
                    requestBean.setIdentityNumber(identityNumber);
                    requestBean.setSex(sex);
                    // Paths come straight from mPathMap; subStrNull is applied to each before it
                    // goes into the bean.
                    requestBean.setPhoto(StringUtils.subStrNull(getPicPath(R.id.iv_head)));
                    requestBean.setCityCode(cityID);
                    requestBean.setSelfDescription(description);
                    requestBean.setIdNoImageFront(StringUtils.subStrNull(getPicPath(R.id.iv_idcard1)));
                    requestBean.setIdNoImageBack(StringUtils.subStrNull(getPicPath(R.id.iv_idcard2)));
                    Intent authphotoIntent=new Intent(UIUtils.getContext(),AuthPhotoActivity.class);
                    authphotoIntent.putExtra("requestBean",requestBean);
                    startActivity(authphotoIntent);
                }


                break;
            case R.id.rl_city:  //选择城市
                TCAgent.onPageStart(UIUtils.getContext(), "home_city");
                Intent intent = new Intent(new Intent(UIUtils.getActivity(), ServiceCityActivity.class));
                // onActivityResult recognises the city result by resultCode 10001, not by this
                // request code, so city data is read only when the returned result code is 10001.
                startActivityForResult(intent, 10001);
                break;
            // The container and the head image both open the picker aimed at iv_head.
            case R.id.lin_headimg:
            case R.id.iv_head:
                showDialogChoosePic(iv_head);
                break;
            case R.id.iv_info:
                showDialogInfo();
                break;
            case R.id.tv_showDemoPhoto:      //查看示例照片
                ShowAlertDialog.showPhotoDialog(AuthBasicActivity.this,R.drawable.v1_2_icon_authdemo_img, new CallInterface() {
                    @Override
                    public void initViewData(TextView tv_confirm, TextView dialog_content, View LL_dialog_cancel, View LL_dialog_confirm, ImageView image_tip) {

                    }
                    @Override
                    public void execute() {

                    }
                });
                break;
            // Front and back sample images only show example pictures in a dialog; the ID photos
            // the user uploads are taken through iv_idcard1 and iv_idcard2.
            case R.id.iv_shenfenzheng_zheng: //身份证正面
                ShowAlertDialog.showPhotoDialog(AuthBasicActivity.this,R.drawable.shenfenzheng, new CallInterface() {
                    @Override
                    public void initViewData(TextView tv_confirm, TextView dialog_content, View LL_dialog_cancel, View LL_dialog_confirm, ImageView image_tip) {

                    }
                    @Override
                    public void execute() {

                    }
                });
                break;
            case R.id.iv_shenfenzheng_fan:   //身份证反面
                ShowAlertDialog.showPhotoDialog(AuthBasicActivity.this,R.drawable.shenfenzfan, new CallInterface() {
                    @Override
                    public void initViewData(TextView tv_confirm, TextView dialog_content, View LL_dialog_cancel, View LL_dialog_confirm, ImageView image_tip) {

                    }
                    @Override
                    public void execute() {

                    }
                });
                break;

        }
    }

    /**
     * 显示详细说明
     */
    private void showDialogInfo() {
        ShowAlertDialog.showPhotoDialog(AuthBasicActivity.this, R.drawable.v1_1_identification_infoback, new CallInterface() {
            @Override
            public void initViewData(TextView tv_confirm, TextView dialog_content, View LL_dialog_cancel, View LL_dialog_confirm, ImageView image_tip) {

            }

            @Override
            public void execute() {

            }
        });
    }

    /**
     * Builds a bottom dialog with album, camera and cancel buttons; each source asks for
     * permissions through Acp and then starts an activity for result whose outcome is handled in
     * onActivityResult using iv_flag.
     */
    public void showDialogChoosePic(ImageView iv_flag) {
        this.iv_flag=iv_flag;

        final View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        Button bt_local = (Button) view.findViewById(R.id.bt_local);
        Button bt_camera = (Button) view.findViewById(R.id.bt_camera);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);

        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        bt_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The album dialog closes only once permissions are granted; on denial it stays
                // open and a toast is shown.
                Acp.getInstance(AuthBasicActivity.this).request(new AcpOptions.Builder().setPermissions(permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE, permission.READ_PHONE_STATE).build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        UIUtils.showToastSafe("相册");
                        Intent openAlbumIntent = new Intent(
                                Intent.ACTION_PICK);
                        openAlbumIntent.setType("image/*");
                        // CHOOSE_PICTURE is the request code; onActivityResult handles it in the
                        // RESULT_OK branch through PicFromPhone.doPhoto.
                        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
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
            public void onClick(View arg0) {
                // Without an SD card the camera is not started; the dialog still closes below in
                // every case.
                if (FileUtils.isSDCardAvailable()) {
                    Acp.getInstance(AuthBasicActivity.this).request(new AcpOptions.Builder().setPermissions(permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE, permission.READ_PHONE_STATE).build(),
                            new AcpListener() {
                                @Override
                                public void onGranted() {
                                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

                                    //指定调用相机拍照后照片的储存路径
                                    ContentValues values = new ContentValues();
                                    // Inserting an empty ContentValues row creates a new image
                                    // entry and returns its URI for the camera to write into; the
                                    // URI is kept in a field because the result callback needs it.
                                    mPhotouri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotouri);
                                    startActivityForResult(intent, TAKE_PICTURE);
                                }

                                @Override
                                public void onDenied(List<String> permissions) {
                                    ToastUtil.showMessage("权限被拒绝~");
                                }
                            });

                } else {
                    UIUtils.showToastSafe("内存卡不存在");
                }
                // Runs right after the permission request is issued, before its answer arrives, so
                // the camera dialog is dismissed whether or not permission is granted.
                dialog.dismiss();
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // Changes to wl take effect only when onWindowAttributesChanged is called below; width and
        // height are set to MATCH_PARENT and WRAP_CONTENT so the buttons span the screen.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // Pushes the edited position and size to the dialog window; this has to happen before show
        // so the dialog opens with them.
        dialog.onWindowAttributesChanged(wl);

        // 设置点击外围消失
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow,
                                  boolean ifshowBack, int title, int rightStr) {
        // Keeps the root in the view field so findViews can look controls up in it.
        view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title,
                rightStr);
        setContentView(view);
    }

    @Override
    protected void init() {
        // mPathMap must exist before any getPicPath call or activity result, which is why it is
        // created here ahead of findViews.
        mPathMap = new HashMap<>();
        fromwhere = getIntent().getStringExtra("fromwhere");
    }

    /**
     * 获取控件对应的图片路径
     */
    public String getPicPath(int id) {
        // Returns null for a view that has no stored photo yet, which checkRequest relies on.
        return mPathMap.get(id);
    }

    @Override
    protected void findViews() {
        iv_back= (ImageView) view.findViewById(R.id.iv_back);
        tv_showDemoPhoto= (TextView) view.findViewById(R.id.tv_showDemoPhoto);
        et_name= (EditText) view.findViewById(R.id.et_name);
        tv_nv= (TextView) view.findViewById(R.id.tv_nv);
        rb_woman= (RadioButton) view.findViewById(R.id.rb_woman);
        tv_nan= (TextView) view.findViewById(R.id.tv_nan);
        rb_man= (RadioButton) view.findViewById(R.id.rb_man);
        et_id= (EditText) view.findViewById(R.id.et_id);
        iv_authpro= (ImageView) view.findViewById(R.id.iv_authpro);
        // Shows the first stage of the progress indicator.
        iv_authpro.setBackgroundResource(R.drawable.process_audit_1);
        rl_city= (RelativeLayout) view.findViewById(R.id.rl_city);
        tv_city= (TextView) view.findViewById(R.id.tv_city);
        iv_idcard1 = (ImageView) view.findViewById(R.id.iv_idcard1);
        iv_idcard2= (ImageView) view.findViewById(R.id.iv_idcard2);
        iv_shenfenzheng_fan= (ImageView) view.findViewById(R.id.iv_shenfenzheng_fan);
        iv_shenfenzheng_zheng= (ImageView) view.findViewById(R.id.iv_shenfenzheng_zheng);
        // The two ID-card image listeners are attached here; setListeners attaches the rest.
        iv_idcard1.setOnClickListener(this);
        iv_idcard2.setOnClickListener(this);
        bt_next= (Button) view.findViewById(R.id.bt_next);
        // Male is the default, matching sex's initial "0".
        rb_man.setChecked(true);
        rb_woman.setChecked(false);
        tv_pass= (TextView) view.findViewById(R.id.tv_right);
        rl_title= (RelativeLayout) view.findViewById(R.id.rl_title);
        iv_info= (ImageView) view.findViewById(R.id.iv_info);
        lin_headimg = (LinearLayout) view.findViewById(R.id.lin_headimg);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        et_text= (EditText) view.findViewById(R.id.et_text);
        tv_pager_myset_fontnum= (TextView) view.findViewById(R.id.tv_pager_myset_fontnum);
        et_text.addTextChangedListener(mTextWatcher);
        // Puts the cursor at the end of any prefilled text; setLeftCount then shows the starting
        // remaining count, 300 for an empty box.
        et_text.setSelection(et_text.length());
        setLeftCount();

        // The literal is the receiver of equals. When opened with "fromlogin", the back arrow is
        // hidden and the skip action keeps its layout visibility; otherwise back is shown and skip
        // is hidden.
        if ("fromlogin".equals(StringUtils.subStrNull(fromwhere))) {
            iv_back.setVisibility(View.GONE);
        } else {
            iv_back.setVisibility(View.VISIBLE);
            tv_pass.setVisibility(View.GONE);
        }
    }

    //计算简介内容
    private int MAX_COUNT = 300;
    /**
     * Weighs text for the 300 limit: chars with codes 1 to 126 count half, every other char counts
     * one, and the sum is rounded half up. "abc" gives 1.5 → 2; two Chinese chars plus "ab" give 2
     * + 1 = 3; 300 units hold 600 ASCII chars or 300 Chinese chars.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * 设置剩余输入字数
     */
    private void setLeftCount() {
        // Example: "abc" weighs 2, so the label reads 298 remaining.
        tv_pager_myset_fontnum.setText("还可以输" + String.valueOf(MAX_COUNT - getInputCount())+"字");
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        // Trims input that pushes the weighted length over MAX_COUNT by deleting the char before
        // the cursor until it fits. Example: 300 Chinese chars plus a typed "a" weigh 300.5 → 301,
        // so the "a" is removed.
        @Override
        public void afterTextChanged(Editable editable) {
            editStart = et_text.getSelectionStart();
            editEnd = et_text.getSelectionEnd();

            // The watcher detaches itself first because editable.delete fires afterTextChanged
            // again, which would re-enter this loop; it is reattached once trimming ends.
            et_text.removeTextChangedListener(mTextWatcher);

            while (calculateLength(editable.toString()) > MAX_COUNT) {
                editable.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }

            // The cursor moves back by one for each char deleted, so it stays where the trimmed
            // text ends.
            et_text.setSelection(editStart);

            et_text.addTextChangedListener(mTextWatcher);
            setLeftCount();
        }

    };

    private long getInputCount() {
        return calculateLength(et_text.getText().toString());
    }
    @Override
    protected void setListeners() {

        rl_city.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_shenfenzheng_zheng.setOnClickListener(this);
        iv_shenfenzheng_fan.setOnClickListener(this);
        tv_showDemoPhoto.setOnClickListener(this);
        iv_info.setOnClickListener(this);
        tv_pass.setOnClickListener(this);
        lin_headimg.setOnClickListener(this);
        iv_head.setOnClickListener(this);


        //设置姓名和身份证输入的限制
        StringUtils.specialInputFilter(et_name, 10, this);
        // Passes caps of 10 for the name and 18 for the ID number to the shared input filter
        // helper.
        StringUtils.specialInputFilter(et_id, 18, this);



        // The two radio buttons are kept exclusive by hand: checking one unchecks the other and
        // sets sex. The other listener then fires as well, but its isChecked guard makes it do
        // nothing.
        rb_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (rb_man.isChecked()) {

                    rb_woman.setChecked(false);
                    sex="0";
                }
            }
        });
        rb_woman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (rb_woman.isChecked()) {

                    rb_man.setChecked(false);
                    sex="1";
                }
            }
        });
    }

    @Override
    protected void release() {

    }

    @Override
    protected void loadData() {
        //获取服务城市的列表数据
        getServiceCityInfo();
    }

    /**
     * 获取城市列表数据
     */
    private void getServiceCityInfo() {

        // Posts with no body; on a "SUCCESS" status the data array is parsed into ServiceCityBean
        // objects and their names are appended to list, otherwise the server message is shown.
        ApiHttpClient.postJson(HttpConstants.POST_SERVICECITY_LIST, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A missing status key throws JSONException, caught by the outer handler, so
                    // neither the parse nor the toast happens.
                    if (response.get("status").equals("SUCCESS")) {
                        LogUtils.e(">>>>respones" + response.toString());
                        Gson gson = new Gson();
                        // A TypeToken is needed because a plain List.class loses the element type,
                        // and Gson would then not build ServiceCityBean objects.
                        Type beanType = new TypeToken<List<ServiceCityBean>>() {
                        }.getType();
                        try {
                            cityBeanList = gson.fromJson(response.getJSONArray("data").toString(), beanType);
                            // An empty or null parse result leaves list unchanged.
                            if (cityBeanList != null && cityBeanList.size() != 0) {
                                for (int i = 0; i < cityBeanList.size(); i++) {
                                    list.add(cityBeanList.get(i).getCnm());
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {//请求失败的弹框显示
                        UIUtils.showToastSafe(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                UIUtils.showToastSafe("网络连接失败");
            }
        });

    }

    /**
     * 判断输入框是否为空，或者是否规范
     */
    public Boolean checkRequest() {
        // Checks run in display order and stop at the first failure with its own toast; the head
        // photo comes first. Only when all pass are the field values copied into the members that
        // the next button puts in the request.
        Boolean b;
        // getPicPath returns null until a photo has been chosen for that view.
        if (getPicPath(R.id.iv_head) == null) {
            UIUtils.showToastSafe("请上传头像");
            b = false;
        } else if (TextUtils.isEmpty(et_name.getText().toString())) {
            UIUtils.showToastSafe("姓名不能为空");
            b = false;
        } else if (TextUtils.isEmpty(et_id.getText().toString())) {
            UIUtils.showToastSafe("身份证不能为空");
            b = false;
        } else if (!IdCardUtils.checkValid(StringUtils.subStrNull(et_id.getText().toString()))) {
            UIUtils.showMyToast("请填写正确格式的身份证号");
            b = false;
        } else if (TextUtils.isEmpty(getPicPath(R.id.iv_idcard1))
         || TextUtils.isEmpty(getPicPath(R.id.iv_idcard2))) {
            UIUtils.showToastSafe("请上传你的身份证照片");
            b = false;
        } else {
            name = et_name.getText().toString();
            identityNumber = et_id.getText().toString();
            // Only the description is trimmed; name and ID number are copied as typed.
            description = et_text.getText().toString().trim();
            photo = getPicPath(R.id.iv_head);
            zhengmian = getPicPath(R.id.iv_idcard1);
            fanmian = getPicPath(R.id.iv_idcard2);
            b = true;
        }
        return b;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result with an "image_path" extra: decode, rotate, round it when the target is the head
        // image, show it as the background of iv_flag and store its path.
        if (requestCode == REQCAMERA) {
            if (data == null) {
                return;
            }
            String path = data.getStringExtra("image_path");
            Bitmap bm = PicFromPhone.showBitmap(path);
            if (bm == null) {
                UIUtils.showMyToast("拍照失败,请重新操作");
                return;
            }
            bm= ImageUtils
                    .getInstance().rotateBitmap(path, bm);
            // The head photo is cut into a circle; the ID-card targets keep a rectangular image.
            if (iv_flag == iv_head) {
                round = ImageViewUtils.toRoundBitmap(bm);
            } else {
                round = ImageUtils
                        .getInstance().rotateBitmap(path, bm);
            }

            Drawable drawable = new BitmapDrawable(round);
            if (iv_flag == null || drawable == null) {
                UIUtils.showMyToast("拍照失败,请重新操作");
                return;
            }
            iv_flag.setBackground(drawable);
            // The key is the id of the view the picker was opened for, so later getPicPath
            // lookups find the path under R.id.iv_head, R.id.iv_idcard1 or R.id.iv_idcard2.
            mPathMap.put(iv_flag.getId(), PicFromPhone.updateBitmap(bm));
        } else if (resultCode == 10001) {
            tv_city.setText(data.getStringExtra("cityname"));
            cityID = data.getStringExtra("citycode");
        }

        // RESULT_OK is -1, so this block never runs together with the city branch. It covers both
        // album and camera picks: requestCode and mPhotouri go to doPhoto to resolve a file path.
        if (resultCode == RESULT_OK) {
            mPicPath = PicFromPhone.doPhoto(requestCode, data, this, mPhotouri);
            if ("".equals(StringUtils.subStrNull(mPicPath))) {
                UIUtils.showMyToast("获取图片失败，请重新选择");
            } else {
                Bitmap bm = PicFromPhone.showBitmap(mPicPath);
                // iv_flag is null if no picker was opened in this activity instance, so the result
                // is dropped with a toast.
                if (bm == null || iv_flag == null) {
                    UIUtils.showMyToast("获取图片失败，请重新选择");
                } else {
                    bm = ImageUtils.getInstance().rotateBitmap(mPicPath, bm);
                    if (iv_flag == iv_head) {
                        round = ImageViewUtils.toRoundBitmap(bm);
                    } else {
                        round = ImageUtils.getInstance().rotateBitmap("/data/data/com.haohushi.nurse/database/Nurse.db",bm);
                    }
                    Drawable drawable = new BitmapDrawable(round);
                    iv_flag.setBackground(drawable);
                    // The stored path is whatever updateBitmap returns for the rotated bitmap, and
                    // that is what checkRequest and the next button read back.
                    mPathMap.put(iv_flag.getId(),
                            PicFromPhone.updateBitmap(bm));
                }
            }
        }
    }

    /**
     * 触摸空白地方关闭键盘
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only presses are checked; the event is always passed on to super below, so the touch
        // still reaches the view underneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            boolean hideInputResult = isShouldHideInput(view, ev);
            Log.v("hideInputResult", "zzz-->>" + hideInputResult);
            // isShouldHideInput returns true only for a non-null EditText, so view is non-null
            // whenever this branch runs.
            if (hideInputResult) {
                view.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (view != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判断触摸点是否落在当前输入框之外
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Non-EditText focus, or no focus at all, never hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {
                    0,
                    0
            };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            Log.v("leftTop[]", "zz--left:" + left + "--top:" + top + "--bottom:" + bottom + "--right:" + right);
            Log.v("event", "zz--getX():" + event.getRawX() + "--getY():" + event.getRawY());
            // Edges are strict, so a touch exactly on the border counts as outside. Example: a
            // field at (40, 200) sized 600×100 spans x 40–640 and y 200–300; a touch at (100, 250)
            // keeps the keyboard, one at (100, 400) hides it.
            if (event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
