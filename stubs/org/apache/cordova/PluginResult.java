// Stands in for Apache Cordova's Android framework (cordova-android): PluginResult, the status and the
// JSON-encoded message a plugin hands back to a page's cordova.exec callback.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {
    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private static final String[] STATUS_MESSAGES = {"No result", "OK", "Class not found", "Illegal access",
            "Instantiation error", "Malformed url", "IO error", "Invalid action", "JSON error", "Error"};

    private final int status;
    private final String encodedMessage;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this(status, STATUS_MESSAGES[status.ordinal()]);
    }

    public PluginResult(Status status, String message) {
        this(status.ordinal(), message == null ? "null" : JSONObject.quote(message));
    }

    public PluginResult(Status status, JSONObject message) {
        this(status.ordinal(), message.toString());
    }

    public PluginResult(Status status, JSONArray message) {
        this(status.ordinal(), message.toString());
    }

    public PluginResult(Status status, int i) {
        this(status.ordinal(), String.valueOf(i));
    }

    public PluginResult(Status status, boolean b) {
        this(status.ordinal(), String.valueOf(b));
    }

    private PluginResult(int status, String encodedMessage) {
        this.status = status;
        this.encodedMessage = encodedMessage;
    }

    public void setKeepCallback(boolean b) {
        keepCallback = b;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    /** Status.ordinal() of the result. */
    public int getStatus() {
        return status;
    }

    /** The message as JSON text, as the page's callback receives it. */
    public String getMessage() {
        return encodedMessage;
    }
}
