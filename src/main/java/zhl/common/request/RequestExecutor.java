/*
 * Forwards a request and its callback to RequestManager.execute without change.
 */
package zhl.common.request;

public class RequestExecutor {
    public static void execute(Request request, RequestCallback callback) {
        RequestManager.execute(request, callback);
    }
}
