package zhl.common.share;

import java.io.Serializable;

/**
 * A third-party (WeChat, QQ) account, with the phone and SMS code when it gets bound.
 */
public class ThreePartyInfo implements Serializable {
    public String openId;
    public String unionId;
    /**
     * ShareLoginHelper leaves code and phone null; they are set only when the account is bound.
     */
    public String code;
    public String phone;
}
