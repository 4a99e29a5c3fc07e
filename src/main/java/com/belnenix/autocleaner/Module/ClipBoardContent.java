package com.belnenix.autocleaner.Module;

/**
 * Entity for CLIP_BOARD_CONTENT: one saved clipboard text and the time it was saved.
 */
public class ClipBoardContent {
    private Long id;
    private String content;
    /**
     * This is a primitive, so a saved clip always has a time, and 0 when never set.
     */
    private long time;

    public ClipBoardContent(Long id, String content, long time) {
        this.id = id;
        this.content = content;
        this.time = time;
    }

    public ClipBoardContent() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
