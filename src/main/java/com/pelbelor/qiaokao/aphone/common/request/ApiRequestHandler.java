package com.pelbelor.qiaokao.aphone.common.request;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.AdEntity;
import com.pelbelor.qiaokao.aphone.common.entity.ApkVersionInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.ThreeIsBindEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.entity.VerificationEntity;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.score.entity.rsp.RspDataType;
import com.pelbelor.qiaokao.aphone.home.request.LiveInfoRequest;
import com.pelbelor.qiaokao.aphone.home.request.LiveStarRequest;
import com.pelbelor.qiaokao.aphone.home.request.TeacherFollowRequest;
import com.pelbelor.qiaokao.aphone.learn.request.CenterRequest;
import com.pelbelor.qiaokao.aphone.live.request.LiveOpenInfoRequest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;
import zhl.common.request.RequestHandler;
import zhl.common.utils.JsonHp;

/**
 * The numbers the app gives RequestFactory.create, each with its request: one case a number.
 */
public class ApiRequestHandler implements RequestHandler {

    /**
     * Each case builds a new request object; numbers not listed give null.
     */
    @Override
    public BaseRequest getRequest(int type) {
        switch (type) {
            case 18: // the student's profile; the caller's entity names the op_path
                return new EntityRequest<>(new TypeToken<UserEntity>() {
                });
            // Case 2 and case 111 build the same request; only their numbers differ.
            case 2: // the ads of one type
                return new OpRequest<>("advert.advertinfo.getadvertlist", new TypeToken<List<AdEntity>>() {
                }, "ad_type");
            case 36: // the newest app version
                return new OpRequest<>("system.appversion.getnewestversion", new TypeToken<ApkVersionInfoEntity>() {
                });
            case 110: // whether a third-party account has a phone bound (its token when it has)
                return new OpRequest<>("user.account.isthreebind", new TypeToken<ThreeIsBindEntity>() {
                }, "open_id", "union_id");
            case 112: // the device check at sign-in
                return new OpRequest<>("user.device.verify", new TypeToken<VerificationEntity>() {
                });
            // The ad type arrives as the caller's argument (-1 at sign-in).
            case 111: // the ads at sign-in (type -1: all types)
                return new OpRequest<>("advert.advertinfo.getadvertlist", new TypeToken<List<AdEntity>>() {
                }, "ad_type");
            case 19: // the personal centre
                return new CenterRequest();
            // Case 30 and case 108 build the same request.
            case 30: // a setting by key (the customer service page)
                return new CommonConfigRequest();
            case 35: // the score lists of a subject; the caller's ReqScore names the op_path
                return new EntityRequest<>(new TypeToken<List<RspDataType>>() {
                });
            case 108: // a setting by key
                return new CommonConfigRequest();
            case 109: // what to share
                return new SocializeShareRequest();
            case 667: // a live room
                return new LiveInfoRequest();
            case 668: // praise a live
                return new LiveStarRequest();
            case 669: // follow a teacher
                return new TeacherFollowRequest();
            case 671: // what opening a live needs
                return new LiveOpenInfoRequest();
            // Callers must handle null for an unknown number.
            default:
                return null;
        }
    }

    /**
     * A request of one op_path whose params are the caller's arguments under these names.
     */
    public static class OpRequest<T> extends BaseRequest {
        private final String opPath;
        private final TypeToken<T> type;
        /**
         * Param names, paired by position with createRequest's arguments.
         */
        private final String[] names;

        public OpRequest(String opPath, TypeToken<T> type, String... names) {
            this.opPath = opPath;
            this.type = type;
            this.names = names;
        }

        @Override
        public Request createRequest(Object... args) {
            // Linked map, so op_path is sent first and then the names in the given order.
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("op_path", opPath);
            // Needs at least names.length arguments, or args[i] throws; extra arguments are
            // ignored.
            for (int i = 0; i < names.length; i++) {
                params.put(names[i], args[i]);
            }
            return new TypedRequest<>(type).withParams(params);
        }
    }

    /**
     * A request made from the caller's entity: its fields (op_path among them) are the params.
     */
    public static class EntityRequest<T> extends BaseRequest {
        /**
         * The answer's data type; the params come from the entity passed in.
         */
        private final TypeToken<T> type;

        public EntityRequest(TypeToken<T> type) {
            this.type = type;
        }

        @Override
        public Request createRequest(Object... args) {
            Map<String, Object> params = new LinkedHashMap<>();
            // args[0] must serialize to a JSON object, or getAsJsonObject throws; each field name
            // becomes a param.
            for (Map.Entry<String, JsonElement> field : JsonHp.getGson().toJsonTree(args[0]).getAsJsonObject().entrySet()) {
                // Values stay JsonElements; a nested object goes as a JsonObject, not a plain
                // value.
                params.put(field.getKey(), field.getValue());
            }
            return new TypedRequest<>(type).withParams(params);
        }
    }
}
