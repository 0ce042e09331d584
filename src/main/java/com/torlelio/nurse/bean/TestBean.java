/*
 * Wraps a nested data object holding an exam id, its signature and a timestamp, all three
 * read-only through getters.
 */
package com.torlelio.nurse.bean;

/** 考试链接签名参数；date 为 data 对象 */
public class TestBean {

    public static class date {
        private String testId;
        private String sign;
        private String timestamp;

        public String getTestId() {
            return testId;
        }

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
