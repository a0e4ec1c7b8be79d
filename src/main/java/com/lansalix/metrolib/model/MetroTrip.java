/*
 * Represents one metro ride record as string fields for stations, times, fees, payment and invoice
 * state, and adds a selection flag and display labels. The constructor clears the flag,
 * onItemSelClick toggles it, and isSelItem and isSel both read that one field. Most values stay
 * raw strings, but getPayFee turns a whole number of hundredths into a decimal, and the three
 * label getters parse integer codes into Chinese text, throwing on non-numeric input. Group
 * selection does nothing, and the model id and group id are null.
 */
package com.lansalix.metrolib.model;

import android.text.TextUtils;

import com.lansalix.metrolib.constant.MetroTripConstant;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Implements Serializable with no transient fields, so the selection flag is stored along with the
 * trip data.
 */
public class MetroTrip implements ISelectable, MetroTripConstant, Serializable {


    /**
     * 主键ID
     */
    private String id;
    /**
     * 乘车记录Id
     */
    private String orgRecordId;
    /**
     * 订单号
     */
    private String orderId;
    /**
     * 乘车开始时间
     */
    private String inTime;
    /**
     * 乘车结束时间
     */
    private String outTime;
    /**
     * 首站名称
     */
    private String inStationName;
    /**
     * 首站名号
     */
    private String inStationNo;
    /**
     * 尾站名称
     */
    private String outStationName;
    /**
     * 尾站名号
     */
    private String outStationNo;
    /**
     * 基本费用
     */
    private String baseFee;
    /**
     * 优惠费用
     */
    private String discountAmount;
    /**
     * 支付费用
     */
    private String payFee;
    /**
     * 应用ID
     */
    private String appId;
    /**
     * 消费者ID
     */
    private String consumerId;
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 费用周期
     */
    private String feePeriod;
    /**
     * 支付详单ID
     */
    private String payDetailId;
    /**
     * 支付状态
     */
    private String payStatus;
    /**
     * 交易时间
     */
    private String transTime;
    /**
     * 开票状态
     */
    private String invoiceStatus;
    /**
     * 开票凭证号
     */
    private String invoiceOrderNo;
    /**
     * 乘车记录状态
     */
    private String orderStatus;
    /**
     * 出行方式
     */
    private String trafficType;
    /**
     * 出站线路ID
     */
    private String outLineId;
    /**
     * 进站线路ID
     */
    private String inLineId;
    /**
     * 线路类别
     */
    private String lineType;

    //start<--------------------控制类
    private boolean isSel = false;
    //end-------------------->

    //start<---------------------实现
    public MetroTrip() {
        //默认未选中
        unSelectItem();
        //没有选择组
        unSelGroup();
    }

    public String getInvoiceOrderNo() {
        return invoiceOrderNo;
    }

    public void setInvoiceOrderNo(String invoiceOrderNo) {
        this.invoiceOrderNo = invoiceOrderNo;
    }


    /**
     * Sets the single selection flag that isSelItem, isSel and onItemSelClick all read.
     */
    @Override
    public void selectItem() {
        this.isSel = true;
    }

    /**
     * The constructor calls this, so each new trip starts unselected, matching the field's default
     * of false.
     */
    @Override
    public void unSelectItem() {
        this.isSel = false;
    }

    @Override
    public boolean isSelItem() {
        return this.isSel;
    }

    /**
     * Flips the flag: a selected trip becomes unselected and the other way round, so two clicks
     * leave it unchanged.
     */
    @Override
    public void onItemSelClick() {
        if (isSelItem()) {
            unSelectItem();
        } else {
            selectItem();
        }
    }

    public boolean isSel() {
        return isSel;
    }

    /**
     * Writes the flag directly without going through selectItem or unSelectItem; the resulting
     * state is the same.
     */
    public void setSel(boolean sel) {
        isSel = sel;
    }


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBaseFee() {
        return baseFee;
    }

    public void setBaseFee(String baseFee) {
        this.baseFee = baseFee;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public String getFeePeriod() {
        return feePeriod;
    }

    public void setFeePeriod(String feePeriod) {
        this.feePeriod = feePeriod;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInStationName() {
        return inStationName;
    }

    public void setInStationName(String inStationName) {
        this.inStationName = inStationName;
    }

    public String getInStationNo() {
        return inStationNo;
    }

    public void setInStationNo(String inStationNo) {
        this.inStationNo = inStationNo;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }


    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrgRecordId() {
        return orgRecordId;
    }

    public void setOrgRecordId(String orgRecordId) {
        this.orgRecordId = orgRecordId;
    }

    public String getOutStationName() {
        return outStationName;
    }

    public void setOutStationName(String outStationName) {
        this.outStationName = outStationName;
    }

    public String getOutStationNo() {
        return outStationNo;
    }

    public void setOutStationNo(String outStationNo) {
        this.outStationNo = outStationNo;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getPayDetailId() {
        return payDetailId;
    }

    public void setPayDetailId(String payDetailId) {
        this.payDetailId = payDetailId;
    }

    /**
     * Returns the paid amount as a decimal rather than the stored string, so it does not mirror
     * setPayFee: setPayFee("1250") followed by getPayFee() gives 12.5.
     */
    public BigDecimal getPayFee() {
        // Long.parseLong throws NumberFormatException when payFee is null, empty, fractional such
        // as "12.5", or non-numeric, so set a whole-number fee before calling this. Dividing an
        // integer by 100 always gives an exact decimal, so divide needs no rounding mode.
        return BigDecimal.valueOf(Long.parseLong(payFee)).divide(BigDecimal.valueOf(100.0));
    }

    /**
     * Expects the amount in hundredths as an integer string; getPayFee divides it by 100.
     */
    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getTrafficType() {
        return trafficType;
    }

    public void setTrafficType(String trafficType) {
        this.trafficType = trafficType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    //end---------------------->

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }


    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }


    public String getOutLineId() {
        return outLineId;
    }

    public void setOutLineId(String outLineId) {
        this.outLineId = outLineId;
    }

    public String getInLineId() {
        return inLineId;
    }

    public void setInLineId(String inLineId) {
        this.inLineId = inLineId;
    }


    /**
     * Always null; a trip supplies no id to ISelectable.
     */
    @Override
    public String getModelId() {
        return null;
    }

    /**
     * Every trip reports the same type code, 1000.
     */
    @Override
    public int getModelType() {
        return 1000;
    }

    /**
     * Always null, like getModelId, so a trip has no group id.
     */
    @Override
    public String getGrpupId() {
        return null;
    }

    /**
     * Always false, since the group methods below keep no state.
     */
    @Override
    public boolean isSelGroup() {
        return false;
    }

    /**
     * Does nothing; a group click has no effect on a trip.
     */
    @Override
    public void onGroupSelClick() {

    }

    @Override
    public void selGroup() {

    }

    /**
     * Does nothing, so the constructor's call to it changes no state.
     */
    @Override
    public void unSelGroup() {

    }

    /**
     * Maps the traffic type code to a label: null or empty gives 未知, the TRAFFIC_TYPE_METRO code
     * gives 地铁, TRAFFIC_TYPE_LIGHT_RAILWAY gives 轻轨, and any other integer gives 未知.
     */
    public String getTrafficTypeShow() {
        String lineTypeShow = null;
        // Checked first so that a null or empty field yields the unknown label instead of a parse
        // failure.
        if (TextUtils.isEmpty(trafficType)) {
            lineTypeShow = new String("未知");
        } else {
            // Integer.valueOf throws NumberFormatException for text such as "abc" or "1.0", so
            // null and empty are the only non-numeric inputs handled without an exception.
            switch (Integer.valueOf(trafficType)) {
                case TRAFFIC_TYPE_METRO:
                    lineTypeShow = new String("地铁");
                    break;
                case TRAFFIC_TYPE_LIGHT_RAILWAY:
                    lineTypeShow = new String("轻轨");
                    break;
                default:
                    lineTypeShow = new String("未知");
                    break;
            }
        }
        if (TextUtils.isEmpty(lineTypeShow)) {
            lineTypeShow = new String("");
        }
        return lineTypeShow;
    }

    /**
     * Maps the invoice status code to 开票中, 开票完成 or 未开票 through the three INVOICE_STATUS constants,
     * and any other integer to 未知.
     */
    public String getInvoiceStaztusShow() {
        String statuShow = null;
        // Unlike the type getters, this has no empty check, so a null or empty invoiceStatus
        // throws NumberFormatException; a numeric code must be set first.
        switch (Integer.valueOf(invoiceStatus)) {
            case INVOICE_STATUS_INVOICING:
                statuShow = new String("开票中");
                break;
            case INVOICE_STATUS_SUCCESS:
                statuShow = new String("开票完成");
                break;
            case INVOICE_STATUS_DEFAULT:
                statuShow = new String("未开票");
                break;
            default:
                statuShow = new String("未知");
                break;
        }
        if (TextUtils.isEmpty(statuShow)) {
            statuShow = new String("");
        }
        return statuShow;
    }

    /**
     * Returns a label, not the raw lineType. It uses the same TRAFFIC_TYPE constants and texts as
     * getTrafficTypeShow, so a lineType equal to the metro code gives 地铁.
     */
    public String getLineType() {
        String lineTypeShow = null;
        if (TextUtils.isEmpty(lineType)) {
            lineTypeShow = new String("未知");
        } else {
            // Non-numeric text throws NumberFormatException here, as it does in
            // getTrafficTypeShow.
            switch (Integer.valueOf(lineType)) {
                case TRAFFIC_TYPE_METRO:
                    lineTypeShow = new String("地铁");
                    break;
                case TRAFFIC_TYPE_LIGHT_RAILWAY:
                    lineTypeShow = new String("轻轨");
                    break;
                default:
                    lineTypeShow = new String("未知");
                    break;
            }
        }
        if (TextUtils.isEmpty(lineTypeShow)) {
            lineTypeShow = new String("");
        }
        return lineTypeShow;
    }

    /**
     * Stores the raw code; no getter returns it unchanged, only the label from getLineType.
     */
    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


}
