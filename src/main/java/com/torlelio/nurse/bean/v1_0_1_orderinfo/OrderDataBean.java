/*
 * Serializable model of one order: its number, pay and order status codes, times, amounts and
 * coupon data, the doctor, nurse, hospital and patient tied to it, and a list of service items.
 * Most fields are private, with getters and setters that simply store and return values. A later
 * group of fields is public and read directly; isReAssign and hospitalThirdExt are public too,
 * though they also have accessors. Three static nested classes hold extension options, option
 * entries and contract details, and no method checks or derives any value.
 */
package com.torlelio.nurse.bean.v1_0_1_orderinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing an order also serializes every non-null object it references. Doctor, Nurse,
 * Hospital, Patient, the service list entries and the nested classes therefore need to be
 * Serializable, or writing the order throws NotSerializableException.
 */
public class OrderDataBean implements Serializable {
    /**
     * id, payStatus and orderStatus are primitive ints, so an unset value reads as 0 rather than
     * null. A 0 status cannot be told apart from a missing one.
     */
    private int id;
    private String orderNo;
    private int payStatus;
    private String scheduleTime;
    private String sendTime;
    private String startTime;
    private String endTime;
    private int orderStatus;
    /**
     * Money amounts are strings, so this class applies no arithmetic, rounding or format rules;
     * any sum must parse them first.
     */
    private String overtimeAmount;
    private String totalAmount;
    private String payAmount;
    private String discountAmount;
    private String orderType;
    private String assignFlag;
    private String createTime;
    private String setAmount;
    private Doctor doctor;
    private Nurse nurse;
    private Hospital hospital;
    private Patient patient;
    private String cancelReason;
    private String cancelTime;
    private String overTimeMoney;
    private String couponValue;
    private String couponType;

    /**
     * Public even though it has a getter and setter, so code can change it directly without
     * calling setIsReAssign.
     */
    public String isReAssign;

    private String arrivalTime;

    private String outTime;

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this order. It
     * is null until set.
     */
    public List<ServiceInfoBean> getServiceList() {
        return serviceList;
    }

    public String getIsReAssign() {
        return isReAssign;
    }

    public void setIsReAssign(String isReAssign) {
        this.isReAssign = isReAssign;
    }

    public void setServiceList(List<ServiceInfoBean> serviceList) {
        this.serviceList = serviceList;
    }

    private List<ServiceInfoBean> serviceList;

    /** 使用评估编号 **/
    private String assessmentTag;

    public String getAssessmentTag() {
        return assessmentTag;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public void setAssessmentTag(String assessmentTag) {
        this.assessmentTag = assessmentTag;
    }

    /**
     * The field is named setName, so its accessors become getSetName and setSetName; setName is
     * not a setter here.
     */
    public String getSetName() {
        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    //套餐名称
    private String setName;

    public String getCouponValue() {
        return couponValue;
    }


    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Accepts any int; nothing limits it to known status codes.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSetAmount(String setAmount) {
        this.setAmount = setAmount;
    }

    public String getSetAmount() {
        return setAmount;
    }

    public void setOvertimeAmount(String overtimeAmount) {
        this.overtimeAmount = overtimeAmount;
    }

    public String getOvertimeAmount() {
        return overtimeAmount;
    }

    public void setOverTimeMoney(String overTimeMoney) {
        this.overTimeMoney = overTimeMoney;
    }

    public String getOverTimeMoney() {
        return overTimeMoney;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    /**
     * 任务类型
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }


    /** 第三方系统名称 */
    public String hospitalThirdExt;

    /**
     * Like isReAssign, the field is public, so direct writes bypass these accessors.
     */
    public String getHospitalThirdExt() {
        return hospitalThirdExt;
    }

    public void setHospitalThirdExt(String hospitalThirdExt) {
        this.hospitalThirdExt = hospitalThirdExt;
    }

    public String getOrderType() {

        return orderType;
    }

    public void setAssignFlag(String assignFlag) {
        this.assignFlag = assignFlag;
    }

    public String getAssignFlag() {
        return assignFlag;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setNurse(Nurse nurse) {
        this.nurse = nurse;
    }

    public Nurse getNurse() {
        return nurse;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public Patient getPatient() {
        return patient;
    }

    /**
     * Reads the public isF2F field declared further down, so the getter and direct access see the
     * same value.
     */
    public String getIsF2F() {
        return isF2F;
    }

    public void setIsF2F(String isF2F) {
        this.isF2F = isF2F;
    }


    /**
     * These Integers are boxed, so unlike the int fields above they stay null when no value was
     * supplied. Unboxing a null one throws NullPointerException.
     */
    public Integer orderAmountPayed;
    public String  orderExtInfo;
    public String  orderDiscountAmount;
    public String  orderPayMoney;
    public String  orderOverAmountUnit;
    public String  orderOverTimeAmount;
    /**
     * Nested objects are null until assigned, so reads of appOrderExt and contract need a null
     * check.
     */
    public AppOrderExt  appOrderExt;
    public Contract     contract;
    public String  pickupAddress;
    public String  patientName;
    public String  goodsType;
    public String  channelNotes;
    public Integer orderOverAmountPayed;
    public String isF2F;
    public String userExtInfo;
    public String timeoutSerialNUmber;
    public String setId;

    /**
     * Static nested, so instances need no enclosing order. prescriptionImgList is typed as
     * ArrayList rather than List, so only an ArrayList or a subclass can be assigned to it.
     */
    public static class AppOrderExt implements Serializable {
        public Integer hospitalRegistration;
        public String  prescriptionImg;
        public String  additionalOptions;
        public List<AdditionalOptions>  additionalOptionsList;
        public ArrayList<String>  prescriptionImgList;
    }
    /**
     * Value is a boxed Integer and may be null. Required is a string rather than a boolean, so its
     * accepted spellings are not fixed here.
     */
    public static class AdditionalOptions implements Serializable {
        public String required;
        public String name;
        public Integer value;
        public String tips;
    }
    /**
     * Id and status are boxed Integers and may be null.
     */
    public static class Contract implements Serializable {
        public String  name;
        public Integer id;
        public String  esign;
        public Integer status;
    }
}
