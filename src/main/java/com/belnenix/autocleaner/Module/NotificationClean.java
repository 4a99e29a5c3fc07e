package com.belnenix.autocleaner.Module;

/**
 * Entity for NOTIFICATION_CLEAN: one cleared notification; time is stored in the DATE column.
 */
public class NotificationClean {
    private Long id;
    private String packageName;
    /**
     * This is boxed, so unlike a primitive it can be null.
     */
    private Long time;
    private String title;
    private String content;

    public NotificationClean(Long id, String packageName, Long time, String title, String content) {
        this.id = id;
        this.packageName = packageName;
        this.time = time;
        this.title = title;
        this.content = content;
    }

    public NotificationClean() {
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

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
