/*
 * Connection request serialized as a JSON object with integer id and data; toJson returns null if
 * building the JSON throws.
 */
package com.evralix.sdk.filetransfer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接请求
 */
public class InitConnBean {
    public int id;
    public int data;

    public String toJson() {
        try {
            return new JSONObject().put("id", id).put("data", data).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
