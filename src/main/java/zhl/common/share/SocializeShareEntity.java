package zhl.common.share;

import java.io.Serializable;

/**
 * What the server gives to share: a web page's title and address.
 */
public class SocializeShareEntity implements Serializable {
    /**
     * Gson reads these by name, so the names must match the server's JSON keys.
     */
    public String title;
    public String share_url;
}
