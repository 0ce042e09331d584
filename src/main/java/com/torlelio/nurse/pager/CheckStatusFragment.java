/*
 * Shows the signed-in nurse's certification review and entry-exam progress, and lets them retry,
 * re-certify, study, take the exam, call support or log out. onCreateView reads the app's version
 * code, binds the views, then starts two independent requests: getInformation loads the user
 * record into the status fields and calls initData, which picks one of five branches for the
 * screen, while checkUpdata sends platform and version and saves returned settings such as the
 * support hotline into preferences. showCallDialog later reads that saved hotline, so until
 * checkUpdata has succeeded the call button shows the text "null". The host must register an
 * OnUpdateCheckInterface before the exam-passed dialog can be confirmed.
 */
package com.torlelio.nurse.pager;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.torlelio.nurse.AuthBasicActivity;
import com.torlelio.nurse.ExamActivity;
import com.torlelio.nurse.LoginActivity;
import com.torlelio.nurse.NurseStandardActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.bean.UpdateBean;
import com.torlelio.nurse.bean.UserBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.im.common.CCPAppManager;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.StringUtils;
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

public class CheckStatusFragment extends Fragment implements View.OnClickListener {

    private TextView tv_description, tv_return, tv_title, tv_study, tv_login, tv_description_exam;
    private ImageView iv_pic, iv_authpro, iv_pass;
    /**
     * flag is shown only for a failed review; ll_cc holds the status content and ll_empty replaces
     * it after a failed request.
     */
    private LinearLayout flag, ll_empty, ll_cc, lin_pro;
    /**
     * Certification status from the last parsed record, compared with the HttpConstants status
     * codes; it stays 0 until a record loads.
     */
    int code;
    /**
     * Loading spinner, rebuilt on every getInformation call and dismissed by whichever callback
     * runs.
     */
    private ACProgressFlower dialog;
    private ApiHttpClient mclient;
    /**
     * Stays null if the package lookup fails; org.json's put then drops the roleversion key from
     * the update request.
     */
    public Integer mVersionCode;
    /**
     * Last record parsed from a SUCCESS response; it stays null until one parses, and initData
     * only runs once it is set, which is why the failed-review branch can read failReason.
     */
    UserBean bean;
    OnUpdateCheckInterface onUpdateCheckInterface;
    /**
     * 0 chooses the study-and-exam screen and 1 the exam-passed dialog in initData; any other
     * value with a passed review changes nothing on screen.
     */
    public int entryExamStatus;
    public int proExamStatus;
    public int nurseCategory;
    UpdateBean updateBean;
    /**
     * Request body for the update check; if building it throws, the previous body is reused (null
     * on the first call).
     */
    StringEntity entity;
    /**
     * Retry button that repeats both the user-record and the update requests.
     */
    public Button bt_jiazai;
    private View mView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("AAAAonCreate》》》》》》》》》》");


    }

    /**
     * Replaced by the record's list on each successful parse, so it becomes null when the response
     * has no itemInfoList.
     */
    public List<UserBean.ItemInfoList> itemInfoList = new ArrayList<UserBean.ItemInfoList>();

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public CheckStatusFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The version code is read before checkUpdata runs because that request sends it, and
        // initView runs before both requests because their callbacks touch the bound views.
        mView = UIUtils.inflate(R.layout.v1_2_fragment_check_status);
        PackageManager packageManager = UIUtils.getActivity().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(CCPAppManager.getPackageName(), 0);
            mVersionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initView();
        getInformation();
        checkUpdata();
        LogUtils.e("AAAAonCreateView》》》》》》》》》》");
        return mView;
    }

    /**
     * tv_return starts out opening the certification form; the passed-review branch of initData
     * later replaces that listener.
     */
    private void initView() {
        lin_pro = (LinearLayout) mView.findViewById(R.id.lin_pro);
        ll_empty = (LinearLayout) mView.findViewById(R.id.ll_empty);
        ll_cc = (LinearLayout) mView.findViewById(R.id.ll_cc);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        iv_authpro = (ImageView) mView.findViewById(R.id.iv_authpro);
        tv_description = (TextView) mView.findViewById(R.id.tv_description);
        tv_return = (TextView) mView.findViewById(R.id.tv_return);
        tv_description_exam = (TextView) mView.findViewById(R.id.tv_description_exam);
        tv_study = (TextView) mView.findViewById(R.id.tv_study);
        iv_pic = (ImageView) mView.findViewById(R.id.iv_pic);
        iv_pass = (ImageView) mView.findViewById(R.id.iv_pass);
        flag = (LinearLayout) mView.findViewById(R.id.flag);
        tv_login = (TextView) mView.findViewById(R.id.tv_login);
        bt_jiazai = (Button) mView.findViewById(R.id.bt_jiazai);
        tv_return.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        bt_jiazai.setOnClickListener(this);
    }

    /**
     * Example: code SUCCESS_IDENTIFICATION with entryExamStatus 0 shows the study links and the
     * exam button, while the same code with entryExamStatus 1 hides everything and shows the
     * exam-passed dialog instead.
     */
    private void initData() {
        LogUtils.e("status>>>>>>>>code>>" + code);
        if (code == HttpConstants.IS_IDENTIFICTING) {
            // Indices 35 to 47 span the 12-character phone number at the end of this text; tapping
            // it opens showCallDialog, which dials the hotline saved by checkUpdata rather than
            // the number shown.
            String string = "您提交的资料正在审核，需要等待一周时间,请耐心等待！如有问题请联系客服021-55501234";
            SpannableStringBuilder spanStr = new SpannableStringBuilder(string);
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#e45050")), 35, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showCallDialog();
                }
            }, 35, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only paints the span red without an underline.
            spanStr.setSpan(new URLSpan(string) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.RED);
                    ds.setUnderlineText(false);
                }
            }, 35, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_description.setText(spanStr);
            // ClickableSpan taps only reach onClick when the TextView uses LinkMovementMethod.
            tv_description.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight avoids a coloured flash on the tapped span.
            tv_description.setHighlightColor(0);

            iv_authpro.setBackgroundResource(R.drawable.v1_2_icon_auth_pro3);

            tv_return.setVisibility(View.GONE);
            flag.setVisibility(View.GONE);
            tv_title.setText("审核中");

            tv_study.setVisibility(View.GONE);
            tv_description_exam.setVisibility(View.GONE);
        } else if (code == HttpConstants.NOT_IDENTIFICATION) {
            // The first-entry flag defaults to true, so the first unverified load redirects to the
            // certification form and closes the host; clearing it first makes later loads show the
            // status text, and logging out removes it so the next login redirects again.
            if ((boolean) SPutils.get(UIUtils.getContext(), "firstentry", true)) {
                SPutils.put(UIUtils.getContext(), "firstentry", false);
                Intent intent = new Intent(UIUtils.getContext(), AuthBasicActivity.class);
                intent.putExtra("fromwhere", "fromlogin");
                startActivity(intent);
                getActivity().finish();
            } else {
                tv_description.setText("您还未上传个人资料");
                tv_return.setVisibility(View.VISIBLE);
                tv_return.setText("马上去认证!");
                flag.setVisibility(View.GONE);
                tv_title.setText("未认证");
                iv_pic.setBackgroundResource(R.drawable.check_pencl);
            }
            tv_study.setVisibility(View.GONE);
            tv_description_exam.setVisibility(View.GONE);
        } else if (code == HttpConstants.FAIL_IDENTIFICATION) {


            // bean is never null here because initData is only called once a record has parsed.
            tv_description.setText(bean.failReason);
            tv_return.setVisibility(View.VISIBLE);
            iv_authpro.setBackgroundResource(R.drawable.v1_2_icon_auth_pro3);
            flag.setVisibility(View.VISIBLE);
            tv_title.setText("审核失败");
            iv_pic.setBackgroundResource(R.drawable.check_not_success);
            tv_study.setVisibility(View.GONE);
            tv_description_exam.setVisibility(View.GONE);
        } else if (code == HttpConstants.SUCCESS_IDENTIFICATION && entryExamStatus == 0) {
            String string = "请自行学习好护无忧服务规范，并完成考试，考试通过后即可开始接单。";
            SpannableStringBuilder spanStr = new SpannableStringBuilder(string);
            // Indices 5 to 13 mark the service-standard title in the string above; keep them in
            // step with the text.
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#e45050")), 5, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(UIUtils.getActivity(), NurseStandardActivity.class);
                    startActivity(intent);
                }
            }, 5, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new URLSpan(string) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.RED);
                    ds.setUnderlineText(false);
                }
            }, 5, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_description.setText(spanStr);
            tv_description.setMovementMethod(LinkMovementMethod.getInstance());
            tv_description.setHighlightColor(0);
            // Tapping anywhere in the description, not only the span, also opens the service
            // standard.
            tv_description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UIUtils.getActivity(), NurseStandardActivity.class);
                    startActivity(intent);
                }
            });

            iv_authpro.setBackgroundResource(R.drawable.v1_2_icon_auth_pro4);
            tv_return.setVisibility(View.VISIBLE);
            tv_return.setText("开始学习");
            // Replaces the certification-form listener set in initView with one that opens the
            // service standard.
            tv_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UIUtils.getActivity(), NurseStandardActivity.class);
                    startActivity(intent);
                }
            });
            flag.setVisibility(View.GONE);
            tv_title.setText("审核通过");
            tv_study.setVisibility(View.VISIBLE);
            tv_study.setText("开始考试");
            tv_study.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UIUtils.getActivity(), ExamActivity.class);
                    // The exam type is passed as the string "0", not an int.
                    intent.putExtra("examType", "0");
                    startActivity(intent);
                }
            });
            tv_description_exam.setVisibility(View.VISIBLE);
        } else if (code == HttpConstants.SUCCESS_IDENTIFICATION && entryExamStatus == 1) {
            tv_description.setVisibility(View.GONE);
            tv_return.setVisibility(View.GONE);
            iv_authpro.setBackgroundResource(R.drawable.v1_2_icon_auth_pro4);
            flag.setVisibility(View.GONE);
            tv_title.setText("审核通过");
            tv_study.setVisibility(View.GONE);
            tv_description_exam.setVisibility(View.GONE);
            // Confirming the dialog hands the host activity's class and the passed-review code to
            // the registered OnUpdateCheckInterface.
            ShowAlertDialog.showSingleButtonAlertDialog(getActivity(), "恭喜您，已通过考试！", "开始接单", new CallInterface() {

                @Override
                public void initViewData(TextView title, TextView content, View okBtn, View cancelBtn, ImageView imageTip) {

                }

                @Override
                public void execute() {
                    onUpdateCheckInterface.onCheckItemClick(UIUtils.getActivity().getClass(), HttpConstants.SUCCESS_IDENTIFICATION);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_return:
                // fromwhere tells the certification form it was opened from this screen rather
                // than after login.
                Intent intent = new Intent(UIUtils.getContext(), AuthBasicActivity.class);
                String fromwhere = "fromcheckstatus";
                intent.putExtra("fromwhere", fromwhere);
                startActivity(intent);
                break;
            case R.id.tv_login:
                // Logging out clears the token, username and first-entry flag and resets
                // success_status to "0" before opening the login screen and finishing both the
                // activity held by BaseApplication and the host.
                SPutils.remove(UIUtils.getContext(), "token");
                SPutils.remove(UIUtils.getContext(), "username");
                SPutils.remove(UIUtils.getContext(), "firstentry");
                BaseApplication.isdeadline = false; //退出登录时，重置为false

                SPutils.put(UIUtils.getContext(), "success_status", "0");
                Intent intent_login = new Intent(UIUtils.getContext(), LoginActivity.class);
                intent_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_login);
                BaseApplication.activity.finish();
                getActivity().finish();
                break;
            case R.id.bt_jiazai:
                getInformation();
                checkUpdata();
                break;
        }

    }

    /**
     * Must be called before the exam-passed dialog is confirmed, because its execute method calls
     * this listener without a null check.
     */
    public void setOnUpdateCheckInterface(OnUpdateCheckInterface onUpdateCheckInterface) {
        this.onUpdateCheckInterface = onUpdateCheckInterface;
    }

    public interface OnUpdateCheckInterface {
        void onCheckItemClick(Class activityClass, int itemType);
    }

    /**
     * Posts with no body; the cancelable spinner stays until a response or failure arrives.
     */
    private void getInformation() {
        dialog = new ACProgressFlower.Builder(getActivity())
                .text("加载中")
                .build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        ApiHttpClient.postJson(HttpConstants.GETINFORMATION, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                // The spinner is dismissed first, then nothing else runs if the fragment has been
                // detached, since the views and getActivity would no longer be usable.
                if (!isAdded()) {
                    return;
                }
                try {
                    // Only a SUCCESS status shows the content; any other status leaves it hidden
                    // and still calls initData with the previous values, once a status has loaded.
                    if (response.getString("status").equals("SUCCESS")) {
                        ll_cc.setVisibility(View.VISIBLE);
                        ll_empty.setVisibility(View.GONE);

                        Gson gson = null;
                        try {
                            gson = new Gson();
                            bean = gson.fromJson(response.getJSONObject("data").toString(), UserBean.class);
                            // Integer.valueOf throws on a null or non-numeric value; the inner
                            // catch then keeps the fields set so far, and later ones keep old
                            // values. Exam statuses not yet set count as 0.
                            code = Integer.valueOf(bean.certificationStatus);
                            entryExamStatus = bean.entryExamStatus == null ? 0 : Integer.valueOf(bean.entryExamStatus);
                            proExamStatus = bean.proExamStatus == null ? 0 : Integer.valueOf(bean.proExamStatus);
                            nurseCategory = bean.nurseCategory;
                            itemInfoList = bean.itemInfoList;
                            // Saved to preferences under status_proExamStatus so other screens can
                            // read it.
                            SPutils.put(UIUtils.getActivity(), "status_proExamStatus", proExamStatus);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs once a status has loaded, so a failed first answer never shows the default
                // code (not certified).
                if (bean != null) {
                    initData();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dialog.dismiss();
                // A failed request shows the empty view in place of the status content.
                ApiClientHelper.ShowNetUnused(statusCode);
                ll_cc.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Reuses the photo-chooser layout as a bottom sheet: bt_camera shows the saved hotline and
     * bt_local dials it.
     */
    private void showCallDialog() {
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        Button bt_local = (Button) view.findViewById(R.id.bt_local);
        Button bt_camera = (Button) view.findViewById(R.id.bt_camera);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        bt_camera.setText((String) SPutils.get(UIUtils.getContext(), "hotline", "null"));
        bt_local.setText("拨打");
        final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        bt_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed right after the permission request starts, so the dial
                // intent arrives after it has closed.
                Acp.getInstance(UIUtils.getContext()).request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.CALL_PHONE)
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {

                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still places the call.
                                Intent in = new Intent().setAction(Intent.ACTION_DIAL);
                                in.setData(Uri.parse("tel:" + (String) SPutils.get(UIUtils.getContext(), "hotline", "null")));
                                startActivity(in);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                ToastUtil.showMessage("权限被拒绝~");
                            }
                        });
                dialog.dismiss();
            }
        });
        dialog.setContentView(view, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y offset equal to the screen height, with full width, pushes the sheet to the bottom
        // edge.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = FrameLayout.LayoutParams.MATCH_PARENT;
        wl.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The changed layout parameters take effect only once passed back to the dialog here.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Sends platform, SDK level, role and app version code without a token, and on SUCCESS stores
     * the returned settings in preferences for other screens.
     */
    private void checkUpdata() {

        JSONObject json = new JSONObject();
        try {
            json.put("os", "android");
            json.put("osversion", Build.VERSION.SDK_INT);
            json.put("role", "nurse");

            json.put("roleversion", mVersionCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            entity = new StringEntity(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJsonWithoutToken(HttpConstants.UPDATE, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    if (response.get("status").equals("SUCCESS")) {
                        Gson gson = new Gson();
                        updateBean = gson.fromJson(response.getJSONObject("data").toString(), UpdateBean.class);
                        // All four objects are parsed before any preference is written, so a
                        // missing service, share or sysBulletin object throws JSONException and
                        // leaves every stored setting unchanged.
                        UpdateBean.service service = gson.fromJson(response.getJSONObject("data").getJSONObject("service").toString(), UpdateBean.service.class);
                        UpdateBean.share share = gson.fromJson(response.getJSONObject("data").getJSONObject("share").toString(), UpdateBean.share.class);
                        UpdateBean.SysBulletin sysBulletin = gson.fromJson(response.getJSONObject("data").getJSONObject("sysBulletin").toString(), UpdateBean.SysBulletin.class);

                        SPutils.put(UIUtils.getContext(), "qh_ip", StringUtils.subStrNull(updateBean.baseUrl));

                        SPutils.put(UIUtils.getContext(), "hotline", service.telnum);  //客服电话

                        SPutils.put(UIUtils.getContext(), "desc", share.desc);  //分享描述
                        SPutils.put(UIUtils.getContext(), "urlshare", share.url);  //分享地址

                        // When the server omits isOnline, "0" is stored.
                        if (share.isOnline == null) {
                            share.isOnline = "0";
                        }
                        SPutils.put(UIUtils.getContext(), "online", share.isOnline);
                        SPutils.put(UIUtils.getContext(), "newsid", StringUtils.subStrNull(sysBulletin.id));
                        // The {pt} and {ver} placeholders are filled with "android" and "v" plus
                        // the app's version name.
                        if (updateBean.serviceSpecUrl != null) {
                            SPutils.put(UIUtils.getContext(), "serviceSpecUrl", updateBean.serviceSpecUrl.replace("{pt}", "android").replace("{ver}", "v" + UIUtils.extractPltpVersionName())); //添加版本号
                        }
                        SPutils.put(UIUtils.getContext(), "examBaseUrl", updateBean.examBaseUrl);

                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Failure only shows a toast; previously stored settings remain in use.
                ToastUtil.showMessage("网络连接失败～");
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }


}
