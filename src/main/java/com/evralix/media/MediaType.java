/*
 * Kind of a media item: unknown, video or photo.
 */
package com.evralix.media;

public enum MediaType {
    MEDIA_UNKNOW,
    MEDIA_VIDEO,
    MEDIA_PHOTO
}
