/*
 * Shows the result of the account's identity check and lets the user act on it. onCreate builds
 * the page, finds its views, wires listeners and then calls loadData. loadData reads a status code
 * from the launching Intent and either forwards at once to another screen or changes the image,
 * message and button for that status. The confirm button's handler is set per status: for the
 * under-review and rejected states it opens a bottom dialog that dials the hotline number stored
 * in preferences under "hotline".
 */
package com.torlelio.nurse;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

public class CheckStatusActivity extends CustomBaseActivity {
    /**
     * Root view returned by setBaseContentView. findViews looks up every child through it, so it
     * must be set before findViews runs.
     */
    private View view;
    private TextView tv_title;
    private ImageView iv_pic;
    private TextView tv_description;
    private TextView tv_login;
    private LinearLayout flag;
    private Button bt_confirm;
    private TextView tv_return;
    private ImageView iv_authpro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order below matters. findViews needs the view stored by this call, setListeners
		// needs the found views, and loadData writes into them.
		setContentView(R.layout.activity_check_status, true, true, R.string.string_title_checkstatus, R.string.string_title_checkstatus_right);
		init();
		findViews();
		setListeners();
		loadData();
	}

    @Override
    public void onClick(View v) {
        // Each navigation case closes this page after starting the next one, so Back does not
        // return to the status screen.
        switch (v.getId()) {
            case R.id.tv_return:
                startActivity(new Intent(UIUtils.getContext(), AuthBasicActivity.class));
                finish();
                break;
            case R.id.tv_login:
                startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
                finish();
                break;
            case R.id.iv_back:
                //退出当前activity
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
        // Keeps the inflated root in the view field before showing it, so later lookups can use
        // it.
        view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
        // This call resolves to the single-argument Activity overload that takes a View, not back
        // into this five-argument method.
        setContentView(view);
    }


    @Override
   protected  void init() {
    }

    @Override
    protected void findViews() {
        // Every lookup must find its id in activity_check_status. A missing id leaves the field
        // null, and the first setText or listener call on it then fails.
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        tv_description= (TextView) view.findViewById(R.id.tv_description);
        flag = (LinearLayout) view.findViewById(R.id.flag);
        bt_confirm= (Button) view.findViewById(R.id.bt_confirm);
        tv_return = (TextView) view.findViewById(R.id.tv_return);
        tv_login= (TextView)view.findViewById(R.id.tv_login);
    }

    @Override
    protected void setListeners() {

        // Only the return and login links are wired here. bt_confirm gets its handler later in
        // loadData, depending on the status.
        tv_login.setOnClickListener(this);
        tv_return.setOnClickListener(this);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void loadData() {
        Intent intent = getIntent();
        // If the extra is absent, code becomes 100. That value falls through to default, leaving
        // the layout as inflated, unless one of the HttpConstants cases equals 100.
        int code = intent.getIntExtra(HttpConstants.IDENTIFICATION,100);
        // The status codes must be compile-time constants for this switch to compile.
        switch (code) {
            //未认证的状态
            case HttpConstants.NOT_IDENTIFICATION:
                // For this status the page is never shown to the user; it immediately hands over
                // to the first step of filling in the auth data.
                startActivity(new Intent(UIUtils.getContext(),AuthBasicActivity.class));
                finish();
                break;
            //审核中的状态
            case HttpConstants.IS_IDENTIFICTING:
                tv_description.setText("\u60a8\u63d0\u4ea4\u7684\u8d44\u6599\u6b63\u5728\u5ba1\u6838\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\uff01");
                iv_pic.setBackgroundResource(R.drawable.check_now);
                // Hiding the return link here means the only action while the check is pending is
                // contacting the hotline.
                tv_return.setVisibility(View.GONE);
                bt_confirm.setText("\u8054\u7cfb\u5ba2\u670d");
                // The click listener is replaced on each loadData run, so only the handler for the
                // current status is active.
                bt_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCallDialog();
                    }
                });
                break;
            //审核未通过
            case HttpConstants.FAIL_IDENTIFICATION:
                tv_description.setText("\u60a8\u7684\u5ba1\u6838\u672a\u901a\u8fc7\uff0c\u8bf7\u4ece\u65b0\u586b\u5199\u6216\u8054\u7cfb\u5ba2\u670d\u3002");
                iv_pic.setBackgroundResource(R.drawable.check_not_success);
                bt_confirm.setText("\u8054\u7cfb\u5ba2\u670d");
                bt_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCallDialog();
                    }
                });
                // Unlike the pending state, a rejected user can go back through tv_return to
                // resubmit the data.
                tv_return.setVisibility(View.VISIBLE);
                break;
            case HttpConstants.SUCCESS_IDENTIFICATION:
                // The preference defaults to true, so on the first visit after approval the user
                // must tap confirm. The cast to Boolean requires the stored value to be a boolean.
                if((Boolean)SPutils.get(UIUtils.getContext(),"firstentry",true)) {
                    //首次进入，等用户点击确认后再进入首页
                    tv_return.setVisibility(View.GONE);
                    // The button text is not changed in this branch, so it keeps whatever the
                    // layout defines.
                    bt_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is cleared before leaving, so every later approved launch
                            // takes the else branch and goes straight on.
                            SPutils.put(UIUtils.getContext(), "firstentry", false);
                            ApiClientHelper.getToken();
                            startActivity(new Intent(UIUtils.getContext(), IndexActivity.class));
                            finish();
                        }
                    });

                }else{
                    // Later visits skip this screen entirely: a token is requested and the home
                    // page opens without user input.
                    ApiClientHelper.getToken();
                    startActivity(new Intent(UIUtils.getContext(),IndexActivity.class));
                    finish();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reuses the photo-choose dialog layout. bt_camera only displays the number, bt_local dials
     * it, and bt_cancel dismisses the dialog.
     */
    private void showCallDialog() {
        final View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        final Button bt_local = (Button) view.findViewById(R.id.bt_local);
        final Button bt_camera = (Button) view.findViewById(R.id.bt_camera);
        final Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        // If no hotline is stored, the fallback is the literal text "null", which is shown as the
        // label.
        bt_camera.setText((String)SPutils.get(UIUtils.getContext(),"hotline","null"));
        bt_local.setText("\u62e8\u6253");
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        bt_local.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves the actual
                // call to the user, so no call permission is needed.
                Intent in = new Intent().setAction(Intent.ACTION_DIAL);
                in.setData(Uri.parse("tel:" + (String)SPutils.get(UIUtils.getContext(),"hotline","null")));
                startActivity(in);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height together with full width pushes the dialog to the
        // bottom edge, where it sits as a bottom sheet.
        int y = getWindowManager().getDefaultDisplay().getHeight();
        wl.y = y;
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The edited attributes take effect only through this call; changing wl alone does not
        // move the window.
        dialog.onWindowAttributesChanged(wl);
        // Tapping outside the dialog dismisses it, the same as bt_cancel.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }
}
