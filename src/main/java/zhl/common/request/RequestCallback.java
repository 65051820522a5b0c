package zhl.common.request;

/**
 * Both methods run on the main thread.
 */
public interface RequestCallback {
    /**
     * The server answered; the answer may still be a refusal (see GsonProvider.isSuccess()).
     */
    void onSuccess(Request request, GsonProvider response);

    /**
     * No answer could be had or read.
     */
    void onFailure(Request request, String message);
}
