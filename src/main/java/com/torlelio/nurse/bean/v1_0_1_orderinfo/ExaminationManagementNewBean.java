/*
 * Maps the exam-management reply: data is a list of categories, each with a numeric code, a
 * display name and its exams. Each exam carries a status, title texts, an exam type and an
 * optional contract. The exam and contract levels implement Serializable, which lets a single exam
 * travel in an Intent extra; the outer reply and the category level do not. Every field is read
 * through a getter except the contract's status and memo.
 */
package com.torlelio.nurse.bean.v1_0_1_orderinfo;

import java.io.Serializable;
import java.util.List;

/** 考试管理：按类别分组的考试列表（整个响应） */
public class ExaminationManagementNewBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int category;
        private String categoryName;
        private List<ListBean> list;

        public int getCategory() {
            return category;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private int status;
            private String title;
            private String subTitle;
            private String examDesc;
            private int examType;
            private Contract contract;

            public int getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public String getExamDesc() {
                return examDesc;
            }

            public int getExamType() {
                return examType;
            }

            public Contract getContract() {
                return contract;
            }

            public static class Contract implements Serializable {
                private int id;
                private String name;
                /**
                 * status and memo are public fields with no getters, unlike id and name.
                 */
                public int status;
                public String memo;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
