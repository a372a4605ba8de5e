/*
 * Upload request whose public fields toJson writes into a single JSON object.
 */
package com.evralix.sdk.filetransfer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传请求
 */
public class UploadToJson {
    public int id;
    public String type;
    public long size;
    public String path;
    public int swin;
    public int fid;
    public int len;

    /**
     * @return null 表示生成失败
     */
    public String toJson() {
        // A null type or path is omitted from the output rather than written as null, because
        // JSONObject.put drops null values.
        try {
            return new JSONObject().put("id", id).put("type", type).put("size", size).put("path", path)
                    .put("swin", swin).put("fid", fid).put("len", len).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
