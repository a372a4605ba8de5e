/*
 * Groups media file entries into four lists, split by video or photo and by the VIS or IR prefix
 * in each field name. It is Serializable, so each MediaFileBean inside must serialize too, which
 * that class supports by keeping its bitmap transient.
 */
package com.evralix.media;

import java.io.Serializable;
import java.util.List;

public class MediaListBean implements Serializable {
    /**
     * Each list stays null until its setter runs; getters hand back the stored list itself, so
     * callers share it and see each other's changes.
     */
    private List<MediaFileBean> VIS_VIDEO;
    private List<MediaFileBean> IR_VIDEO;
    private List<MediaFileBean> VIS_PHOTO;
    private List<MediaFileBean> IR_PHOTO;

    public List<MediaFileBean> getVIS_VIDEO() {
        return VIS_VIDEO;
    }

    public void setVIS_VIDEO(List<MediaFileBean> VIS_VIDEO) {
        this.VIS_VIDEO = VIS_VIDEO;
    }

    public List<MediaFileBean> getIR_VIDEO() {
        return IR_VIDEO;
    }

    public void setIR_VIDEO(List<MediaFileBean> IR_VIDEO) {
        this.IR_VIDEO = IR_VIDEO;
    }

    public List<MediaFileBean> getVIS_PHOTO() {
        return VIS_PHOTO;
    }

    public void setVIS_PHOTO(List<MediaFileBean> VIS_PHOTO) {
        this.VIS_PHOTO = VIS_PHOTO;
    }

    public List<MediaFileBean> getIR_PHOTO() {
        return IR_PHOTO;
    }

    public void setIR_PHOTO(List<MediaFileBean> IR_PHOTO) {
        this.IR_PHOTO = IR_PHOTO;
    }
}
