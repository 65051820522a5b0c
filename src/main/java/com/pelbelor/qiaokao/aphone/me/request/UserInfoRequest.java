/*
 * Builds requests for the student-info update operation, either for a whole UserEntity or for one
 * field. createRequest picks the form by the type of the first argument. Both forms send the same
 * op_path and parse the reply as a UserEntity.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class UserInfoRequest extends BaseRequest {


    @Override
    public Request createRequest(Object... data) {
        // A UserEntity builds the full update. Otherwise exactly two arguments, a field name and a
        // value, are required; for example, ("sex", 1) sends only sex and op_path. An empty array
        // throws before this check, because data[0] is read first.
        if (data[0] instanceof UserEntity) {
            return buildUpdateRequest((UserEntity) data[0]);
        } else {
            if (data.length != 2)
                throw new RuntimeException("网络请求参数错误");
            return buildSingleFieldRequest((String) data[0], data[1]);
        }
    }

    public Request buildUpdateRequest(UserEntity userEntity) {

        HashMap<String, Object> req = new HashMap<>();
        req.put("province_code", userEntity.province_code);
        req.put("province_name", userEntity.province_name);
        req.put("city_code", userEntity.city_code);
        req.put("city_name", userEntity.city_name);
        req.put("area_code", userEntity.area_code);
        req.put("area_name", userEntity.area_name);
        req.put("school_id", userEntity.school_id);
        req.put("school_name", userEntity.school_name);
        req.put("grade", userEntity.grade);
        req.put("term", userEntity.term);
        // The user's name is sent under the key content.
        req.put("content", userEntity.name);
        req.put("sex", userEntity.sex);
        req.put("birthday", userEntity.birthday);
        req.put("subject_ids", userEntity.subject_ids);
        req.put("tag_ids", userEntity.tag_ids);
        req.put("op_path", "user.userinfo.updatestudentinfo");
        return new TypedRequest<UserEntity>(new TypeToken<UserEntity>() {
        }).withParams(req);
    }

    public Request buildSingleFieldRequest(String param, Object value) {
        HashMap<String, Object> req = new HashMap<>();
        // The given name is used as the key unchanged; if it is op_path, the next line overwrites
        // it.
        req.put(param, value);
        req.put("op_path", "user.userinfo.updatestudentinfo");
        return new TypedRequest<UserEntity>(new TypeToken<UserEntity>() {
        }).withParams(req);
    }
}
