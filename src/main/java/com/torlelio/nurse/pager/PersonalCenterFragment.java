/*
 * Shows the logged-in nurse's personal center and sends each tap to the matching screen. Every
 * time the fragment resumes it posts to the profile endpoint, parses the "data" object into bean,
 * fills the labels and round avatar, and then derives authStatus and nurseType from it. Most click
 * targets check authStatus, and several open a screen only when it is "3". Logout asks for
 * confirmation, posts an offline flag, and then clears the stored login keys and opens the login
 * screen. The single dialog field is shared by the profile spinner and the logout spinner, so
 * hideLoading dismisses whichever one was stored last.
 */
package com.torlelio.nurse.pager;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.torlelio.nurse.AboutVersonActivity;
import com.torlelio.nurse.AuthBasicActivity;
import com.torlelio.nurse.DiscussDetailsActivity;
import com.torlelio.nurse.ExaminationManagementActivity;
import com.torlelio.nurse.GetMoneyActivity;
import com.torlelio.nurse.InformationActivity;
import com.torlelio.nurse.InviteActivity;
import com.torlelio.nurse.LoginActivity;
import com.torlelio.nurse.IncomingDetailsActivity;
import com.torlelio.nurse.MyDetailActivity;
import com.torlelio.nurse.MyWalletActivity;
import com.torlelio.nurse.MybankActivity;
import com.torlelio.nurse.PersonalInformationActivity;
import com.torlelio.nurse.PointsDetailsActivity;
import com.torlelio.nurse.ProtocolManagementActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.SettingActivity;
import com.torlelio.nurse.Setting_SuggestActivity;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.bean.MySpaceBean;
import com.torlelio.nurse.bean.UpdateBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.utils.DialogHelper;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.utils.viewutils.CallInterface;
import com.torlelio.nurse.utils.viewutils.ShowAlertDialog;
import com.torlelio.nurse.view.CircleBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我
 */
public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

    private LinearLayout lin_exam;
    private TextView tv_right;
    private LinearLayout lin_suggest;
    private LinearLayout lin_help;
    private LinearLayout lin_about;
    private LinearLayout lin_setting;
    private LinearLayout rl_incomedetail;
    private LinearLayout rl_message;
    private TextView tv_points;
    private View mSpaceView;
    private ImageView iv_back;
    private TextView tv_title;
    private RelativeLayout rl_head;
    private LinearLayout lin_outh;
    private ImageView iv_namecetification;
    private LinearLayout lin_bank;
    private TextView tv_totalmoney;
    private TextView tv_personal_username;
    private TextView tv_autostatus;//实名信息
    private ImageView tv_autostatus_img;//实名信息图标
    private TextView tv_next;
    /**
     * Holds the latest profile. It is passed whole as an extra to the wallet, withdraw and detail
     * screens, so those screens see whatever the last successful fetch returned.
     */
    private MySpaceBean bean;
    private RelativeLayout lin_pointscontent;
    private RelativeLayout lin_discusscontent;
    private TextView tv_goodRate;
    /**
     * Shared between showMyInformation, showProgressDialog and showCustomLoadingDialog. Each can
     * replace the instance that the others later dismiss.
     */
    private ACProgressFlower dialog;
    private UpdateBean.share updateBean;
    private LinearLayout lin_protocol;
    private RelativeLayout lin_totalmoney;
    private TextView iv_gongpai;
    private ImageView iv_yanzheng;
    private LinearLayout lin_phone;
    private LinearLayout lin_money;
    private LinearLayout lin_invite;
    /**
     * Written only by refreashStatus. It stays "" until the first profile response arrives, and
     * while it is "" the real-name tap does nothing and every "3"-gated entry shows a toast.
     */
    String authStatus = "";//当前用户认证状态0-待审核 1-审核中 2-审核未通过 3-已审核
    /**
     * Forwarded to SettingActivity. refreashStatus sets it to "1" for statuses 0 to 2 and copies
     * the profile type for status 3; before any response it is null.
     */
    private String nurseType;
    private Button bt_logout;
    private ImageView iv_redbg;
    /**
     * Supplied by the host through setOnUpdateTabInterface. It is used only for the "1" and "2"
     * branches of the real-name tap.
     */
    OnUpdateTabInterface onUpdateTabInterface;//切换更新Tab

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with the application context and no parent. initView must run
        // before initData, because initData attaches listeners to the views that initView looks
        // up.
        mSpaceView = View.inflate(UIUtils.getContext(), R.layout.v1_1_fragment_personal, null);
        initView();
        initData();
        return mSpaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetching on every resume means a status change made on another screen, such as after
        // submitting authentication, shows up when the user comes back.
        showMyInformation();
    }

    private void initData() {
        // A placeholder bean means screens opened before the first response receive an empty
        // profile rather than null.
        bean = new MySpaceBean();
        lin_invite.setOnClickListener(this);
        lin_setting.setOnClickListener(this);
        lin_bank.setOnClickListener(this);
        lin_money.setOnClickListener(this);
        lin_phone.setOnClickListener(this);
        lin_pointscontent.setOnClickListener(this);
        lin_discusscontent.setOnClickListener(this);
        lin_outh.setOnClickListener(this);
        lin_exam.setOnClickListener(this);
        lin_suggest.setOnClickListener(this);
        lin_help.setOnClickListener(this);
        lin_about.setOnClickListener(this);
        lin_protocol.setOnClickListener(this);
        iv_gongpai.setOnClickListener(this);
        lin_totalmoney.setOnClickListener(this);
        bt_logout.setOnClickListener(this);
    }

    /**
     * Looks up every widget once and keeps it in a field. It also hides the back arrow and sets
     * the fixed title, because this page is a tab and has no parent screen.
     */
    private void initView() {
        tv_title = (TextView) mSpaceView.findViewById(R.id.tv_title);
        iv_back = (ImageView) mSpaceView.findViewById(R.id.iv_back);
        iv_gongpai = (TextView) mSpaceView.findViewById(R.id.iv_gongpai);
        iv_yanzheng = (ImageView) mSpaceView.findViewById(R.id.iv_yanzheng);//认证标识
        iv_back.setVisibility(View.GONE);
        tv_title.setText("个人中心");
        iv_redbg = (ImageView) mSpaceView.findViewById(R.id.iv_redbg);
        tv_personal_username = (TextView) mSpaceView.findViewById(R.id.tv_personal_username);
        rl_head = (RelativeLayout) mSpaceView.findViewById(R.id.rl_head);
        tv_totalmoney = (TextView) mSpaceView.findViewById(R.id.tv_totalmoney);
        lin_bank = (LinearLayout) mSpaceView.findViewById(R.id.lin_bank);
        lin_invite = (LinearLayout) mSpaceView.findViewById(R.id.lin_invite);//邀请
        lin_setting = (LinearLayout) mSpaceView.findViewById(R.id.lin_setting);//设置
        lin_money = (LinearLayout) mSpaceView.findViewById(R.id.lin_money);
        lin_phone = (LinearLayout) mSpaceView.findViewById(R.id.lin_phone);
        lin_exam = (LinearLayout) mSpaceView.findViewById(R.id.lin_exam);
        lin_suggest = (LinearLayout) mSpaceView.findViewById(R.id.lin_suggest);
        lin_help = (LinearLayout) mSpaceView.findViewById(R.id.lin_help);
        lin_about = (LinearLayout) mSpaceView.findViewById(R.id.lin_about);
        tv_autostatus = (TextView) mSpaceView.findViewById(R.id.tv_autostatus);
        tv_autostatus_img = (ImageView) mSpaceView.findViewById(R.id.tv_autostatus_img);
        tv_goodRate = (TextView) mSpaceView.findViewById(R.id.tv_goodRate);
        tv_points = (TextView) mSpaceView.findViewById(R.id.tv_points);
        lin_pointscontent = (RelativeLayout) mSpaceView.findViewById(R.id.lin_pointscontent);
        lin_discusscontent = (RelativeLayout) mSpaceView.findViewById(R.id.lin_discusscontent);
        lin_outh = (LinearLayout) mSpaceView.findViewById(R.id.lin_outh);
        tv_next = (TextView) mSpaceView.findViewById(R.id.tv_next);
        lin_protocol = (LinearLayout) mSpaceView.findViewById(R.id.lin_protocol);
        lin_totalmoney = (RelativeLayout) mSpaceView.findViewById(R.id.lin_totalmoney);
        bt_logout = (Button) mSpaceView.findViewById(R.id.bt_logout);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id. Only the ids registered in initData reach this method, and the checks
        // for authStatus "3" make unaudited users see a toast instead of the target screen.
        switch (v.getId()) {
            case R.id.bt_logout:
                exitSettingDataCach();
                break;
            case R.id.bt_getmoney://提现
                Intent intent_getmoney = new Intent(UIUtils.getContext(), GetMoneyActivity.class);
                intent_getmoney.putExtra("money", bean);
                UIUtils.startActivity(intent_getmoney);
                break;
            case R.id.rl_incomedetail://收款记录
                UIUtils.startActivity(new Intent(UIUtils.getContext(), IncomingDetailsActivity.class));
                break;
            case R.id.rl_huodong://活动
                Intent intent_message = new Intent(UIUtils.getContext(), InformationActivity.class);
                intent_message.putExtra("message", "2");
                UIUtils.startActivity(intent_message);
                break;
            case R.id.lin_outh://实名认证
                // An empty status means the profile has not loaded yet, so the tap is ignored
                // rather than guessing a destination.
                if (!authStatus.equals("")) {
                    if ("0".equals(authStatus)) {
                        Intent intent = new Intent(UIUtils.getContext(), AuthBasicActivity.class);
                        intent.putExtra("fromwhere", "fromcheckstatus");
                        startActivity(intent);
                    } else if ("1".equals(authStatus)) {
                        // Status 1 (under review) and status 2 (rejected) are passed to the host
                        // as positions 1 and 2, together with this class, so the host can switch
                        // to the matching tab.
                        onUpdateTabInterface.onOrderItemClick(PersonalCenterFragment.class, 1);
                    } else if ("2".equals(authStatus)) {
                        onUpdateTabInterface.onOrderItemClick(PersonalCenterFragment.class, 2);
                    } else if ("3".equals(authStatus)) {//完善资料
                        Intent intent = new Intent(UIUtils.getContext(), PersonalInformationActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.lin_exam://考核记录
                TCAgent.onEvent(UIUtils.getContext(), "N_exam");
                if ("3".equals(authStatus)) {
                    UIUtils.startActivity(new Intent(UIUtils.getActivity(), ExaminationManagementActivity.class));
                } else {
                    UIUtils.showMyToast("先完成资料审核和入职考试才能查看哦");
                }
                break;
            case R.id.lin_protocol:
                if ("3".equals(authStatus)) {
                    // Protocol management needs both a status of "3" and a stored entry exam flag
                    // of "1". The flag defaults to "0", so it is gated off until that key has been
                    // written.
                    if ("1".equals(SPutils.get(UIUtils.getActivity(), "status_entryExamStatus", "0"))) {
                        Intent intentprotocol = new Intent(UIUtils.getActivity(), ProtocolManagementActivity.class);
                        UIUtils.startActivity(intentprotocol);
                    } else {
                        UIUtils.showMyToast("先完成资料审核和入职考试才能查看哦");
                    }
                } else {
                    UIUtils.showMyToast("先完成资料审核和入职考试才能查看哦");
                }
                break;
            case R.id.lin_bank://绑定银行卡
                if ("3".equals(authStatus)) {
                    Intent intent_bank = new Intent(UIUtils.getContext(), MybankActivity.class);
                    intent_bank.putExtra("flag", "1");
                    UIUtils.startActivity(intent_bank);
                } else {
                    UIUtils.showMyToast("当前账户还未审核通过");
                }
                break;
            case R.id.lin_invite://邀好友
                TCAgent.onEvent(UIUtils.getContext(), "N_yaoqingyoujiang");
                if (!"3".equals(authStatus)) {
                    UIUtils.showMyToast("当前账户还未审核通过");

                } else {
                    UIUtils.startActivity(new Intent(UIUtils.getContext(), InviteActivity.class));
                }
                break;
            case R.id.lin_phone:
                showCallDialog();
                break;
            case R.id.lin_setting://设置
                Intent settingIntent = new Intent(UIUtils.getActivity(), SettingActivity.class);
                settingIntent.putExtra("nurseType", nurseType);
                UIUtils.startActivity(settingIntent);
                break;
            case R.id.lin_suggest:
                TCAgent.onEvent(UIUtils.getContext(), "N_feedback");
                UIUtils.startActivity(new Intent(UIUtils.getContext(), Setting_SuggestActivity.class));
                break;
            case R.id.lin_help://帮助
                TCAgent.onEvent(UIUtils.getContext(), "N_help");
                Intent intent_H5_help = new Intent(UIUtils.getContext(), InformationActivity.class);
                intent_H5_help.putExtra("help", "1");
                UIUtils.startActivity(intent_H5_help);
                break;
            case R.id.lin_about://关于
                UIUtils.startActivity(new Intent(UIUtils.getContext(), AboutVersonActivity.class));
                break;
            // Both the money row and the total-money block open the wallet with the current bean,
            // under the same audit check.
            case R.id.lin_money:
            case R.id.lin_totalmoney://我的钱包
                if (!"3".equals(authStatus)) {
                    UIUtils.showMyToast("当前账户还未审核通过");

                } else {
                    Intent intent_mywallet = new Intent(UIUtils.getContext(), MyWalletActivity.class);
                    intent_mywallet.putExtra("money", bean);
                    UIUtils.startActivity(intent_mywallet);
                }
                break;
            case R.id.iv_gongpai://工牌：我的资料
                Intent intent_detail = new Intent(UIUtils.getContext(), MyDetailActivity.class);
                intent_detail.putExtra("mydetail", bean);
                UIUtils.startActivity(intent_detail);
                break;
            case R.id.lin_pointscontent:
                UIUtils.startActivity(new Intent(UIUtils.getContext(), PointsDetailsActivity.class));
                break;
            case R.id.lin_discusscontent:
                UIUtils.startActivity(new Intent(UIUtils.getContext(), DiscussDetailsActivity.class));
                break;
        }
    }


    /**
     * Reuses the existing spinner when it exists and is hidden. When there is none, or the current
     * one is already showing, a new one is built and stored in the shared field.
     */
    private void showProgressDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        } else {
            dialog = new ACProgressFlower.Builder(UIUtils.getActivity())
                    .text("加载中")
                    .build();
            dialog.show();
        }

    }

    private void showCallDialog() {
        // Reuses the photo chooser layout as a call sheet. The camera button displays the hotline
        // number and the local button becomes the "dial" action.
        View view = UIUtils.getActivity().getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        Button bt_local = (Button) view.findViewById(R.id.bt_local);
        Button bt_camera = (Button) view.findViewById(R.id.bt_camera);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        // The hotline comes from preferences with the default text "null", so the button shows
        // that word when no hotline has been saved.
        bt_camera.setText((String) SPutils.get(UIUtils.getContext(), "hotline", "null"));
        bt_local.setText("拨打");
        final Dialog dialog = new Dialog(UIUtils.getActivity(), R.style.transparentFrameWindowStyle);
        bt_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CALL_PHONE is requested through Acp before ACTION_DIAL is fired. onGranted
                // builds a "tel:" URI from the same stored hotline, and onDenied only shows a
                // toast.
                Acp.getInstance(UIUtils.getContext()).request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.CALL_PHONE)
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {

                                Intent in = new Intent().setAction(Intent.ACTION_DIAL);
                                in.setData(Uri.parse("tel:" + (String) SPutils.get(UIUtils.getContext(), "hotline", "null")));
                                startActivity(in);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                ToastUtil.showMessage("权限被拒绝~");
                            }
                        });
                // The sheet is dismissed right after the permission request starts, without
                // waiting for the grant result.
                dialog.dismiss();
            }
        });
        // Width is MATCH_PARENT and height is WRAP_CONTENT, so the sheet spans the screen
        // horizontally and is only as tall as its buttons.
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        //获取Dialog所在的窗体
        Window window = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // These attributes only take effect once onWindowAttributesChanged is called with them
        // below.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height, together with the bottom animation style, places
        // the sheet at the bottom edge of the screen.
        wl.y = UIUtils.getActivity().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet; nothing is dialed.
                dialog.dismiss();
            }
        });
        //设置生效
        dialog.onWindowAttributesChanged(wl);
        //设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        // The sheet is shown last, after content, window attributes and outside-touch cancel are
        // set, so it appears already configured.
        dialog.show();

    }

    public void showMyInformation() {
        // A fresh spinner is built on every call and replaces the shared field. The user can
        // dismiss it by touching outside, and the request goes on regardless.
        dialog = new ACProgressFlower.Builder(UIUtils.getActivity())
                .text("加载中")
                .build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The profile request sends no parameters. The server identifies the user from the session
        // that ApiHttpClient carries.
        ApiHttpClient.postParams2(HttpConstants.GETMY, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    // Gson maps the "data" string onto MySpaceBean. If "data" is absent, getString
                    // throws JSONException, and the spinner has already been dismissed above.
                    MySpaceBean result = gson.fromJson(response.getString("data"), MySpaceBean.class);
                    // A null parse result keeps the previous bean. setBean then redraws the views
                    // from that older profile.
                    if (result != null) {
                        bean = result;
                    }
                    setBean();
                    // The invite row is shown only when the stored "online" flag is "1", the
                    // profile type is "0" and the status is "3". This check must come after
                    // setBean, which refreshes authStatus. For example, online "1", type "0" and
                    // status "2" hide the row.
                    if ("1".equals(SPutils.get(UIUtils.getContext(), "online", ""))) {
                        if ("0".equals(bean.type) && "3".equals(authStatus)) {
                            lin_invite.setVisibility(View.VISIBLE);
                        } else {
                            lin_invite.setVisibility(View.GONE);
                        }
                    } else {
                        lin_invite.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                dialog.dismiss();
                // The HTTP status is boxed into an Integer and passed to the shared network error
                // helper.
                ApiClientHelper.ShowNetUnused(Integer.valueOf(statusCode));
            }
        });

    }

    /**
     * Copies the profile into the views, stores the avatar URL, and then recomputes the audit
     * state. Text fields go through subStrNull, while the total money comes from bean.getCount().
     */
    private void setBean() {
        if (bean!=null){
                tv_totalmoney.setText(bean.getCount());
                tv_personal_username.setText(StringUtils.subStrNull(bean.name));
                tv_goodRate.setText(StringUtils.subStrNull(bean.totalRemark));
                tv_points.setText(StringUtils.subStrNull(bean.points));
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .displayer(new CircleBitmapDisplayer("2"))
                        .build();
                // The avatar is cached in memory and on disk and drawn through
                // CircleBitmapDisplayer, so it appears round.
                ImageLoader.getInstance().displayImage(bean.photo, iv_redbg, options);
                // The avatar URL is saved under "headurl" so other code can read it without this
                // bean.
                SPutils.put(UIUtils.getContext(),"headurl",bean.photo);
            // Called last so authStatus and nurseType always reflect the profile just drawn.
            refreashStatus();

        }
    }


    private void refreashStatus() {
        // Each of the four known values sets its own label and icon. For "3", nurseType becomes
        // the profile type, for example "0". Any other value keeps the previous nurseType and
        // labels, while authStatus still takes the new value.
        authStatus = StringUtils.subStrNull(bean.authStatus);
        if ("0".equals(authStatus)) {//待审核 1-审核中 2-审核未通过 3 -已审核
            nurseType = "1";
            tv_autostatus.setText("未认证");
            tv_autostatus_img.setBackgroundResource(R.drawable.v1_1_personal_icon_no_auth);
            iv_yanzheng.setBackgroundResource(R.drawable.porfile_audit_not);
        } else if ("1".equals(authStatus)) {
            tv_autostatus.setText("审核中");
            tv_autostatus_img.setBackgroundResource(R.drawable.v1_1_personal_icon_authing);
            // Once under review, the "next" hint is hidden. Status 3 hides it too; statuses 0 and
            // 2 leave it as it is.
            tv_next.setVisibility(View.GONE);
            iv_yanzheng.setBackgroundResource(R.drawable.porfile_audit_ing);
            nurseType = "1";
        } else if ("2".equals(authStatus)) {
            tv_autostatus.setText("认证失败");
            tv_autostatus_img.setBackgroundResource(R.drawable.porfile_audit_not);
            nurseType = "1";
        } else if ("3".equals(authStatus)){
            nurseType = StringUtils.subStrNull(bean.type);
            tv_autostatus.setText("已认证");
            tv_autostatus_img.setBackgroundResource(R.drawable.porfile_audit_already);
            tv_next.setVisibility(View.GONE);
        }
    }

    /**
     * A public entry point so the host can trigger the same reload that onResume does.
     */
    public void refreshView() {
        showMyInformation();
    }

    /**
     * The host must call this before any status-1 or status-2 tap, because the real-name branch
     * calls the listener directly.
     */
    public  void  setOnUpdateTabInterface(OnUpdateTabInterface onUpdateTabInterface){
        this.onUpdateTabInterface=onUpdateTabInterface;
    }
    public  interface  OnUpdateTabInterface{
        /**
         * Receives the sending class and a target position, here only 1 or 2.
         */
        void onOrderItemClick(Class from, int position);
    }

    /**
     * Asks for confirmation first. Only execute, the confirm action, starts logout; initViewData
     * leaves the prompt's default views unchanged.
     */
    private void exitSettingDataCach() {
        ShowAlertDialog.showPromptAlertDialog(UIUtils.getActivity(), "提示", "是否确认退出登录", "确定", "取消", new CallInterface() {
            @Override
            public void initViewData(TextView title, TextView content, View okBtn, View cancelBtn, ImageView imageTip) {

            }

            @Override
            public void execute() {
                // postIswork is asynchronous, so "is_work" is already false locally before the
                // server answers.
                postIswork(false);
                SPutils.put(UIUtils.getContext(),"is_work",false);
            }
        }, true);
    }
    /**
     * 切换离线在线
     *
     * @param iswork //false:退出
     */
    public void postIswork(boolean iswork) {
        // Type 0 selects the custom loading dialog, which cleanDataCach hides again with
        // hideLoading(0).
        showLoading(0);
        // The server flag is "1" for on duty and "0" otherwise. For example, postIswork(false)
        // sends the body {"FLAG":"0"}.
        String flag = "0";
        if (iswork) {
            flag = "1";
        }
        StringEntity entity2 = null;
        JSONObject json = new JSONObject();
        try {
            json.put("FLAG", flag);
            // StringEntity wraps the JSON text as the request body for postJson.
            entity2 = new StringEntity(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // All three callbacks call cleanDataCach, so the local session is cleared and the login
        // screen opens whether the server accepts the flag or not.
        ApiHttpClient.postJson(HttpConstants.ISWORK, entity2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                cleanDataCach();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                cleanDataCach();
                // The JSON failure path also reports the error body through the shared helper; the
                // string failure path does not.
                ApiClientHelper.ShowNetUnused(errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                cleanDataCach();
            }
        });

    }
    /*
    展示加载条
     */
    public void showLoading(int type) {
        // Only type 0 is handled; any other value shows nothing.
        if (type == 0) {
            showCustomLoadingDialog();
        }
    }
    /*
     显示自定义加载框
     */
    private void showCustomLoadingDialog() {
        // Like showProgressDialog, but the new spinner comes from DialogHelper and is cast to
        // ACProgressFlower, which that helper must return for the cast to hold.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        } else {
            dialog = (ACProgressFlower) DialogHelper.getCustomDialog(UIUtils.getActivity());
            dialog.show();
        }
    }

    /**
     * Ends the session locally. It hides the spinner, removes the token, username and firstentry
     * keys, resets the deadline flag, and marks success_status "0", then opens login and closes
     * the stored base activity and the current one.
     */
    public void cleanDataCach() {
        hideLoading(0);
        SPutils.remove(UIUtils.getContext(), "token");
        SPutils.remove(UIUtils.getContext(), "username");
        SPutils.remove(UIUtils.getContext(),"firstentry");
        BaseApplication.isdeadline=false;
        SPutils.put(UIUtils.getContext(),"success_status","0");
        Intent intent = new Intent(UIUtils.getContext(), LoginActivity.class);
        // The login activity is started with a new-task flag, and the two finish calls after it
        // remove the current screens so they are not left behind the login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        BaseApplication.activity.finish();
        UIUtils.getActivity().finish();
    }

    /*
   隐藏loadingDialog
    */
    public void hideLoading(int type) {
        // Dismisses only a dialog that exists and is showing. This makes repeated calls harmless,
        // for example after a failed and then successful callback.
        if (type == 0) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
