/*
 * Captures a nurse's handwritten signature for the electronic contract. The LinePathView records
 * strokes, and the clear button wipes them. The save button first checks that something was drawn,
 * then asks Acp for storage-write permission. Only after that does it write the drawing and open
 * the contract page with the incoming contractId, closing this screen.
 */
package com.torlelio.nurse;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.view.LinePathView;

import java.io.IOException;
import java.util.List;

/**
 * 护士电子合同手写签名：存到 ProtocolShowNurseActivity.path (hs.png)，再打开护士合同确认页
 */
public class HandWriteNurseActivity extends Activity implements View.OnClickListener {
    private LinePathView mPathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_write_nurse);
        mPathView = (LinePathView) findViewById(R.id.view);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);
        findViewById(R.id.bt_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_clear:
                mPathView.clear();
                break;
            case R.id.bt_save:
                // getTouched tells whether anything was drawn; an untouched pad only gets a toast,
                // with no permission request and no file written.
                if (!mPathView.getTouched()) {
                    Toast.makeText(this, "您没有签名~", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Permission is requested on every save, and the file is written only inside
                // onGranted.
                Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).build(), new AcpListener() {
                    @Override
                    public void onGranted() {
                        try {
                            // The drawing is written to the static path defined by
                            // ProtocolShowNurseActivity.
                            mPathView.save(ProtocolShowNurseActivity.path, true, 10);
                            Intent intent = new Intent(HandWriteNurseActivity.this, ProtocolShowNurseActivity.class);
                            // contractId is passed on unchanged; it is 0 when the caller supplied
                            // none.
                            intent.putExtra("contractId", getIntent().getIntExtra("contractId", 0));
                            startActivity(intent);
                            // Finishing after startActivity means pressing back on the contract
                            // page skips the signature pad.
                            finish();
                        } catch (IOException e) {
                            // If writing fails, the error is only logged; the user stays on the
                            // pad with the signature intact and sees no message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        // On denial the strokes stay on the pad, so the user can press save again
                        // and be asked again.
                        ToastUtil.showMessage("权限被拒绝~");
                    }
                });
                break;
        }
    }
}
