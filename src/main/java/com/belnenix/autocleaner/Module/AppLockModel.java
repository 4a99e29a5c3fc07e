package com.belnenix.autocleaner.Module;

/**
 * Entity for APP_LOCK_MODEL: one locked app's package name.
 */
public class AppLockModel {
    private Long id;
    /**
     * ApplockerService matches this by exact string against the foreground package.
     */
    private String packageName;

    public AppLockModel(Long id, String packageName) {
        this.id = id;
        this.packageName = packageName;
    }

    public AppLockModel() {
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
}
