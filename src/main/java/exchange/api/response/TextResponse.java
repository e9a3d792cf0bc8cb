/*
 * Reads the data key as one string that getData returns unchanged.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;

public class TextResponse extends ApiResponse {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }

}
