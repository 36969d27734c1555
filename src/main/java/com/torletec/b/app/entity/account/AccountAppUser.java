/*
 * Carries app and device identifiers that are set and read only through accessors. It also holds
 * the success flag, status code and message parsed from an Account_AppUser XML reply. Only the
 * three Api_ fields carry Simple XML annotations, so only they are read from or written to XML. A
 * reply without Api_IsSuccess leaves it false, and one without Api_StatusCode leaves it 0.
 */
package com.torletec.b.app.entity.account;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Account_AppUser" ,strict = false)
public class AccountAppUser {
  private String AppUserID;
  private String DeviceID;
  private String AppKey;
  private String AppID;
  private int AppType;
  private String Channel;
  private String AppVersion;
  private String AppMachine;
  public String AppOSVersion;

  /**
   * The explicit names equal the field names, so they produce the same tags the default mapping
   * would.
   */
  @Element(name = "Api_IsSuccess",required = false) private boolean Api_IsSuccess;
  @Element(name = "Api_StatusCode",required = false) private int Api_StatusCode;
  @Element(name = "Api_Message",required = false) private String Api_Message;

  public String getAppUserID() {
    return AppUserID;
  }

  public void setAppUserID(String appUserID) {
    AppUserID = appUserID;
  }

  public String getDeviceID() {
    return DeviceID;
  }

  public void setDeviceID(String deviceID) {
    DeviceID = deviceID;
  }

  public String getAppKey() {
    return AppKey;
  }

  public void setAppKey(String appKey) {
    AppKey = appKey;
  }

  public String getAppID() {
    return AppID;
  }

  public void setAppID(String appID) {
    AppID = appID;
  }

  public int getAppType() {
    return AppType;
  }

  public void setAppType(int appType) {
    AppType = appType;
  }

  public String getChannel() {
    return Channel;
  }

  public void setChannel(String channel) {
    Channel = channel;
  }

  public String getAppVersion() {
    return AppVersion;
  }

  public void setAppVersion(String appVersion) {
    AppVersion = appVersion;
  }

  public String getAppMachine() {
    return AppMachine;
  }

  public void setAppMachine(String appMachine) {
    AppMachine = appMachine;
  }

  public String getAppOSVersion() {
    return AppOSVersion;
  }

  public void setAppOSVersion(String appOSVersion) {
    AppOSVersion = appOSVersion;
  }

  /**
   * This pair and isApi_IsSuccess/setApi_IsSuccess both read and write the same Api_IsSuccess
   * field, so either pair can be used and the two always agree.
   */
  public boolean isApiIsSuccess() {
    return Api_IsSuccess;
  }

  public void setApiIsSuccess(boolean apiIsSuccess) {
    Api_IsSuccess = apiIsSuccess;
  }

  public boolean isApi_IsSuccess() {
    return Api_IsSuccess;
  }

  public void setApi_IsSuccess(boolean api_IsSuccess) {
    Api_IsSuccess = api_IsSuccess;
  }

  public String getApi_Message() {
    return Api_Message;
  }

  public void setApi_Message(String api_Message) {
    Api_Message = api_Message;
  }

  public int getApi_StatusCode() {
    return Api_StatusCode;
  }

  public void setApi_StatusCode(int api_StatusCode) {
    Api_StatusCode = api_StatusCode;
  }
}
