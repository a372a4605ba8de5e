/*
 * Holds one media file's metadata (name, mtime and duration as strings) together with three
 * ThumBean references, and is Serializable so it can be passed or stored as a unit. getMediaType
 * works out video or photo from the file name's extension.
 */
package com.evralix.media;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;

public class MediaFileBean implements Serializable {

    private String name;
    private String mtime;
    private String duration;
    private ThumBean raw;
    private ThumBean thum;
    private ThumBean preview;

    /**
     * Marked transient, so it is left out of serialization; a deserialized copy comes back with
     * this as null and the bitmap must be set again.
     */
    private transient Bitmap thum_bitmap;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public MediaType mediaType;
    /**
     * Result comes from name alone: a null or empty name gives MEDIA_UNKNOW, so the name should be
     * set before this is called.
     */
    public MediaType getMediaType(){
        if(TextUtils.isEmpty(name)){
            return MediaType.MEDIA_UNKNOW;
        }

        // The suffix check is on the lowercased name, so "clip.MP4" and "a.H265" count as videos.
        if(name.toLowerCase().endsWith(".mp4")||name.toLowerCase().endsWith(".h264")||name.toLowerCase().endsWith(".h265")){
            return MediaType.MEDIA_VIDEO;
        }

        // Any other non-empty name falls here, so "img.jpg" and also "notes.txt" both count as
        // photos.
        return MediaType.MEDIA_PHOTO;
    }
    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public ThumBean getRaw() {
        return raw;
    }

    public void setRaw(ThumBean raw) {
        this.raw = raw;
    }

    public ThumBean getThum() {
        return thum;
    }

    public void setThum(ThumBean thum) {
        this.thum = thum;
    }

    public ThumBean getPreview() {
        return preview;
    }

    public void setPreview(ThumBean preview) {
        this.preview = preview;
    }

    public Bitmap getThum_bitmap() {
        return thum_bitmap;
    }

    public void setThum_bitmap(Bitmap thum_bitmap) {
        this.thum_bitmap = thum_bitmap;
    }
}
