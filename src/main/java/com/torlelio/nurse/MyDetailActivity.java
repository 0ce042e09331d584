/*
 * Reuses the personal-information layout. Instead of requesting getAuthInfo, it fills the layout
 * from the MySpaceBean passed as "mydetail": it changes the title, loads the photo and adds four
 * label/value lines. Without that extra, only the title changes.
 */
package com.torlelio.nurse;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.bean.MySpaceBean;

/**
 * 我的资料：显示“我的”页面传来的 mydetail（MySpaceBean）
 */
public class MyDetailActivity extends PersonalInformationActivity {

    @Override
    protected void loadData() {
        tv_title.setText("我的资料");
        MySpaceBean bean = (MySpaceBean) getIntent().getSerializableExtra("mydetail");
        if (bean == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(bean.photo, iv_head);
        addLine("姓名", bean.name);
        addLine("账户余额", bean.getCount());
        addLine("积分", bean.points);
        addLine("好评", bean.totalRemark);
    }
}
