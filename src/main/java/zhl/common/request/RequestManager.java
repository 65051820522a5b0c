/*
 * Sends every request as a POST by one of two paths. execute queues a Call on the Volley queue
 * that init creates, so init must run first, and it calls back on the main thread. rxExecute and
 * post send synchronously on the calling thread without the queue. Both paths parse the body into
 * a GsonProvider with the shared parser and pass it through checkToken.
 */
package zhl.common.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.OauthErrorEvent;
import zhl.common.oauth.TokenEntity;
import zhl.common.utils.AppUrls;
import zhl.common.utils.JsonHp;

/**
 * Sends requests with Volley. Each is a JSON POST of its params (op_path among them) to
 * AppUrls.getBaseUrl() + "api", with "Authorization: bearer <access_token>" once signed in; the
 * answer is read by ResponseParser with the request's data type. Callbacks run on the main thread.
 */
public class RequestManager {
    private static final List<RequestHandler> handlers = new CopyOnWriteArrayList<>();
    private static final ResponseParser<Object> parser = new ResponseParser<>();
    private static RequestQueue queue;

    public static void init(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static void register(Class<? extends RequestHandler> handlerClass) {
        try {
            handlers.add(handlerClass.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(handlerClass + " can't be created", e);
        }
    }

    static BaseRequest findRequest(int type) {
        // Handlers are asked in registration order and the first non-null request wins, so a later
        // handler can't take over a number that an earlier one already serves.
        for (RequestHandler handler : handlers) {
            BaseRequest request = handler.getRequest(type);
            if (request != null) {
                return request;
            }
        }
        return null;
    }

    public static void execute(Request request, RequestCallback callback) {
        execute(request, callback, null);
    }

    public static void execute(final Request request, final RequestCallback callback, RetryPolicy retryPolicy) {
        // The error listener receives failed sends, timeouts and error statuses. The callback is
        // optional; with none, the answer is dropped.
        Call call = new Call("api", request.getParams(), error -> {
            if (callback != null) {
                callback.onFailure(request, failureMessage(error));
            }
        }) {
            @Override
            protected void deliverResponse(String body) {
                GsonProvider answer;
                try {
                    // Runs on the main thread, where Volley delivers. A body that doesn't parse as
                    // the data type produces the parse-failure message instead of a call to
                    // onSuccess.
                    answer = parser.parse(body, request.getDataType());
                } catch (RuntimeException e) {
                    if (callback != null) {
                        callback.onFailure(request, failureMessage(new ParseError(e)));
                    }
                    return;
                }
                // A 401 answer posts the event and still reaches onSuccess, so the caller sees the
                // refusal too.
                checkToken(answer);
                if (callback != null) {
                    callback.onSuccess(request, answer);
                }
            }
        };
        if (retryPolicy != null) {
            call.setRetryPolicy(retryPolicy);
        }
        call.setTag(request.getTag());
        // The call is linked before the check, so a cancel() made after this point also cancels
        // the Volley call. A request that is already cancelled is never queued and gets no
        // callback.
        request.sending = call;
        if (request.isCanceled()) {
            return;
        }
        queue.add(call);
    }

    /**
     * Sends the request when subscribed, on the subscribing thread.
     */
    public static Observable<GsonProvider> rxExecute(Request request) {
        // A VolleyError from post or a parser exception reaches the subscriber's onError. The 401
        // event is posted on the subscribing thread.
        return Observable.fromCallable(() -> checkToken(parser.parse(post("api", request.getParams()), request.getDataType())));
    }

    public static void cancelByTag(Object tag) {
        if (queue != null) {
            queue.cancelAll(tag);
        }
    }

    /**
     * Posts params to the server path on the calling thread and returns the answer's text.
     */
    public static String post(String path, Map<String, ?> params) throws VolleyError {
        // BasicNetwork runs the Call directly, outside the queue, with its headers, body and 15 s
        // timeout. An error status or a failed connection throws VolleyError.
        NetworkResponse response = new BasicNetwork(new HurlStack()).performRequest(new Call(path, params, null));
        return new String(response.data, StandardCharsets.UTF_8);
    }

    /**
     * An answer refusing the token tells the app (OauthErrorEvent).
     */
    private static GsonProvider checkToken(GsonProvider answer) {
        if (answer.getCode() == GsonProvider.CODE_OAUTH_ERROR) {
            EventBus.getDefault().post(new OauthErrorEvent(answer.getMessage()));
        }
        return answer;
    }

    private static String failureMessage(VolleyError error) {
        // A ParseError, including the one execute wraps around a parser exception, gives the
        // parse-failure text; every other error gives the network text.
        return error instanceof ParseError ? "数据解析失败" : "网络请求失败，请检查网络";
    }

    private static class Call extends com.android.volley.Request<String> {
        private final Map<String, ?> params;

        Call(String path, Map<String, ?> params, Response.ErrorListener errorListener) {
            super(Method.POST, AppUrls.getBaseUrl() + path, errorListener);
            this.params = params;
            setShouldCache(false);
            // Sets a 15 s timeout, no retries and a backoff multiplier of 1; execute may replace
            // this policy.
            setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<>();
            // The token is read when the call is sent, so a token saved after the call was queued
            // is still used.
            TokenEntity token = OauthApplicationLike.getToken();
            if (token != null && token.access_token != null) {
                headers.put("Authorization", "bearer " + token.access_token);
            }
            return headers;
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() {
            // Gson serialises the params map, op_path included, into the JSON body.
            return JsonHp.getGson().toJson(params).getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // The body is decoded as UTF-8 whatever charset the response declares, and the null
            // cache entry keeps the answer out of Volley's cache.
            return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
        }

        @Override
        protected void deliverResponse(String body) {
        }
    }
}
