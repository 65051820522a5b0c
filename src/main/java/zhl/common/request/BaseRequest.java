package zhl.common.request;

/**
 * Builds the request for one number of RequestFactory from the caller's arguments.
 */
public abstract class BaseRequest {
    /**
     * args are the ones given to RequestFactory.create, in the same order.
     */
    public abstract Request createRequest(Object... args);
}
