/*
 * Shows the signed-in nurse's profile page, with name, photo and balance filled from one server
 * request. Rows and a button open the profile, withdrawal, income, bank card, invite, message and
 * settings screens. onCreateView inflates the layout, initView looks up the views, and initData
 * creates an empty MySpaceBean, registers this fragment as the shared click listener and starts
 * the first fetch. Each onResume fetches again, and each successful reply can replace the bean and
 * redraws the header through setBean. Click handlers pass whatever bean is current, so before the
 * first reply they send the empty one.
 */
package com.torlelio.nurse.pager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.GetMoneyActivity;
import com.torlelio.nurse.InformationActivity;
import com.torlelio.nurse.InviteActivity;
import com.torlelio.nurse.IncomingDetailsActivity;
import com.torlelio.nurse.MyDetailActivity;
import com.torlelio.nurse.MybankActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.SettingActivity;
import com.torlelio.nurse.bean.MySpaceBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.ImageloaderOptions;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment
 * 空间fragment
 */
public class MainMyFragment extends Fragment  implements View.OnClickListener{
    private View mSpaceView;
    private TextView tv_title;
    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_leftmoney;
    private RelativeLayout rl_incomedetail;
    private RelativeLayout rl_invite;
    private RelativeLayout rl_setting;
    private Button bt_getmone;
    private RelativeLayout rl_message;
    private RelativeLayout rl_bankcard;
    private MySpaceBean bean;
    private ImageView iv_namecetification;
    private RelativeLayout rl_myspace;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated from UIUtils.getContext() with no parent, so the root's layout
        // parameters are not resolved against container. initView then finds every child through
        // mSpaceView.
        mSpaceView = View.inflate(UIUtils.getContext(), R.layout.fragment_space,null);
        initView();
        initData();
        return mSpaceView;
    }

    private void initData() {
        // The fragment starts with an empty bean and only ever replaces it with a non-null result,
        // so the click handlers never read a null bean, even before the first response.
        bean = new MySpaceBean();
        rl_myspace.setOnClickListener(this);
        rl_incomedetail.setOnClickListener(this);
        rl_invite.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_bankcard.setOnClickListener(this);
        bt_getmone.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        // The first fetch starts here, and onResume starts another right after the view is
        // created. On the first display, two requests are therefore sent, and both replies run
        // setBean.
        showMyInformation();
    }

    private void initView() {
        tv_title = (TextView) mSpaceView.findViewById(R.id.tv_title);
        rl_myspace = (RelativeLayout) mSpaceView.findViewById(R.id.rl_myspace);
        iv_icon = (ImageView) mSpaceView.findViewById(R.id.iv_icon);
        tv_name= (TextView) mSpaceView.findViewById(R.id.tv_name);
        iv_namecetification = (ImageView)mSpaceView.findViewById(R.id.iv_namecetification);
        tv_leftmoney= (TextView) mSpaceView.findViewById(R.id.tv_leftmoney);
        rl_incomedetail = (RelativeLayout) mSpaceView.findViewById(R.id.rl_incomedetail);
        rl_bankcard = (RelativeLayout) mSpaceView.findViewById(R.id.rl_bankcard);
        rl_invite = (RelativeLayout) mSpaceView.findViewById(R.id.rl_invite);
        rl_setting = (RelativeLayout) mSpaceView.findViewById(R.id.rl_setting);
        bt_getmone= (Button) mSpaceView.findViewById(R.id.bt_getmoney);
        rl_message = (RelativeLayout) mSpaceView.findViewById(R.id.rl_huodong);

    }

    public void showMyInformation(){

        // The request posts to GETMY with no parameters. The handler runs only when the reply or
        // an error comes back, so the header fills in some time after the view is shown.
        ApiHttpClient.postParams2( HttpConstants.GETMY, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                   Gson gson = new Gson();
                    // Only the "data" member is mapped onto MySpaceBean. If that member is
                    // missing, getString throws JSONException, the trace is printed, and setBean
                    // is skipped, so the views keep their previous values.
                    MySpaceBean result = gson.fromJson(response.getString("data"),MySpaceBean.class);
                    if (result != null) {
                        bean = result;
                    }

                    setBean();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // On failure, only the network message chosen for the status code is shown; bean
                // and the views are left unchanged.
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // This row and the withdrawal button both pass the current bean to the next screen as
            // an extra, so MySpaceBean must be Serializable or Parcelable. The data sent is
            // whatever the latest successful fetch returned, or the empty bean.
            case R.id.rl_myspace:
                Intent intent = new Intent(UIUtils.getContext(),MyDetailActivity.class);
                intent.putExtra("mydetail", bean);
                UIUtils.startActivity(intent);
                break;
            case R.id.bt_getmoney:
                Intent intent_getmoney = new Intent(UIUtils.getContext(),GetMoneyActivity.class);
                intent_getmoney.putExtra("money", bean);
                UIUtils.startActivity(intent_getmoney);
                break;
            case R.id.rl_incomedetail:
                UIUtils.startActivity(new Intent(UIUtils.getContext(), IncomingDetailsActivity.class));
                break;
            case R.id.rl_bankcard:
                Intent intent_bank = new Intent(UIUtils.getContext(), MybankActivity.class);
                // The bank screen receives flag "1", and MybankActivity decides what that value
                // means; the message screen below likewise receives "2".
                intent_bank.putExtra("flag", "1");
                UIUtils.startActivity(intent_bank);
                break;
            case R.id.rl_invite:
                UIUtils.startActivity(new Intent(UIUtils.getContext(),InviteActivity.class));
                break;

            case R.id.rl_huodong:
                Intent intent_message = new Intent(UIUtils.getContext(),InformationActivity.class);
                intent_message.putExtra("message","2");
                UIUtils.startActivity(intent_message);

                break;
            case R.id.rl_setting:
                // 设置
                Intent settingIntent = new Intent(UIUtils.getContext(), SettingActivity.class);
                // bean.type is read directly, so it must not be called while bean is null; a null
                // profile from the server keeps the previous bean.
                settingIntent.putExtra("nurseType", StringUtils.subStrNull(bean.type));
                UIUtils.startActivity(settingIntent);

                break;
        }
    }

    /**
     * After the null check, the balance, name and photo are copied into the header. ImageLoader
     * loads the photo asynchronously with the fade-in options.
     */
    private void setBean(){
        if(bean!=null){
            tv_leftmoney.setText(bean.getCount());
            tv_name.setText(bean.name);
            ImageLoader.getInstance().displayImage(bean.photo, iv_icon, ImageloaderOptions.fadein_options);
    }
    }
    public void refreshView(){
        showMyInformation();
    }
    @Override
    public void onResume() {
        super.onResume();
        // This refreshes on every return to this page, so changes made in the detail, withdrawal
        // or settings screens show up once the reply arrives.
        refreshView();
    }
}
