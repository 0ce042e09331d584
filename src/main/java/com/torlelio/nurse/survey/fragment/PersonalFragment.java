/*
 * Shows the signed-in user's profile screen: avatar, name, wallet balance, group and tag lists,
 * plus entries that open help pages, the wallet, a hotline dialog and logout. onCreateView binds
 * the views and then wires the click listeners. Each onResume posts queryPersonInfo, parses the
 * response's "data" field into a PersonalBean with Gson, and pushes it to the views through
 * setBean. The bean field starts as an empty PersonalBean, each successful fetch replaces it, and
 * the wallet entry passes whichever one is current. Logout asks for confirmation, posts the
 * off-work flag, then clears the stored login keys and restarts at LoginActivity on success or
 * failure alike.
 */
package com.torlelio.nurse.survey.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.torlelio.nurse.LoginActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.bean.UpdateBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.http.SurveyHttpClient;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.InformationActivity;
import com.torlelio.nurse.survey.SurveyWalletActivity;
import com.torlelio.nurse.survey.bean.PersonalBean;
import com.torlelio.nurse.utils.DialogHelper;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.StatusBarCompat;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.utils.WindowUtil;
import com.torlelio.nurse.utils.viewutils.CallInterface;
import com.torlelio.nurse.utils.viewutils.ShowAlertDialog;
import com.torlelio.nurse.view.CircleBitmapDisplayer;
import com.torlelio.nurse.view.MyGridView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import me.next.tagview.TagCloudView;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 描述：个人中心界面
 * */
public class PersonalFragment extends Fragment implements View.OnClickListener {
    private TextView tv_title, tv_amount, tv_personal_username, tv_no_label_mechanism, tv_no_label;
    private ImageView iv_back, iv_redbg;
    private RelativeLayout rl_mechanism;
    private RelativeLayout rl_skill;
    private RelativeLayout rl_wallet;//我的钱包
    private LinearLayout lin_help_center;
    private View mSpaceView;
    private TagCloudView tc_search_log;//标签
    private List<String> lable;
    private MyGridView my_grid_view;
    private String nurseType;
    /**
     * Filled by refreashStatus after each profile load that yields a non-null bean; stays empty
     * until then.
     */
    String authStatus = "";
    /**
     * Shared by the profile fetch and the logout path: showMyInformation always replaces it, while
     * showProgressDialog and showCustomLoadingDialog reuse it when it exists and is hidden.
     */
    private ACProgressFlower dialog;
    private TagCloudView tc_search_mechanism;
    private LinearLayout lin_training_manual;
    /**
     * Set to an empty PersonalBean in initData so the wallet click has an object to pass before
     * the first load finishes; each successful queryPersonInfo parse replaces it.
     */
    private PersonalBean bean;
    private UpdateBean.share updateBean;
    private LinearLayout lin_head;


    /**
     * Stored by setOnUpdateTabInterface so the host can hand in its callback.
     */
    OnUpdateTabInterface onUpdateTabInterface;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the context from UIUtils and no parent, so the root's XML layout params
        // are not resolved against the container.
        mSpaceView = View.inflate(UIUtils.getContext(), R.layout.fragment_personal, null);
        // initView must run first, because initData attaches listeners to the fields it fills.
        initView();
        initData();
        return mSpaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume keeps the balance and lists current after returning from the
        // wallet or other screens.
        showMyInformation();
    }

    private void initData() {
        bean = new PersonalBean();
        rl_wallet.setOnClickListener(this);
        rl_skill.setOnClickListener(this);
        lin_help_center.setOnClickListener(this);
        lin_training_manual.setOnClickListener(this);
        // lin_phone and bt_logout are looked up inline, since no field keeps them.
        mSpaceView.findViewById(R.id.lin_phone).setOnClickListener(this);
        mSpaceView.findViewById(R.id.bt_logout).setOnClickListener(this);
    }

    private void initView() {
        lable = new ArrayList<>();
        tv_title = (TextView) mSpaceView.findViewById(R.id.tv_title);
        rl_wallet = (RelativeLayout) mSpaceView.findViewById(R.id.rl_wallet);
        rl_skill = (RelativeLayout) mSpaceView.findViewById(R.id.rl_skill);
        rl_mechanism = (RelativeLayout) mSpaceView.findViewById(R.id.rl_mechanism);
        tc_search_log = (TagCloudView) mSpaceView.findViewById(R.id.tc_search_log);
        tc_search_mechanism = (TagCloudView) mSpaceView.findViewById(R.id.tc_search_mechanism);
        iv_back = (ImageView) mSpaceView.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        tv_title.setText("个人中心");
        iv_redbg = (ImageView) mSpaceView.findViewById(R.id.iv_redbg);
        tv_personal_username = (TextView) mSpaceView.findViewById(R.id.tv_personal_username);
        tv_amount = (TextView) mSpaceView.findViewById(R.id.tv_amount);
        tv_no_label_mechanism = (TextView) mSpaceView.findViewById(R.id.tv_no_label_mechanism);
        tv_no_label = (TextView) mSpaceView.findViewById(R.id.tv_no_label);
        lin_help_center = (LinearLayout) mSpaceView.findViewById(R.id.lin_help_center);//帮助中心
        lin_training_manual = (LinearLayout) mSpaceView.findViewById(R.id.lin_training_manual);//用户使用手册
        lin_head = (LinearLayout) mSpaceView.findViewById(R.id.lin_head);
        // Pads the header by the height WindowUtil reports, paired with the immersive state set
        // below, so the header content is not covered by the system bar.
        lin_head.setPadding(0, WindowUtil.getWindowStateHeight(getActivity()), 0, 0);
        // A color value of 0 is fully transparent in ARGB.
        StatusBarCompat.setStatusBarColor(getActivity(), 0);
        WindowUtil.setWindowImmersiveState(getActivity());
    }


    @Override
    public void onClick(View v) {
        // Each case maps one view id to one action; any other id falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.lin_training_manual:
                //用户使用手册
                Intent intent_shou = new Intent(getActivity(), InformationActivity.class);
                intent_shou.putExtra("training_manual", "http://survey.example/qh/survey/form/ServiceManual");
                startActivity(intent_shou);
                break;
            case R.id.lin_help_center:
                //帮助中心
                Intent intent_help = new Intent(getActivity(), InformationActivity.class).putExtra("help", "");
                startActivity(intent_help);
                break;
            case R.id.rl_skill:
                //常见问题
                Intent intent_jigou = new Intent(getActivity(), InformationActivity.class);
                intent_jigou.putExtra("mechanism", "http://survey.example/qh/survey/form/ProblemDetail");
                startActivity(intent_jigou);
                break;
            case R.id.rl_wallet:
                //我的钱包
                Intent intent_mywallet = new Intent(UIUtils.getContext(), SurveyWalletActivity.class);
                // Passes the current bean, which is still the empty PersonalBean from initData if
                // no profile load has succeeded; putExtra only accepts it because PersonalBean is
                // Serializable or Parcelable.
                intent_mywallet.putExtra("moneybean", bean);
                UIUtils.startActivity(intent_mywallet);
                break;
            case R.id.lin_phone:
                //客服电话
                showCallDialog();
                break;
            case R.id.bt_logout:
                exitSettingDataCach();
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the dialog when it exists and is hidden; otherwise it builds a new one, which also
     * happens while the old one is still showing, and the field then points at the new dialog.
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

    /**
     * Reuses the photo-choose layout as a bottom sheet: bt_camera shows the hotline stored under
     * "hotline" (falling back to the text "null"), bt_local becomes the dial button, and bt_cancel
     * closes the sheet. The dialog is a final local so the anonymous listeners can dismiss it.
     */
    private void showCallDialog() {
        final Dialog dialog;
        View view = UIUtils.getActivity().getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);

        Button bt_local = (Button) view.findViewById(R.id.bt_local);
        Button bt_camera = (Button) view.findViewById(R.id.bt_camera);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        bt_camera.setText((String) SPutils.get(UIUtils.getContext(), "hotline", "null"));
        bt_local.setText("拨打");
        dialog = new Dialog(UIUtils.getActivity(), R.style.transparentFrameWindowStyle);
        bt_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for CALL_PHONE through Acp; on grant it opens the dialer with the number
                // filled, and on denial it shows a toast. The sheet is dismissed right after the
                // request is issued, without waiting for the answer.
                Acp.getInstance(UIUtils.getContext()).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CALL_PHONE).build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                Intent in = new Intent().setAction(Intent.ACTION_DIAL);
                                // Builds the tel: URI from the same stored hotline value that the
                                // button shows.
                                in.setData(Uri.parse("tel:" + SPutils.get(UIUtils.getContext(), "hotline", "null")));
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
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height, with width matching the parent, pushes the dialog
        // to the bottom edge, where main_menu_animstyle animates it.
        wl.y = UIUtils.getActivity().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // wl is the window's own attribute object, edited in place and reported back before show.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Builds a fresh progress dialog, cancelable by an outside touch, and posts queryPersonInfo
     * with a null body. On success it dismisses the dialog, parses the "data" string into a
     * PersonalBean and calls setBean. A missing "data" key raises JSONException, which is only
     * printed, so the previous bean and views stay. On failure it dismisses the dialog and passes
     * the status code to ApiClientHelper.ShowNetUnused.
     */
    public void showMyInformation() {
        dialog = new ACProgressFlower.Builder(UIUtils.getActivity())
                .text("加载中")
                .build();
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
        SurveyHttpClient.postJson(HttpConstants.queryPersonInfo, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    // If "data" holds JSON null, Gson returns null here, and setBean then leaves
                    // the views untouched.
                    bean = gson.fromJson(response.getString("data"), PersonalBean.class);
                    setBean();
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

    private void setBean() {
        // Everything below depends on a parsed bean; a null bean leaves all views as they were.
        if (bean != null) {
            // The avatar is circle-cropped by CircleBitmapDisplayer, cached in memory and on disk,
            // and replaced by porfile_head_nor when the URI is empty or loading fails.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.porfile_head_nor)
                    .showImageOnFail(R.drawable.porfile_head_nor)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new CircleBitmapDisplayer("2"))
                    .build();

            // The avatar URL is loaded and saved under "surveyheadurl" only when non-empty, so an
            // empty icon keeps the earlier image and stored URL.
            if (!TextUtils.isEmpty(bean.icon)) {
                ImageLoader.getInstance().displayImage(bean.icon, iv_redbg, options); //用户头像
                SPutils.put(UIUtils.getActivity(), "surveyheadurl", bean.icon);
            }
            // Appending "" makes a string, so a numeric balance is never taken by setText(int) as
            // a resource id.
            tv_amount.setText(bean.wallet.balance + "");
            tv_personal_username.setText(bean.realname);
            // An empty group list shows the "no label" text and hides the tag cloud; a non-empty
            // one does the reverse and fills the cloud. The tag list below follows the same rule.
            if (bean.groupNameList.size() == 0) {
                tv_no_label_mechanism.setVisibility(View.VISIBLE);
                tc_search_mechanism.setVisibility(View.GONE);
            } else {
                tv_no_label_mechanism.setVisibility(View.GONE);
                tc_search_mechanism.setVisibility(View.VISIBLE);
                tc_search_mechanism.setTags(bean.groupNameList);
            }
            if (bean.tagNameList.size() == 0) {
                tv_no_label.setVisibility(View.VISIBLE);
                tc_search_log.setVisibility(View.GONE);
            } else {
                tv_no_label.setVisibility(View.GONE);
                tc_search_log.setVisibility(View.VISIBLE);
                tc_search_log.setTags(bean.tagNameList);
            }
            refreashStatus();
        }
    }

    private void refreashStatus() {
        // Concatenating with "" turns a null authStatus into the text "null" before it goes
        // through StringUtils.subStrNull.
        authStatus = StringUtils.subStrNull(bean.authStatus + "");
    }

    public void setOnUpdateTabInterface(OnUpdateTabInterface onUpdateTabInterface) {
        this.onUpdateTabInterface = onUpdateTabInterface;
    }

    public interface OnUpdateTabInterface {
        /**
         * The host receives a class and an int index through this single callback.
         */
        void onOrderItemClick(Class clz, int index);
    }

    private void exitSettingDataCach() {
        // initViewData is left empty, so the prompt keeps its default look; execute is the confirm
        // action.
        ShowAlertDialog.showPromptAlertDialog(UIUtils.getActivity(), "提示", "是否确认退出登录", "确定", "取消", new CallInterface() {
            @Override
            public void initViewData(TextView tv_title, TextView tv_content,
                                     View v_ok, View v_cancel, ImageView iv_tip) {
            }

            @Override
            public void execute() {
                //清除其他数据 默认点击会触发注销操作
                postIswork(false);
                // is_work is saved as false at once, before the ISWORK request returns.
                SPutils.put(UIUtils.getContext(), "is_work", false);
            }
        }, true);
    }

    /**
     * 判断是否登录切换状态
     */
    public void postIswork(boolean iswork) {

        showLoading(0);
        String flag;
        if (iswork) {
            flag = "1";
        } else {
            flag = "0";
        }
        StringEntity entity2 = null;
        JSONObject json = new JSONObject();
        try {
            json.put("FLAG", flag);
            entity2 = new StringEntity(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.ISWORK, entity2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                cleanDataCach();
            }

            // Covers error bodies that parse as JSON; the errorResponse object itself goes to
            // ShowNetUnused.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                cleanDataCach();
                ApiClientHelper.ShowNetUnused(errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                cleanDataCach();
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }

    public void showLoading(int loadingSurfaceType) {
        // Only type 0 has a loading surface; any other value shows nothing, matching hideLoading.
        if (loadingSurfaceType == 0) {
            showCustomLoadingDialog();
        }
    }

    /**
     * Same reuse rule as showProgressDialog, except that a new dialog comes from DialogHelper and
     * is cast to ACProgressFlower.
     */
    private void showCustomLoadingDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        } else {
            dialog = (ACProgressFlower) DialogHelper.getCustomDialog(UIUtils.getActivity());
            dialog.show();
        }
    }

    /**
     * 清除数据缓存
     */
    public void cleanDataCach() {
        // Hides the loading dialog first. It then drops token, username and firstentry, resets
        // isdeadline and sets success_status to "0" before LoginActivity starts, so the login
        // screen sees a signed-out state.
        hideLoading(0);
        SPutils.remove(UIUtils.getContext(), "token");
        SPutils.remove(UIUtils.getContext(), "username");
        SPutils.remove(UIUtils.getContext(), "firstentry");
        BaseApplication.isdeadline = false;
        SPutils.put(UIUtils.getContext(), "success_status", "0");
        Intent intent = new Intent(UIUtils.getContext(), LoginActivity.class);
        // NEW_TASK starts the login screen in its own task, and the two finish calls below then
        // close BaseApplication.activity and the current activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        BaseApplication.activity.finish();
        UIUtils.getActivity().finish();

    }

    public void hideLoading(int mSurfaceType) {
        if (mSurfaceType == 0 && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //重写隐藏显示状态栏监听
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reapplies the transparent status bar each time this fragment is shown again after being
        // hidden, matching what initView set.
        if (!hidden) {
            StatusBarCompat.setStatusBarColor(getActivity(), 0);
        }
    }
}
