/*
 * Lets the user draw a signature on a LinePathView and saves it once external storage write
 * permission is granted. After a successful save, it opens ProtocolShowActivity with the
 * contractId, orderNo and id extras it was started with. Clear empties the pad, and back closes
 * the screen without saving.
 */
package com.torlelio.nurse;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.view.LinePathView;

import java.io.IOException;
import java.util.List;

public class HandWriteActivity extends Activity {
	public LinePathView mPathView;
	private Button mClear, mSave;
	private ImageView iv_back;
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hand_write);
		mPathView = (LinePathView) findViewById(R.id.view);
		mSave = (Button) findViewById(R.id.bt_save);
		mClear = (Button) findViewById(R.id.bt_clear);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An untouched pad shows a toast instead of asking for permission.
				if(mPathView.getTouched()){
					// Acp asks for storage write permission and calls onGranted or onDenied with
					// the result.
					Acp.getInstance(HandWriteActivity.this).request(new AcpOptions.Builder().setPermissions
							(Manifest.permission.WRITE_EXTERNAL_STORAGE).build(), new AcpListener() {
						@Override
						public void onGranted() {
							try {
								// The file is the one ProtocolShowActivity reads back for this order,
								// so a new signature overwrites that order's last one. The
								// ProtocolShowActivity launch happens only if the save does not throw.
								mPathView.save(ProtocolShowActivity.path, true, 10);
								Intent intent = new Intent(HandWriteActivity.this,ProtocolShowActivity.class);
								// Missing int extras are passed on as 0.
								intent.putExtra("contractId",getIntent().getIntExtra("contractId", 0));
								intent.putExtra("orderNo",getIntent().getStringExtra("orderNo"));
								intent.putExtra("id",getIntent().getIntExtra("id",0));
								startActivity(intent);
								finish();
							}catch (IOException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onDenied(List<String> permissions) {
							// Denial only shows a toast, and nothing is saved.
							ToastUtil.showMessage("权限被拒绝~");
						}
					});
				}else{
					Toast.makeText(HandWriteActivity.this,"您没有签名~",Toast.LENGTH_SHORT).show();
				}
			}
		});
		mClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPathView.clear();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
