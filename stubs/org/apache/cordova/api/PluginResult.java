// Stand-in for Cordova 2.x, the host that loads this plugin and that no registry serves: only the
// members that AddCustomerPlugin and the stand-in CallbackContext use.
package org.apache.cordova.api;

import org.json.JSONObject;

/** One answer to JavaScript: a status and the JSON text of the object, as it stood when made. */
public class PluginResult {
    public enum Status { OK }

    private final Status status;
    private final String message;
    private boolean keepCallback = false;

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.message = message.toString();
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }
}
