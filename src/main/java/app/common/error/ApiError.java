package app.common.error;

/**
 * An error from the exchange, the network or the app's own checks; screens show its message.
 */
public class ApiError {
    /** Screens compare the code without a null check; an error without one has "". */
    private String code = "";
    private String message;
    private String displayMessage;

    public ApiError() {
    }

    public ApiError(String message) {
        this.message = message;
    }

    public ApiError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
