package com.belnenix.autocleaner.Module;

/**
 * Entity for NOTIFICATION_ENABLE: whether notifications of one app (packagae, stored in
 * PACKAGE_NAME) are cleared.
 */
public class NotificationEnable {
    private Long id;
    /**
     * This holds the package name and is bound at index 2, column PACKAGE_NAME.
     */
    private String packagae;
    private String appName;
    /**
     * This is a primitive, so ENABLE is NOT NULL and a row always reads as true or false.
     */
    private boolean enable;

    public NotificationEnable(Long id, String packagae, String appName, boolean enable) {
        this.id = id;
        this.packagae = packagae;
        this.appName = appName;
        this.enable = enable;
    }

    public NotificationEnable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackagae() {
        return this.packagae;
    }

    public void setPackagae(String packagae) {
        this.packagae = packagae;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean getEnable() {
        return this.enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
