package zhl.common.request;

public class RequestFactory {
    /**
     * The request registered under this number, built from args; getType() returns the number.
     */
    public static Request create(int type, Object... args) {
        // Handlers are asked in registration order; the first one that knows the number wins.
        BaseRequest builder = RequestManager.findRequest(type);
        if (builder == null) {
            throw new IllegalArgumentException("No request registered for " + type);
        }
        Request request = builder.createRequest(args);
        // Set after createRequest, so a builder can't give its request another number.
        request.setType(type);
        return request;
    }
}
