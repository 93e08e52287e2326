// Stand-in for Cordova 2.x, the host that loads this plugin and that no registry serves: only the
// member that AddCustomerPlugin calls.
package org.apache.cordova.api;

import android.app.Activity;

/** What the host hands a plugin: the app's activity. */
public interface CordovaInterface {
    Activity getActivity();
}
