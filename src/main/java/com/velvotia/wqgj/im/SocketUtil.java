/*
 * Builds JSON packets for the socket link, each carrying the user's mobile, secret key and a
 * message type. The second form adds a target and a payload for point-to-point sends. A null user
 * yields an empty JSONObject rather than null.
 */
package com.velvotia.wqgj.im;

import com.velvotia.wqgj.vo.UserVO;

import org.json.JSONObject;

public class SocketUtil {

    /**
     * 广播 封包
     */
    public static JSONObject getSocketpackage(UserVO user, String type) throws Exception {
        JSONObject obj = new JSONObject();
        if (user != null) {
            obj.put("mobile", user.getMobile());
            obj.put("secretkey", user.getSecretkey());
            obj.put("type", type);
        }
        return obj;
    }

    /**
     * 点对点 封包
     */
    public static JSONObject getSocketpackage(UserVO user, String type, String to, Object data) throws Exception {
        JSONObject obj = new JSONObject();
        if (user != null) {
            obj.put("mobile", user.getMobile());
            obj.put("secretkey", user.getSecretkey());
            obj.put("type", type);
            obj.put("to", to);
            if (obj != null) {
                obj.put("data", data);
            }
        }
        return obj;
    }
}
