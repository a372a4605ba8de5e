package com.evralix.media;

import java.io.Serializable;

/**
 * 缩略图
 */
public class ThumBean implements Serializable {
}
