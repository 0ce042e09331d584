package com.torlelio.nurse.bean;

/** 首页 / 发现页数据；BannerList 为 data.homeBanner[] 的项 */
public class LifeServerBean {

    public static class BannerList {
        /** "2" = 邀请页，否则打开 linkPath */
        public String skipWay;
        /**
         * linkPath is used only when skipWay is not "2".
         */
        public String linkPath;
        public String title;
        public String imgUrl;
    }
}
