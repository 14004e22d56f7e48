/*
 * Holds one entry of the app list as plain public fields with matching getters and setters.
 * AppsFragment fills it from one JSON object, AppsAdapter reads it when binding a row, and the
 * sort comparator reads appPackage directly.
 */
package com.dorvinex.common.ui.ourapps;

public class AppDetails {
  public String appName;
  public String appPackage;
  public String appSub;
  public String imageUrl;
  public String activityName;

  public AppDetails() {

  }

  public String getActivityName() {
    return this.activityName;
  }

  public String getAppName() {
    return this.appName;
  }

  public String getAppPackage() {
    return this.appPackage;
  }

  public String getAppSub() {
    return this.appSub;
  }

  public String getImageUrl() {
    return this.imageUrl;
  }

  public void setActivityName(String activityName) {
    this.activityName = activityName;
  }

  public void setAppName(String app) {
    this.appName = app;
  }

  public void setAppPackage(String pkg) {
    this.appPackage = pkg;
  }

  public void setAppSub(String desc) {
    this.appSub = desc;
  }

  public void setImageUrl(String url) {
    this.imageUrl = url;
  }

  /**
   * The text form leaves out activityName, so two entries that differ only in their launch
   * activity print alike.
   */
  @Override public String toString() {
    return "AppDetails{"
        + "appName='"
        + appName
        + '\''
        + ", appSub='"
        + appSub
        + '\''
        + ", appPackage='"
        + appPackage
        + '\''
        + ", imageUrl='"
        + imageUrl
        + '\''
        + '}';
  }
}
