package zhl.common.oauth;

/**
 * Posted when the server no longer accepts the saved token.
 */
public class OauthErrorEvent {
    /**
     * The answer's msg; it is "" when the answer had none.
     */
    public final String message;

    public OauthErrorEvent(String message) {
        this.message = message;
    }
}
