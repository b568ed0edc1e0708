/*
 * Plain record for one history entry, as written by BaseActivity.makeGif and read back by
 * GifBeanSqlUtil; history records are looked up and deleted by their gif path.
 */
package com.syvolin.giftools.Bean;

/**
 * One saved GIF in the history: its file path is its key.
 */
public class GifBean {
    /**
     * Null for new records; the database assigns the id on insert.
     */
    private Long id;
    private String gifPath;
    private String type;
    private String remark;
    /**
     * Text as made by TimeUtils.getCurrentTime, "yyyy-MM-dd HH:mm:ss".
     */
    private String time;

    public GifBean(Long id, String gifPath, String type, String remark, String time) {
        this.id = id;
        this.gifPath = gifPath;
        this.type = type;
        this.remark = remark;
        this.time = time;
    }

    public String getGifPath() {
        return gifPath;
    }

    public String getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }

    public String getTime() {
        return time;
    }
}
