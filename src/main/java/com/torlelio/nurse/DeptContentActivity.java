/*
 * Shows one hospital department's introduction from the DeptBean passed in the Intent as
 * "content". pTitle goes into the header. Every pUl paragraph is joined into a single black 14sp
 * TextView that is appended to ll_text.
 */
package com.torlelio.nurse;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlelio.nurse.bean.DeptBean;

/**
 * 医院科室介绍：标题为科室名 pTitle，正文为各段 pUl
 */
public class DeptContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_information);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The caller must supply a DeptBean under the "content" extra.
        DeptBean bean = (DeptBean) getIntent().getSerializableExtra("content");
        ((TextView) findViewById(R.id.tv_title)).setText(bean.pTitle);
        StringBuilder content = new StringBuilder();
        if (bean.pUl != null) {
            for (String p : bean.pUl) {
                // Each paragraph gets two newlines after it, so ["A", "B"] becomes "A\n\nB\n\n"
                // with a blank line between them; a null pUl leaves the body empty.
                content.append(p).append("\n\n");
            }
        }
        TextView text = new TextView(this);
        text.setText(content);
        text.setTextSize(14);
        text.setTextColor(Color.BLACK);
        ((LinearLayout) findViewById(R.id.ll_text)).addView(text);
    }
}
