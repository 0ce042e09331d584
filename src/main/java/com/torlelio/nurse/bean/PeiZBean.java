/*
 * Accompanied-visit record read only through getters. Text fields are strings, and assessmentList
 * holds separate assessment entries next to the single assessment string.
 */
package com.torlelio.nurse.bean;

import java.util.List;

/** 陪诊记录 */
public class PeiZBean {
    private String id;
    private String patientName;
    /**
     * An Integer rather than an int, so it can be null when the value is absent. Unboxing it to
     * int in that case throws NullPointerException.
     */
    private Integer patientSex;
    /**
     * Same null rule as patientSex: check for null before using it as a number.
     */
    private Integer stars;
    private String deptName;
    private String doctorName;
    private String diagnostics;
    private String diseaseDescription;
    private String assessment;
    private List<String> assessmentList;

    public String getId() {
        return id;
    }

    public String getPatientName() {
        return patientName;
    }

    public Integer getPatientSex() {
        return patientSex;
    }

    public Integer getStars() {
        return stars;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDiagnostics() {
        return diagnostics;
    }

    public String getDiseaseDescription() {
        return diseaseDescription;
    }

    public String getAssessment() {
        return assessment;
    }

    public List<String> getAssessmentList() {
        return assessmentList;
    }
}
