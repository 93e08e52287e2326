package com.CybeMex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the Cordova host for AddCustomerPlugin, with Robolectric as the Android side (see README):
 * runs -Daction (showEditPage) with the customer in -Dcustomer (example/customer.json), prints what
 * the dialog shows, taps Submit, then asks the plugin to close. Results are printed by CallbackContext.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCustomerExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AddCustomerPlugin plugin = new AddCustomerPlugin();
        plugin.cordova = () -> activity;
        String customer = new String(Files.readAllBytes(Paths.get(System.getProperty("customer", "example/customer.json"))), "UTF-8");
        JSONArray args = new JSONArray().put("").put(customer);

        plugin.execute(System.getProperty("action", "showEditPage"), args, new CallbackContext("AddCustomerPlugin1"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.lblTitle)).getText()
                + ", next service date " + ((TextView) dialog.findViewById(R.id.txtNextServiceDate)).getText());

        dialog.findViewById(R.id.btnSubmit).performClick();
        plugin.execute("close", args, new CallbackContext("AddCustomerPlugin2"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Dialog showing: " + dialog.isShowing());
    }
}
