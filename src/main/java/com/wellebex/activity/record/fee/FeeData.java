/*
 * Holds one fee record of a visit as eight string fields, read from and written back to JSON under
 * the same key names. parseToList turns a server reply into a list by reading its rtnObj array and
 * building one FeeData per element through the JSON constructor. toJson does the reverse for a
 * single record. Values stay as text with no parsing, so price and pay time are kept exactly as
 * received.
 */
package com.wellebex.activity.record.fee;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 就诊记录——收费数据
 */
public class FeeData implements Serializable {

    /**
     * An explicit version id, so Java serialization does not derive one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String type;

    private String payTime;

    private String resultCode;

    private String itemPrice;

    private String card;

    private String feeClassify;

    private String feeClassifyName;

    private String invoiceno;

    /**
     * The empty constructor leaves every field null, to be filled through the setters.
     */
    public FeeData() {
    }

    /**
     * 根据JSONObject构建类
     *
     * @param json JSONObject对象
     */
    public FeeData(JSONObject json) {
        // Each key read here is written back under the same name in toJson, so a record keeps its
        // keys through a round trip.
        this.type = JsonUtils.getStr(json, "type");
        this.payTime = JsonUtils.getStr(json, "payTime");
        this.resultCode = JsonUtils.getStr(json, "resultCode");
        this.itemPrice = JsonUtils.getStr(json, "itemPrice");
        this.card = JsonUtils.getStr(json, "card");
        this.feeClassify = JsonUtils.getStr(json, "feeClassify");
        this.feeClassifyName = JsonUtils.getStr(json, "feeClassifyName");
        this.invoiceno = JsonUtils.getStr(json, "invoiceno");
    }

    /*组装JSONObject对象*/
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "type", this.type);
        JsonUtils.put(json, "payTime", this.payTime);
        JsonUtils.put(json, "resultCode", this.resultCode);
        JsonUtils.put(json, "itemPrice", this.itemPrice);
        JsonUtils.put(json, "card", this.card);
        JsonUtils.put(json, "feeClassify", this.feeClassify);
        JsonUtils.put(json, "feeClassifyName", this.feeClassifyName);
        JsonUtils.put(json, "invoiceno", this.invoiceno);
        return json;
    }

    /**
     * 将JSONObject对象解析成FeeData对象的list集合
     *
     * @param json JSONObject对象
     * @return FeeData对象的集合
     */
    public static List<FeeData> parseToList(JSONObject json) {
        List<FeeData> list = new ArrayList<FeeData>();
        // A reply without a readable rtnObj array yields an empty list rather than null.
        JSONArray jsonArray = JsonUtils.getJsonArray(json, "rtnObj");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements are cast to JSONObject, so the array must hold objects. For example, a
                // reply whose rtnObj holds two objects gives a list of two records in array order.
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                FeeData f = new FeeData(jsonObject);
                list.add(f);
            }
        } else {
            return list;
        }
        return list;
    }

    /**
     * The accessors read and write the raw strings with no conversion or checks.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getFeeClassify() {
        return feeClassify;
    }

    public void setFeeClassify(String feeClassify) {
        this.feeClassify = feeClassify;
    }

    public String getFeeClassifyName() {
        return feeClassifyName;
    }

    public void setFeeClassifyName(String feeClassifyName) {
        this.feeClassifyName = feeClassifyName;
    }

    public String getInvoiceno() {
        return invoiceno;
    }

    public void setInvoiceno(String invoiceno) {
        this.invoiceno = invoiceno;
    }
}
