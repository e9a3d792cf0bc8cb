package exchange.api.response;

import d.g.b.y.c_2;

/**
 * The data string has no getter, so only the base fields are readable.
 */
public class RawDataResponse extends ApiResponse {

    @c_2("data")
    private String data;

}
