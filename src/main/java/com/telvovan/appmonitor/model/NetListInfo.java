/*
 * Holds one captured HTTP request and its response as strings, for a network record. Four fields
 * are filled by their initialisers each time an instance is created: the user id through
 * Monitor.getCustomInfo(), the usage time from MonitorUtil, the network type from NetworkUtil, and
 * the version from CommonInfo.version. Every other field starts null and is filled only through
 * its setter. If Monitor.getCustomInfo() returns null, construction itself throws
 * NullPointerException. Later changes to CommonInfo.version do not reach objects that already
 * exist.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.utils.MonitorUtil;
import com.telvovan.appmonitor.utils.NetworkUtil;

public class NetListInfo {

    /**
     * Evaluated at construction, not when the request finishes, so it reflects the user at that
     * moment; setUserId can replace it afterwards.
     */
    private String userId = Monitor.getCustomInfo().getUserId();                            // 用户id
    /**
     * Snapshot taken at construction and kept in whatever string form MonitorUtil.getAppUseTime
     * returns.
     */
    private String useTime = MonitorUtil.getAppUseTime();                                       // 使用时长
    /**
     * Network type read once at construction; a connection change during the request shows up only
     * if setNetworkStatus is called.
     */
    private String networkStatus = NetworkUtil.getNetWorkType();                                // 网络状况
    /**
     * This and the request and response fields below are plain strings with no parsing or
     * validation, so numeric values such as the timeout or status code keep whatever text form the
     * caller passes.
     */
    private String responseTime;                                                                // 响应时间
    private String requestURLString;                                                            // 请求url，绝对路径，含参数
    private String relativeURLString;                                                           // 请求url
    private String requestTimeoutInterval;                                                      // 超时设置
    private String requestHTTPMethod;                                                           // 请求method
    private String requestAllHTTPHeaderFields;                                                  // 请求头header
    private String requestHTTPBody;                                                             // 请求body
    private String responseMIMEType;                                                            // 响应mime type
    private String responseExpectedContentLength;                                               // 响应的期望长度
    private String responseTextEncodingName;                                                    // 响应文本编码
    private String responseSuggestedFilename;                                                   // 响应的建议文件名
    private String responseStatusCode;                                                          // 响应状态码
    private String responseAllHeaderFields;                                                     // 所有响应头部字段
    private String receiveJSON;                                                                 // 接收响应数据json
    private String startDateString;                                                             // 程序开始发起请求时间
    private String endDateString;                                                               // 程序结束接收响应数据时间
    /**
     * Copied from the static CommonInfo.version at construction; that field has no initial value,
     * so this is null if it was never assigned.
     */
    private String version = CommonInfo.version;                                           // app版本号

    /**
     * Each getter returns the stored field directly; a field never set returns null, apart from
     * the four filled at construction.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Replaces the value captured at construction; null is accepted.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(String networkStatus) {
        this.networkStatus = networkStatus;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Overrides the copy taken from CommonInfo.version for this record only; the static field is
     * left unchanged.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public String getStartDateString() {
        return startDateString;
    }

    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }

    public String getEndDateString() {
        return endDateString;
    }

    public void setEndDateString(String endDateString) {
        this.endDateString = endDateString;
    }

    public String getResponseTime() {
        return responseTime;
    }

    /**
     * Stored as given; nothing here derives it from startDateString and endDateString.
     */
    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    public String getRequestURLString() {
        return requestURLString;
    }

    public void setRequestURLString(String requestURLString) {
        this.requestURLString = requestURLString;
    }

    public String getRelativeURLString() {
        return relativeURLString;
    }

    public void setRelativeURLString(String relativeURLString) {
        this.relativeURLString = relativeURLString;
    }

    public String getRequestTimeoutInterval() {
        return requestTimeoutInterval;
    }

    public void setRequestTimeoutInterval(String requestTimeoutInterval) {
        this.requestTimeoutInterval = requestTimeoutInterval;
    }

    public String getRequestHTTPMethod() {
        return requestHTTPMethod;
    }

    public void setRequestHTTPMethod(String requestHTTPMethod) {
        this.requestHTTPMethod = requestHTTPMethod;
    }

    public String getRequestAllHTTPHeaderFields() {
        return requestAllHTTPHeaderFields;
    }

    public void setRequestAllHTTPHeaderFields(String requestAllHTTPHeaderFields) {
        this.requestAllHTTPHeaderFields = requestAllHTTPHeaderFields;
    }

    public String getRequestHTTPBody() {
        return requestHTTPBody;
    }

    public void setRequestHTTPBody(String requestHTTPBody) {
        this.requestHTTPBody = requestHTTPBody;
    }

    public String getResponseMIMEType() {
        return responseMIMEType;
    }

    public void setResponseMIMEType(String responseMIMEType) {
        this.responseMIMEType = responseMIMEType;
    }

    /**
     * Returned as stored, with no numeric conversion, so a length that was never set stays null
     * rather than becoming a number.
     */
    public String getResponseExpectedContentLength() {
        return responseExpectedContentLength;
    }

    public void setResponseExpectedContentLength(String responseExpectedContentLength) {
        this.responseExpectedContentLength = responseExpectedContentLength;
    }

    public String getResponseTextEncodingName() {
        return responseTextEncodingName;
    }

    public void setResponseTextEncodingName(String responseTextEncodingName) {
        this.responseTextEncodingName = responseTextEncodingName;
    }

    public String getResponseSuggestedFilename() {
        return responseSuggestedFilename;
    }

    public void setResponseSuggestedFilename(String responseSuggestedFilename) {
        this.responseSuggestedFilename = responseSuggestedFilename;
    }

    public String getResponseStatusCode() {
        return responseStatusCode;
    }

    /**
     * Takes the code as text, so a caller converts an integer first, for example 404 becomes
     * "404".
     */
    public void setResponseStatusCode(String responseStatusCode) {
        this.responseStatusCode = responseStatusCode;
    }

    public String getResponseAllHeaderFields() {
        return responseAllHeaderFields;
    }

    public void setResponseAllHeaderFields(String responseAllHeaderFields) {
        this.responseAllHeaderFields = responseAllHeaderFields;
    }

    public String getReceiveJSON() {
        return receiveJSON;
    }

    /**
     * Holds the response body text; nothing here checks that it is valid JSON.
     */
    public void setReceiveJSON(String receiveJSON) {
        this.receiveJSON = receiveJSON;
    }
}
