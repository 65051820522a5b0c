package zhl.common.request;

/**
 * Maps the numbers given to RequestFactory.create to their requests; registered with
 * RequestManager.register.
 */
public interface RequestHandler {
    /**
     * The request for this number, or null when this handler has none.
     */
    BaseRequest getRequest(int type);
}
