/*
 * Shows a screen whose back icon closes it and whose bt_logout button opens a bottom dialog
 * offering to call a hotline number kept in shared preferences under "hotline". The dial button
 * first asks for the CALL_PHONE permission through Acp. Once it is granted, the phone dialer opens
 * with that number filled in; a denial shows a toast instead. Views are looked up once in init,
 * and the activity itself is the click listener for all three of them.
 */
package com.torlelio.nurse;

import android.Manifest;
import android.app.Activity;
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
import android.widget.TextView;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import java.util.List;

public class AboutVersonActivity extends Activity implements View.OnClickListener {

    public ImageView iv_back;
    public TextView tv_title;
    public Button bt_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_identfication);
        init();
    }

    /**
     * Must run after setContentView, because findViewById searches the layout set there. tv_title
     * gets this listener too, but onClick has no case for its id, so its taps do nothing.
     */
    private void init() {
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        bt_logout = (Button) this.findViewById(R.id.bt_logout);
        iv_back.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        bt_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_logout:
                showCallDialog();
                break;
            default:
                break;
        }
    }


    private void showCallDialog() {
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        Button bt_local = (Button) view.findViewById(R.id.bt_local);
        Button bt_camera = (Button) view.findViewById(R.id.bt_camera);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        // Falls back to the literal text "null" when no hotline has been stored, so that word is
        // what the button shows in that case.
        String phone = (String) SPutils.get(UIUtils.getContext(), "hotline", "null");
        bt_camera.setText(phone);
        bt_local.setText("拨打");
        //创建对话框
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        bt_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed as soon as this request call returns, whether or not
                // onGranted or onDenied has run yet. At grant time the number is read from
                // preferences again rather than taken from phone.
                Acp.getInstance(UIUtils.getContext()).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CALL_PHONE)
                        .build(), new AcpListener() {
                    @Override
                    public void onGranted() {

                        // ACTION_DIAL only opens the dialer with the number filled in, and the
                        // user still confirms the call there.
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

        dialog.setContentView(view, new ViewGroup.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsets the window down by the whole display height, which moves it as low on the screen
        // as the window manager allows.
        wl.y = UIUtils.getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
// 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        // The position attributes and the outside-touch rule are applied before show, so the
        // dialog opens already in its bottom position.
        dialog.show();
    }
}
