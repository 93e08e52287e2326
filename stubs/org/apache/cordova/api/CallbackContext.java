// Stand-in for Cordova 2.x, the host that loads this plugin and that no registry serves: only the
// member that AddCustomerPlugin calls.
package org.apache.cordova.api;

/**
 * The JavaScript callback of one call. Each result is delivered as the JavaScript side would
 * receive it, printed on standard output.
 */
public class CallbackContext {
    private final String callbackId;

    public CallbackContext(String callbackId) {
        this.callbackId = callbackId;
    }

    public void sendPluginResult(PluginResult result) {
        System.out.println("callback " + callbackId + ": status=" + result.getStatus() + " message="
                + result.getMessage() + " keepCallback=" + result.getKeepCallback());
    }
}
