package com.xiaomi.mimc.util;

public class MimcConstants {

	public enum OnlineStatus {
		ONLINE, OFFLINE
	}

    public static final String AUTH_PASS_TYPE                = "XIAOMI-PASS";

	/**
	 * Each timeout is seconds times 1000, so 10 * 1000 is 10,000 ms; across the class they range
	 * from the 1,000 ms heartbeat interval to the 30,000 ms request timeout.
	 */
	public static final int BIND_TIMEOUT_MS                  = 10 * 1000;
	public static final int SEND_TIMEOUT_MS                  = 10 * 1000;
	public static final int CLOSE_TIMEOUT_MS                 = 10 * 1000;
	public static final int CONNECT_TIMEOUT_MS               = 10 * 1000;
	public static final int RETRY_DELAY_MS                   = 1000;
    public static final int SHORT_TIMEOUT_MS                 = 5 * 1000;
	public static final int REQUEST_TIMEOUT_MS               = 30 * 1000;
	public static final int HEARTBEAT_INTERVAL_MS            = 1 * 1000;
    /**
     * Reason values are fixed literals, so any code comparing a reason against them depends on
     * this exact spelling.
     */
    public static final String ALL_TRANSPORTS_CLOSED_REASON  = "ALL_DATA_TRANSPORTS_CLOSED";
    public static final String CLOSED_BY_USER_REASON         = "CLOSED_INITIATIVELY";
    public static final String DIAL_CALL_TIMEOUT_REASON      = "DIAL_CALL_TIMEOUT";
    public static final String INVITE_TIMEOUT_REASON         = "INVITE_RESPONSE_TIMEOUT";
    public static final String CREATE_RELAY_TIMEOUT_REASON   = "CREATE_RELAY_TIMEOUT";
    public static final String CLOSE_CALL_TIMEOUT_REASON     = "CLOSE_CALL_TIMEOUT";
    public static final String UPDATE_TIMEOUT_REASON         = "UPDATE_TIMEOUT";
    public static final String TIMEOUT_REASON                = "TIMEOUT";
    public static final String SEND_BIND_RELAY_FAIL_REASON   = "SEND_BIND_RELAY_REQUEST_FAIL";
    public static final String CREATE_RELAY_CONN_FAIL_REASON = "CREATE_RELAY_CONN_FAIL";

    /**
     * Declared as short, so these limits must stay within -32,768 to 32,767.
     */
    public static final short MAX_PACKET_RETRY               = 5;
    public static final short MAX_SEQ_WINDOW                 = 150;
    public static final short MAX_CONN_RETRIES               = 3;

    /**
     * 512 * 1024 is 524,288 bytes.
     */
    public static final int MAX_FILE_CHUNK_SIZE              = 512 * 1024; 

    public static final String C2S_DOUBLE_DIRECTION_MODE     = "C2S_DOUBLE_DIRECTION";
    public static final String C2S_SINGLE_DIRECTION_MODE     = "C2S_SINGLE_DIRECTION";

    /**
     * Declared as char, an unsigned 16-bit type, so each must stay within 0 to 0xffff; the short
     * fields below must fit a signed 16-bit range.
     */
    public static final char FRAME_MAGIC_1                   = 0xc2fe;
    public static final char FRAME_MAGIC_2                   = 0x05;
    public static final short HEADER_SHORT_A                 = 3;
    public static final short HEADER_SHORT_B                 = 2;
    public static final short PROTOCOL_VERSION               = 9;

    public static final String LOGIN_PACKET_TYPE             = "LOGIN_PACKET";

    /**
     * These sit between SHORT_TIMEOUT_MS and LONG_TIMEOUT_MS: 5,000 ms each against 15,000 ms.
     */
    public static final int LOGIN_TIMEOUT_MS                 = 5 * 1000;
    public static final int RELAY_TIMEOUT_MS                 = 5 * 1000;
    public static final int LONG_TIMEOUT_MS                  = 15 * 1000;

    public static final int DEFAULT_FLAG                     = 1;

    public static final String RELAY_ADDRESS_KEY             = "mimcRelayAddress";
    public static final String FE_ADDRESS_KEY                = "mimcFeAddress";
    public static final String RESOURCE_KEY                  = "mimcResource";
    public static final String TOKEN_KEY                     = "mimcToken";
    public static final String GSLB_RESOLVER_URL             = "https://resolver.msg.example/gslb/"; 
    public static final String CHAT_SERVER_URL               = "https://chat.service.example/"; 
    /**
     * This is the one-character string "0", not an empty string.
     */
    public static final String DEFAULT_EMPTY_ID              = "0";

    /**
     * Eight is the size given for a packet header; any code reading or writing headers with this
     * constant depends on it matching the wire layout.
     */
    public static final int PACKET_HEADER_SIZE               =   8;

    public static final String ETD_INFO_NAME                 =   "info.etd";

    public static final int XMPP_PORT                        =   5222;
    public static final int HTTP_PORT                        =   80;

    /**
     * 30 * 512 is 15,360, about a thirty-fourth of MAX_FILE_CHUNK_SIZE.
     */
    public static final int MAX_PAYLOAD_SIZE                 =   30 * 512;

    public static final int ACK_REQUIRED_FLAG                =   1;
    public static final String RECEIVED_STATUS               =   "RECEIVED"; 
    /**
     * ACK_REQUIRED_FLAG and DEFAULT_FLAG both hold 1, so they are distinct names for the same int.
     */
    public static final int ACK_COUNT                        =   2;

    public static final String TIMEOUT_STATUS                = "TIMEOUT";
    public static final int TYPE_MESSAGE_CODE                = 106;
    public static final int FRAME_MARK                       = 33;

    /**
     * Frame flag bytes take the values 0, 2, 4 and 8, with CONN and BIND both at 8.
     */
    public final static byte FRAME_FLAG_CONN                 = 8;
    public final static byte FRAME_FLAG_BIND                 = 8;
    public static final byte FRAME_FLAG_NONE                 = 0;
    public static final byte FRAME_FLAG_PING                 = 2;
    public static final byte FRAME_FLAG_DATA                 = 4;
    /**
     * Priority bytes rise from low at 0 to high at 4 in steps of 2.
     */
    public static final byte PRIORITY_LOW                    = 0;
    public static final byte PRIORITY_NORMAL                 = 2;
    public static final byte PRIORITY_HIGH                   = 4;

    /**
     * Command names are four characters long except SECURE_MSG_CMD, which has six.
     */
    public static final String CONN_CMD                      = "CONN";
    public static final String BIND_CMD                      = "BIND";
    public static final String PING_CMD                      = "PING";
    public static final String UNBIND_CMD                    = "UBND";
    public static final String SECURE_MSG_CMD                = "SECMSG";
    public static final String KICK_CMD                      = "KICK";

    public static final String SERVICE_DOMAIN                = "service.example";

    /**
     * State codes are 0, 1, 2 and 4; no state uses 3.
     */
    public static final int STATE_INIT                       = 0;
    public static final int STATE_READY                      = 1;
    public static final int STATE_ACTIVE                     = 2;
    public static final int STATE_CLOSING                    = 4;

}
