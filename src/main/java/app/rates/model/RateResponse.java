/*
 * Maps a JSON reply shaped as result, then bpi, then USD, then rate_float onto nested classes for
 * Gson.
 */
package app.rates.model;

import com.google.gson.annotations.SerializedName;

public class RateResponse {

    @SerializedName("result")
    public ResultBody result;

    public class ResultBody
    {
        @SerializedName("bpi")
        BpiRates bpi;
    }

    public class BpiRates
    {
        @SerializedName("USD")
        RateValue usd;
    }

    public class RateValue
    {
        @SerializedName("rate_float")
        double rateFloat;
    }
}
