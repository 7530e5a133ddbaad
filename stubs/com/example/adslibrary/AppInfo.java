// Stand-in for the app-promotion library's entry: one promoted app.
package com.example.adslibrary;

public class AppInfo {
    private String iconUri;
    private String packageName;
    private String appName;
    private int iconResId;

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
