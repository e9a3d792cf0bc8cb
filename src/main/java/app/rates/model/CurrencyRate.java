/*
 * Holds one currency's entry in the rate map, with field names matching the JSON keys that Gson
 * reads and writes. FiatRateCache treats rate as units of this currency per US dollar.
 */
package app.rates.model;

import com.google.gson.annotations.SerializedName;

public class CurrencyRate {
    @SerializedName("code")
    public String code;

    @SerializedName("alphaCode")
    public String alphaCode;

    @SerializedName("numericCode")
    public String numericCode;

    @SerializedName("name")
    public String name;

    @SerializedName("rate")
    public double rate;

    @SerializedName("date")
    public String date;

    public double getRate() {
        return rate;
    }

    public void setCode(String value) {
        code = value;
    }

    public void setName(String value) {
        name = value;
    }

    public void setNumericCode(String value) {
        numericCode = value;
    }

    public void setRate(double value) {
        rate = value;
    }




}
