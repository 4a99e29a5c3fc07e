package com.belnenix.autocleaner.Module;

/**
 * Entity for APP_INFO_NEW. AppInfoNewDao binds these fields in constructor order, which is not the
 * order of the column names (see its bindValues).
 */
public class AppInfoNew {
    /**
     * The id is null until the row is inserted; greenDAO then sets it to the SQLite row id.
     */
    private Long id;
    private String packageName;
    private String appName;
    private String versionName;
    private String category;
    /**
     * Primitive fields cannot hold null, so their rows always carry a value: 0 or false when
     * unset.
     */
    private int versionCode;
    private long installTime;
    private boolean system;
    private boolean enabled;

    public AppInfoNew(Long id, String packageName, String appName, String versionName, String category,
            int versionCode, long installTime, boolean system, boolean enabled) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.versionName = versionName;
        this.category = category;
        this.versionCode = versionCode;
        this.installTime = installTime;
        this.system = system;
        this.enabled = enabled;
    }

    /**
     * Fields keep Java defaults (null, 0, false) until set.
     */
    public AppInfoNew() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getInstallTime() {
        return this.installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public boolean getSystem() {
        return this.system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
