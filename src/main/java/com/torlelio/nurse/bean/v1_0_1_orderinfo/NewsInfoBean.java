/*
 * Serializable notice record with public fields and an optional list of exam buttons, each
 * carrying a name, a link and a status.
 */
package com.torlelio.nurse.bean.v1_0_1_orderinfo;

import java.io.Serializable;
import java.util.List;

public class NewsInfoBean implements Serializable {

    public String id;
    public String type;
    public String title;
    public String name;
    public String content;
    public String updateTime;
    public String examDesc;
    public List<ExamButton> examButtonList;

    /**
     * Must also be Serializable, since serializing the outer object serializes each element of the
     * list.
     */
    public static class ExamButton implements Serializable {
        public String name;
        public String link;
        /**	申请考试状态 */
        public String status;
    }

}
