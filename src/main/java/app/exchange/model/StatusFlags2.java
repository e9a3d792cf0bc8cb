/*
 * Holds a status code, three flags, a validity flag and a message.
 */
package app.exchange.model;

public class StatusFlags2 {
    int code = 0;
    boolean urgent = false;
    boolean confirmed = false;
    boolean rejected = false;
    boolean valid = true;
    String message = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Joins the code and three flags with slashes, so the defaults print as 0/false/false/false;
     * valid and message are left out.
     */
    public String toString(){
        String s = ""+code+"/";
        s+=(urgent ? "true" : "false")+"/";
        s+=(confirmed ? "true" : "false")+"/";
        s+=(rejected ? "true" : "false");
        return s;
    }
}
