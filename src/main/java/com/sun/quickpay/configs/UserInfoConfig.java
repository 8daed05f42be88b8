/*
 * Keeps the user info JSON as one string in its own preferences file. It reads the string back as
 * a JSONObject; when no key is stored, it fetches the object from JsonDataUtils and saves it.
 * Every store through setUserInfoJson also calls LoginUserModel.cleanLoginUserData.
 */
package com.sun.quickpay.configs;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.JsonDataUtils;

/**
 * 用户信息配置数据工具类
 *
 */
public class UserInfoConfig extends BaseConfig {
    private static final String USER_INFO_CONFIG_FILE_NAME = "c7";

    private static final String USER_INFO_JSON = "d1";

    public UserInfoConfig(Context context) {
        super(context);
    }

    public static UserInfoConfig getInstance(Context context) {
        return new UserInfoConfig(context);
    }

    @Override
    public String getShareFileName() {
        return USER_INFO_CONFIG_FILE_NAME;
    }

    /**
     * 获取用户信息JSON
     *
     * @return 用户信息JSON
     * @throws Exception 异常
     */
    public JSONObject getUserInfoJson() throws Exception {
        if (hasUserInfoJson()) {
            String ret = getString(USER_INFO_JSON);

            // 校验数据是否正确
            if (ret != null && ret.length() > 3) {
                return FastJsonUtil.toJSONObject2(ret);
            } else {
                return null;
            }
        } else {
            JSONObject obj = JsonDataUtils.getUserInfoJson(getContext());
            // Only a non-null result is saved, so a null leaves the key absent and the next call
            // asks JsonDataUtils again.
            if (obj != null) {
                setUserInfoJson(obj);
            }
            return obj;
        }
    }

    /**
     * 是否存储了用户信息JSON字符串
     *
     * @return true - 存储了, false - 没有存储
     */
    public boolean hasUserInfoJson() {
        return existKey(USER_INFO_JSON);
    }

    /**
     * 存储用户信息JSON字符串
     *
     * @param json 用户信息JSON
     */
    public void setUserInfoJson(JSONObject json) {
        // A null argument stores nothing and skips the cleanLoginUserData call.
        if (json == null) {
            return;
        }
        this.putString(USER_INFO_JSON, json.toJSONString());

        // 清除已缓存的登录用户数据
        LoginUserModel.cleanLoginUserData();
    }
}
