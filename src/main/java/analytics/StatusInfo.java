/*
 * Mutable pair of an integer status code and a message; the no-argument constructor leaves code 0
 * and message null until the setters run.
 */
package analytics;

public class StatusInfo {
    public int code;
    public String message;

    public StatusInfo() {

    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public StatusInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
