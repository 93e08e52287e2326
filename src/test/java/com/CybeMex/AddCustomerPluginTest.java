/*
 * Drives AddCustomerPlugin under Robolectric the way its host would, checking the dialog it shows
 * and the results it sends. setUp gives each test a fresh activity and plugin. Each test calls
 * execute with an action and a two-entry args array whose second entry is customer JSON text. It
 * then idles the main looper so the posted dialog work runs, and reads or clicks views on the
 * latest dialog. Sent results land in a Capture rather than being printed, so tests can count them
 * and parse the newest message as JSON.
 */
package com.CybeMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddCustomerPluginTest {
    /**
     * Keeps every PluginResult in arrival order instead of printing it; last() parses the newest
     * message and throws IndexOutOfBoundsException if nothing was sent yet.
     */
    static class Capture extends CallbackContext {
        final List<PluginResult> results = new ArrayList<>();

        Capture() {
            super("test");
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        JSONObject last() throws Exception {
            return new JSONObject(results.get(results.size() - 1).getMessage());
        }
    }

    /**
     * Text fields that the edit test expects to travel unchanged from the customer JSON into the
     * submitted result; the date fields are checked separately.
     */
    private static final String[] KEYS = {"firstname", "lastname", "mobile_no", "email_id", "address",
            "city", "county", "country", "postcode", "boiler_make", "boiler_model", "notes"};

    private AddCustomerPlugin plugin;
    private Capture callback;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new AddCustomerPlugin();
        // CordovaInterface has a single method, so a lambda returning the built activity is enough
        // to act as the host.
        plugin.cordova = () -> activity;
        callback = new Capture();
    }

    /**
     * The first slot is an empty string and the second holds the customer text; String.valueOf
     * lets a JSONObject and a raw string such as "not json" pass through the same path.
     */
    private static JSONArray args(Object customer) {
        return new JSONArray().put("").put(String.valueOf(customer));
    }

    private static JSONObject customer() throws Exception {
        JSONObject customer = new JSONObject();
        for (String key : KEYS) {
            customer.put(key, key + " value");
        }
        // Day/month/year form: 15/3/2025 should select day position 14 and month position 2 on the
        // edit page.
        return customer.put("next_service_date", "15/3/2025");
    }

    /**
     * The dialog only exists after the looper idles, so getLatestDialog is read after idle().
     */
    private Dialog open(String action, JSONArray args) {
        assertTrue(plugin.execute(action, args, callback));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Spinner positions start at zero while the value is a 1-based day or month, so day 5 selects
     * position 4; idling lets selection listeners update the next service date before the caller
     * reads it.
     */
    private static void choose(Dialog dialog, int spinner, int value) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(value - 1);
        idle();
    }

    @Test
    public void addPageSubmitsTypedFieldsEachTime() throws Exception {
        Dialog dialog = open("showAddPage", args("{}"));
        assertTrue(dialog.isShowing());
        assertEquals("Add Customer", text(dialog, R.id.lblTitle));
        assertEquals("", text(dialog, R.id.txtFirstName));
        ((TextView) dialog.findViewById(R.id.txtFirstName)).setText("Ada");
        ((TextView) dialog.findViewById(R.id.txtBoilerModel)).setText("Greenstar");
        choose(dialog, R.id.spinnerDate, 5);
        choose(dialog, R.id.spinnerMonth, 11);

        // Two submits should give two results, the first with keepCallback set, so the same
        // callback still receives later submits.
        dialog.findViewById(R.id.btnSubmit).performClick();
        dialog.findViewById(R.id.btnSubmit).performClick();

        assertEquals(2, callback.results.size());
        assertTrue(callback.results.get(0).getKeepCallback());
        JSONObject sent = callback.last();
        assertEquals("Ada", sent.getString("firstname"));
        assertEquals("Greenstar", sent.getString("boiler_model"));
        assertEquals("", sent.getString("notes"));
        assertEquals("1", sent.getString("reminder_on"));
        assertEquals("5", sent.getString("date"));
        assertEquals("11", sent.getString("month"));
        assertEquals("November 5", sent.getString("service_date"));
    }

    @Test
    public void editPageFillsFieldsAndSpinnersAndSubmitsThem() throws Exception {
        Dialog dialog = open("showEditPage", args(customer()));
        assertEquals("Edit Customer", text(dialog, R.id.lblTitle));
        assertEquals("mobile_no value", text(dialog, R.id.txtMobilenumber));
        // 15 and 3 minus one give positions 14 and 2, the same mapping that choose uses.
        assertEquals(14, ((Spinner) dialog.findViewById(R.id.spinnerDate)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) dialog.findViewById(R.id.spinnerMonth)).getSelectedItemPosition());

        dialog.findViewById(R.id.btnSubmit).performClick();

        JSONObject sent = callback.last();
        for (String key : KEYS) {
            assertEquals(key + " value", sent.getString(key));
        }
        assertEquals("15", sent.getString("date"));
        assertEquals("3", sent.getString("month"));
        assertEquals("March 15", sent.getString("service_date"));
    }

    /**
     * Choosing today's day and month should give next year; a later day or month should give this
     * year. For today 10/6/2025: month 6 and day 10 give 10/6/2026, day 11 gives 11/6/2025, month
     * 5 gives 11/5/2026, and month 7 gives 11/7/2025. The guards skip steps that would leave the
     * range 1–31 or 1–12.
     */
    @Test
    public void nextServiceDateRollsOverOnlyForPastDaysAndFollowsBothSpinners() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        Dialog dialog = open("showAddPage", args("{}"));

        choose(dialog, R.id.spinnerMonth, month);
        choose(dialog, R.id.spinnerDate, day);
        assertEquals(day + "/" + month + "/" + (year + 1), text(dialog, R.id.txtNextServiceDate));
        if (day < 31) {
            choose(dialog, R.id.spinnerDate, ++day);
            assertEquals(day + "/" + month + "/" + year, text(dialog, R.id.txtNextServiceDate));
        }
        if (month > 1) {
            choose(dialog, R.id.spinnerMonth, month - 1);
            assertEquals(day + "/" + (month - 1) + "/" + (year + 1), text(dialog, R.id.txtNextServiceDate));
        }
        if (month < 12) {
            choose(dialog, R.id.spinnerMonth, month + 1);
            assertEquals(day + "/" + (month + 1) + "/" + year, text(dialog, R.id.txtNextServiceDate));
        }
    }

    @Test
    public void closeDismissesAndSendsCloseEvent() throws Exception {
        // With no dialog open, close still returns true and sends nothing.
        assertTrue(plugin.execute("close", args("{}"), callback));
        assertTrue(callback.results.isEmpty());

        Dialog dialog = open("showAddPage", args("{}"));
        // Close is given a separate Capture, yet the close event of type 0 is expected on the
        // callback that opened the dialog.
        plugin.execute("close", args("{}"), new Capture());
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, callback.last().getInt("type"));

        dialog = open("showAddPage", args("{}"));
        dialog.findViewById(R.id.btnClose).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // btnClose also dismisses, so each of the two closed dialogs adds one result to that
        // callback.
        assertEquals(2, callback.results.size());
    }

    @Test
    public void otherActionsKeepTheDialogCallback() {
        Dialog dialog = open("showAddPage", args("{}"));
        Capture other = new Capture();
        // Both actions return true but reply to nobody, and the later submit still reaches the
        // first callback, so neither replaced it.
        assertTrue(plugin.execute("sendResult", args("{}"), other));
        assertTrue(plugin.execute("unknown", args("{}"), other));

        dialog.findViewById(R.id.btnSubmit).performClick();

        assertTrue(other.results.isEmpty());
        assertEquals(1, callback.results.size());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void badArgsKeepThePreviousCustomer() throws Exception {
        open("showEditPage", args(customer()));
        // An args array without a customer entry still opens the add page.
        assertEquals("Add Customer", text(open("showAddPage", new JSONArray()), R.id.lblTitle));

        // Text that fails to parse should leave the customer from the earlier edit call in place,
        // so its first name still shows.
        Dialog dialog = open("showEditPage", args("not json"));

        assertEquals("firstname value", text(dialog, R.id.txtFirstName));
    }

    @Test
    public void editCustomerMissingAKeyOrWithABadDateStillOpens() throws Exception {
        JSONObject customer = customer();
        customer.remove("city");

        Dialog dialog = open("showEditPage", args(customer));

        assertTrue(dialog.isShowing());
        assertEquals("", text(dialog, R.id.txtCity));
        assertEquals("postcode value", text(dialog, R.id.txtPostCode));

        // A date not in slash form still opens and submits, and the date falls back to "1", the
        // first spinner entry.
        dialog = open("showEditPage", args(customer().put("next_service_date", "15-03-2025")));
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("notes value", callback.last().getString("notes"));
        assertEquals("1", callback.last().getString("date"));
    }
}
