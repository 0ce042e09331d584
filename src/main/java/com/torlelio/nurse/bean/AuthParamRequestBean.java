/*
 * Collects identity and licence fields for one verification submission. Every field is private and
 * has a setter but no getter, so outside code can read the values only by reflection, for example
 * through Java serialization. Dates, flags and sex are all held as strings, so the caller decides
 * their format.
 */
package com.torlelio.nurse.bean;

import java.io.Serializable;
import java.util.List;

/** 资料认证提交体（authSaveInfo），在基本信息页与证件页之间传递 */
public class AuthParamRequestBean implements Serializable {
    private String name;
    private String identityNumber;
    private String sex;
    private String photo;
    private String cityCode;
    private String selfDescription;
    private String idNoImageFront;
    private String idNoImageBack;
    private String certificationTag;
    private String effectiveTime;
    private String isStudent;
    private String licenceMessage;
    private String licenceRegistDate;
    private String photoExt;
    /**
     * Department tag indices as Integer objects. The caller's list reference is stored as given,
     * so later changes to that list show up here.
     */
    private List<Integer> selectedDeptTags;

    public void setName(String name) {
        this.name = name;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setSelfDescription(String selfDescription) {
        this.selfDescription = selfDescription;
    }

    public void setIdNoImageFront(String idNoImageFront) {
        this.idNoImageFront = idNoImageFront;
    }

    public void setIdNoImageBack(String idNoImageBack) {
        this.idNoImageBack = idNoImageBack;
    }

    public void setCertificationTag(String certificationTag) {
        this.certificationTag = certificationTag;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setIsStudent(String isStudent) {
        this.isStudent = isStudent;
    }

    public void setLicenceMessage(String licenceMessage) {
        this.licenceMessage = licenceMessage;
    }

    public void setLicenceRegistDate(String licenceRegistDate) {
        this.licenceRegistDate = licenceRegistDate;
    }

    public void setPhotoExt(String photoExt) {
        this.photoExt = photoExt;
    }

    public void setSelectedDeptTags(List<Integer> selectedDeptTags) {
        this.selectedDeptTags = selectedDeptTags;
    }
}
