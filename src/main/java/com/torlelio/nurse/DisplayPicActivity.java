/*
 * Full-screen picture viewer. The "pic" list from the Intent feeds a ViewPager whose adapter
 * creates one ImageView per page, loads it through ImageLoader, and removes it when the pager
 * drops the page. Both the page-change listener and the starting position go through showIndex,
 * which keeps the "n/total" counter in tv_index matched to the visible page. Tapping any picture
 * closes the screen.
 */
package com.torlelio.nurse;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.utils.ImageloaderOptions;

import java.util.ArrayList;

/**
 * 查看图片: Intent 中 "pic" 为图片地址列表(网址或本地 uri), "position" 为先显示的一张; 点图片返回
 */
public class DisplayPicActivity extends Activity {
    private ArrayList<String> pics;
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_pic);
        pics = getIntent().getStringArrayListExtra("pic");
        // A missing list is replaced by an empty one, so getCount and showIndex never see null;
        // the pager then has no pages and the counter reads "1/0".
        if (pics == null) pics = new ArrayList<>();
        tv_index = (TextView) findViewById(R.id.tv_index);
        ViewPager vp_pic = (ViewPager) findViewById(R.id.vp_pic);
        vp_pic.setAdapter(new PagerAdapter() {
            public int getCount() {
                return pics.size();
            }

            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough to match a view to its page.
                return view == object;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(DisplayPicActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
                ImageLoader.getInstance().displayImage(pics.get(position), iv, ImageloaderOptions.fadein_options);
                // The view has to be added to the container before it is returned, otherwise the
                // pager has nothing to display for that page.
                container.addView(iv);
                return iv;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_pic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // When the start position is 0 the pager is already on that page and fires no selection
        // callback, so the counter is also set directly on the next line.
        vp_pic.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // The counter is 1-based: position 2 out of 5 pictures shows "3/5".
        tv_index.setText((position + 1) + "/" + pics.size());
    }
}
