/*
 * Stores the data key as a string in a private field that no method of this class returns.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;

public class RawDataResponse extends ApiResponse {

    @SerializedName("data")
    private String data;

}
