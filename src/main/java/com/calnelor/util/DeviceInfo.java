/*
 * Holds device and app details with default values and converts them to and from a JSON object
 * whose keys match the field names; Tracer's getSystemObj reads its getters. parseJson and getJson
 * share the cached jsonObject, so once either has run, that cache and not the current fields
 * decides what getJson returns.
 */
package com.calnelor.util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机的硬件信息bean
 *
 */
public class DeviceInfo implements Serializable {

    /**
     * These defaults stand until parseJson or a setter replaces them.
     */
    private String customerId = "800"; // 广 告商id
    private String model = ""; // 手机型号
    private int screenWidth = 0; // 分辨率的宽
    private int screenHeight = 0; // 分辨率的长
    private String version = "";// 应用版本号
    private String systemVersion = "";// android系统版本号
    private String userId = ""; // 用户ID
    private String agency = "861"; // 移动运营商
    private String appName = ""; // APP名称
    private String deviceID = ""; // 手机唯一终端码
    private static final long serialVersionUID = 1L;
    /**
     * A cache of the JSON form. getJson builds it only while it is null, so changes made through
     * setters after that are not reflected. It is not serialized.
     */
    private transient JSONObject jsonObject;

    /**
     * @param json
     * @Description: 解析json格式的数据
     */
    public void parseJson(String json) {

        // The parsed object becomes the cache before any field is read, so later getJson returns
        // the input's object even when a key is missing. Fields read before a missing key are
        // updated, later ones keep their old values, and the exception is only printed.
        try {
            jsonObject = new JSONObject(json);

            customerId = jsonObject.getString("customerId");

            model = jsonObject.getString("model");

            version = jsonObject.getString("version");

            systemVersion = jsonObject.getString("systemVersion");

            userId = jsonObject.getString("userId");

            agency = jsonObject.getString("agency");

            // getInt also accepts numbers written as strings, and throws for other text.
            screenWidth = jsonObject.getInt("screenWidth");

            screenHeight = jsonObject.getInt("screenHeight");

            appName = jsonObject.getString("appName");

            deviceID = jsonObject.getString("deviceID");

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * @return
     * @Description: 获取数据的json格式的数据
     */
    public String getJson() {

        // When the cache is empty, each field is written under its own name, the same keys that
        // parseJson reads, so the output can be parsed back.
        if (jsonObject == null) {

            jsonObject = new JSONObject();

            try {

                jsonObject.put("customerId", customerId);

                jsonObject.put("model", model);

                jsonObject.put("screenWidth", screenWidth);

                jsonObject.put("screenHeight", screenHeight);

                jsonObject.put("version", version);

                jsonObject.put("systemVersion", systemVersion);

                jsonObject.put("userId", userId);

                jsonObject.put("agency", agency);

                jsonObject.put("appName", appName);

                jsonObject.put("deviceID", deviceID);

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAppName(String name) {
        appName = name;
    }

    public String getAgency() {
        return agency;
    }

    public String getAppName() {
        return appName;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    /**
     * Returns the cache, which is null until getJson or parseJson has run, and again after
     * deserialization.
     */
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    /**
     * Replacing the cache changes what getJson returns without touching the fields.
     */
    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }


    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
