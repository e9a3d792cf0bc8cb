package exchange.api.response;

import d.g.b.y.c_2;

/**
 * Base of the API responses: status, channel, timestamp and error fields.
 */


public class ApiResponse {

    @c_2("ts")
    private long timestamp;

    @c_2("status")
    private String status;

    @c_2("ch")
    private String channel;

    @c_2("err-code")
    private String errorCode;

    @c_2("err-msg")
    private String errorMessage;

    @c_2("code")
    private String code;

    public String getChannel() {
        return channel;
    }

    public String getErrorMessage() {
        return errorMessage;
    }


    // status "ok" or code "200" both count as success
    public boolean isSuccess() {
        // REST replies report status "ok"; the check ignores case, so "OK" also counts.
        boolean restApiOk = status != null && status.equalsIgnoreCase("ok");
        // Pushed messages report code "200" as text. A null status and a null code both give
        // false.
        boolean wsApiOk = code != null && code.equalsIgnoreCase("200");
        return restApiOk || wsApiOk;
    }
}
