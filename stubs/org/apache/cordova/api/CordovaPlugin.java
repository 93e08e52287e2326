// Stand-in for Cordova 2.x, the host that loads this plugin and that no registry serves: only the
// members that AddCustomerPlugin uses.
package org.apache.cordova.api;

import org.json.JSONArray;

/** A plugin: the host sets cordova, then calls execute for each call from JavaScript. */
public abstract class CordovaPlugin {
    public CordovaInterface cordova;

    public abstract boolean execute(String action, JSONArray args, CallbackContext callbackContext);
}
