package exchange.api.response;

import d.g.b.y.c_2;

/**
 * Reply whose data is a single string, returned as is.
 */
public class MessageResponse extends ApiResponse {

    @c_2("data")
    private String data;

    public String getData() {
        return data;
    }

}
