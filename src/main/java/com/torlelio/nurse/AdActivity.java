/*
 * Shows a full-screen ad image passed in through the intent extras pic, title and link, then moves
 * on after three seconds. It opens the main screen if a token is stored in shared preferences and
 * the login screen otherwise, with the string "null" meaning no token. A skip text jumps at once
 * and cancels the pending timer. Tapping the image opens the link in HtmlActivity and sets
 * BaseApplication.is_jump, so the timer, if it still fires, does not also navigate.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

public class AdActivity extends BaseActivity {
    private ImageView iv_ad;
    private TextView tv_jump;
    private String pic;
    private String title;
    private String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        initView();
        initData();
    }


    private void initView() {
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        tv_jump = (TextView) findViewById(R.id.tv_jump);

    }

    private void initData() {
        getAd();

    }

    /**
     * Reads the extras, wires both listeners, starts the image load and posts the timer. The skip
     * handler removes runnable from the same shared handler, because removeCallbacks only cancels
     * that exact Runnable instance.
     */
    private void getAd() {

        pic = getIntent().getStringExtra("pic");
        title = getIntent().getStringExtra("title");
        link = getIntent().getStringExtra("link");
        tv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SPutils.get(UIUtils.getContext(), "token", "null").equals("null")) {
                    startActivity(new Intent(UIUtils.getContext(), IndexActivity.class));
                    AdActivity.this.finish();
                    UIUtils.getHandler().removeCallbacks(runnable);
                } else {
                    startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
                    AdActivity.this.finish();
                    UIUtils.getHandler().removeCallbacks(runnable);
                }
            }
        });
        iv_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the literal string "null" counts as no link here; in that case the tap does
                // nothing and the timer keeps running.
                if (!link.equals("null")) {
                    Intent intent = new Intent(UIUtils.getContext(), HtmlActivity.class);
                    intent.putExtra("linkad", link);
                    intent.putExtra("adtitle", title);
                    startActivity(intent);
                    BaseApplication.is_jump = true;
                    AdActivity.this.finish();
                }
            }
        });
        // Caches the image in memory and on disk and decodes it as RGB_565, which uses two bytes
        // per pixel instead of the four of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(pic, iv_ad, options);
        UIUtils.getHandler().postDelayed(runnable, 3000);


    }

    /**
     * Cancels the timer so it cannot start another screen after this one is gone, and resets
     * is_jump so the next ad screen starts with its timer enabled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIUtils.getHandler().removeCallbacks(runnable);
        BaseApplication.is_jump = false;
    }

    /**
     * As a field initializer, it already exists when onCreate posts it.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // It skips the jump when the ad link was opened, because that path already left this
            // screen, and clears the mark so a later start moves on again.
            if (!BaseApplication.is_jump) {
                if (!SPutils.get(UIUtils.getContext(), "token", "null").equals("null")) {
                    startActivity(new Intent(UIUtils.getContext(), IndexActivity.class));
                    AdActivity.this.finish();
                } else {
                    startActivity(new Intent(UIUtils.getContext(), LoginActivity.class));
                    AdActivity.this.finish();
                }
            }
            BaseApplication.is_jump = false;
        }
    };
}
