/*
 * Completion message filled through setters and serialized by toJson into one JSON object with the
 * keys id, fid, path, chk and res.
 */
package com.evralix.sdk.filetransfer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传完成，res 为文件校验值
 */
public class UploadComplete {
    private int id;
    private int fid;
    private String path;
    private String chk;
    private String res;

    public void setId(int id) {
        this.id = id;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setChk(String chk) {
        this.chk = chk;
    }

    public void setRes(String res) {
        this.res = res;
    }

    /**
     * A null path, chk or res is left out, since JSONObject.put with a null value removes the key.
     */
    public String toJson() {
        try {
            return new JSONObject().put("id", id).put("fid", fid).put("path", path).put("chk", chk)
                    .put("res", res).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
