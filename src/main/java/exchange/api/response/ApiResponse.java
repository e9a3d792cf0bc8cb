package exchange.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the API responses: status, channel, timestamp and error fields.
 */


public class ApiResponse {

    @SerializedName("ts")
    private long timestamp;

    @SerializedName("status")
    private String status;

    @SerializedName("ch")
    private String channel;

    @SerializedName("err-code")
    private String errorCode;

    @SerializedName("err-msg")
    private String errorMessage;

    @SerializedName("code")
    String code;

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
