/*
 * Shows a full-screen Android dialog for adding or editing a customer record, driven from
 * JavaScript through Cordova actions. execute stores the callback and the customer JSON from the
 * second argument. showAddPage then builds the dialog on the UI thread, pre-filling the fields in
 * edit mode. The day and month spinners drive setNextServiceDate, which shows the next future date
 * with that day and month. Submitting sends the form as JSON, and dismissing sends a close event;
 * both go through sendUpdate on the same callback, which stays open for more results.
 */
package com.CybeMex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomerPlugin extends CordovaPlugin  {
	protected static final String LOG_TAG = "AddCustomerPlugin";
	
	/**
	 * Sent as the "type" value when the dialog is dismissed, so the JS side can tell a close event
	 * from a submitted form, which carries no "type" key.
	 */
	private static int CLOSE_EVENT = 0;

	/**
	 * Set by the two show actions and used by sendUpdate for every result, so a show action must
	 * run before any submit or dismiss can report back.
	 */
	private CallbackContext browserCallback = null;
	private Dialog dialog;
	private String result = "";
		
	private Button btnSubmit;
	private Button btnClose;

	private EditText txtFirstName;
	private EditText txtLastName;
	private EditText txtMobileNumber;
	private EditText txtEmail;
	private EditText txtAddress;
	private EditText txtCounty;
	private EditText txtCity;
	private EditText txtCountry;
	private EditText txtPostCode;
	private EditText txtBoilerMake;
	private EditText txtBoilerModel;
	private EditText txtNotes;
	
	private Spinner spinnerDate;
	private Spinner spinnerMonth;
	
	private TextView txtNextServiceDate;
	
    /**
     * Parsed from args[1] on every execute call, whatever the action, but read only when the edit
     * page is built.
     */
    private JSONObject customerObj;
	private String pageName = null;

	/**
	 * Returns true for every action, including unknown ones; the real results reach JS later
	 * through browserCallback rather than through this return value.
	 */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		
		try {
            // If args has no second element, or that element is not a JSON object, the exception
            // is printed and customerObj keeps the value from the previous call.
            customerObj = new JSONObject(args.getString(1));
             System.out.println("Jordan"+customerObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
		if(action.equals("showAddPage")) {
			browserCallback = callbackContext;
			this.showAddPage("add");
		}else if(action.equals("showEditPage")) {
			browserCallback = callbackContext;
			this.showAddPage("edit");
		} else if(action.equals("close")) {
			this.closeDialog();
		}else if(action.equals("sendResult")) {
			 System.out.println("Jordan in sendResult");
		}

		return true;
	}

	/**
	 * Posts the dialog construction to the UI thread and returns "" at once, so the dialog and the
	 * view fields are not yet set when this method returns.
	 */
	public String showAddPage(String page) {
		pageName = page;
		Runnable runnable = new Runnable() {
			public void run() {
				dialog = new Dialog(cordova.getActivity(), android.R.style.Theme_Light);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(true);
				// Runs both for the Close button and for a back-press cancel (the dialog is
				// cancelable), so JS receives a close event either way.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {	
					 try {
						 JSONObject obj = new JSONObject();
			             obj.put("type", CLOSE_EVENT);
			             sendUpdate(obj, false);
			            } catch (JSONException e) {
			            	Log.d(LOG_TAG, "Should never happen");
			            }
					}
				});
				
				// Copies the window's current attributes, sets both dimensions to MATCH_PARENT so
				// the dialog fills the screen, and applies them after show().
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		        dialog.setContentView(R.layout.activity_add_customer_plugin);
		        dialog.show();
		        dialog.getWindow().setAttributes(lp);
		        
		        btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
		        btnClose = (Button) dialog.findViewById(R.id.btnClose);
		        
		        TextView lblPageTitle = (TextView) dialog.findViewById(R.id.lblTitle);
		        
		        txtFirstName = (EditText) dialog.findViewById(R.id.txtFirstName);
		        txtLastName = (EditText) dialog.findViewById(R.id.txtLastName);
		        txtMobileNumber = (EditText) dialog.findViewById(R.id.txtMobilenumber);
		        txtEmail = (EditText) dialog.findViewById(R.id.txtEmail);
		        txtAddress = (EditText) dialog.findViewById(R.id.txtAddress);
		        txtCounty = (EditText) dialog.findViewById(R.id.txtCounty);
		        txtCity = (EditText) dialog.findViewById(R.id.txtCity);
		        txtCountry = (EditText) dialog.findViewById(R.id.txtCountry);
		        txtPostCode = (EditText) dialog.findViewById(R.id.txtPostCode);
		        txtNextServiceDate = (TextView) dialog.findViewById(R.id.txtNextServiceDate);
		        
		        txtBoilerMake = (EditText) dialog.findViewById(R.id.txtBoilerMake);
		        txtBoilerModel = (EditText) dialog.findViewById(R.id.txtBoilerModel);
		        txtNotes = (EditText) dialog.findViewById(R.id.txtNotes);
		       
		        spinnerDate = (Spinner) dialog.findViewById(R.id.spinnerDate);
		        spinnerMonth = (Spinner) dialog.findViewById(R.id.spinnerMonth);
		        
		        cordova.getActivity().getResources().getStringArray(R.array.array_days);
		        cordova.getActivity().getResources().getStringArray(R.array.array_month);
		        
		        // Any page value other than "add" builds the edit page.
		        if(pageName.equals("add")){
			        lblPageTitle.setText("Add Customer");
		        }else{
		        	lblPageTitle.setText("Edit Customer");
			        try {
			        	txtFirstName.setText(customerObj.optString("firstname"));
			        	txtLastName.setText(customerObj.optString("lastname"));
			        	txtMobileNumber.setText(customerObj.optString("mobile_no"));
			        	txtEmail.setText(customerObj.optString("email_id"));
			        	txtAddress.setText(customerObj.optString("address"));
			        	txtCity.setText(customerObj.optString("city"));
			        	txtCounty.setText(customerObj.optString("county"));
			        	txtCountry.setText(customerObj.optString("country"));
			        	txtPostCode.setText(customerObj.optString("postcode"));
			        	txtNextServiceDate.setText(customerObj.optString("next_service_date"));
			        	
			        	txtBoilerMake.setText(customerObj.optString("boiler_make"));
			        	txtBoilerModel.setText(customerObj.optString("boiler_model"));
			        	txtNotes.setText(customerObj.optString("notes"));
	
			        	// next_service_date must be "day/month..." with numeric parts. The 1-based
			        	// values become 0-based spinner positions, so "15/3/2024" selects
			        	// positions 14 and 2. A missing value, a non-numeric part or a missing "/"
			        	// is caught below, and a spinner not yet set keeps its position.
			        	spinnerDate.setSelection(Integer.parseInt(getDateFromServiceDate(customerObj.getString("next_service_date")))-1);
			        	spinnerMonth.setSelection(Integer.parseInt(getMonthFromServiceDate(customerObj.getString("next_service_date")))-1);
			        	
			        	// The spinner listeners are attached only further down, so the label is
			        	// computed here from the restored positions; this replaces the raw
			        	// next_service_date text set above with a recomputed date.
			        	setNextServiceDate();
					} catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
		        }
		       
		        // Each change to either spinner recomputes the next-service label.
		        spinnerDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	     		    @Override
	     		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	     		        // On selecting a spinner item
	     		    	setNextServiceDate();
	     		    }
	     		    @Override
	     		    public void onNothingSelected(AdapterView<?> arg0) {
	     		    }
	     		   });
		        
		        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	     		    @Override
	     		    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	     		        // On selecting a spinner item
	     		    	setNextServiceDate();
	     		    }
	     		    @Override
	     		    public void onNothingSelected(AdapterView<?> arg0) {
	     		    }
	     		   });
		        
		        // The dialog stays open after a submit; the callback gets the form and keeps
		        // listening for further results.
		        btnSubmit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {	      			
							 JSONObject obj = new JSONObject();
		        			
					         obj.put("firstname", txtFirstName.getText());
					         obj.put("lastname", txtLastName.getText());
					         obj.put("email_id", txtEmail.getText());
					         obj.put("mobile_no", txtMobileNumber.getText());
					         obj.put("address", txtAddress.getText());
					         obj.put("city", txtCity.getText());
					         obj.put("country", txtCountry.getText());
					         obj.put("county", txtCounty.getText());
					         obj.put("postcode", txtPostCode.getText());
					         obj.put("boiler_make", txtBoilerMake.getText());
					         obj.put("boiler_model", txtBoilerModel.getText());
					         obj.put("notes", txtNotes.getText());
					         obj.put("reminder_on", "1");
					         // Spinner positions are 0-based, so the values sent are 1-based
					         // strings: position 0 of spinnerDate sends "1", and position 11 of
					         // spinnerMonth sends "12".
					         obj.put("date", String.valueOf(spinnerDate.getSelectedItemPosition()+1));
					         obj.put("month", String.valueOf(spinnerMonth.getSelectedItemPosition()+1));
					         // Built from the spinners' display items rather than their positions,
					         // in the form "<month item> <day item>".
					         obj.put("service_date",spinnerMonth.getSelectedItem()+" "+spinnerDate.getSelectedItem());
					         sendUpdate(obj, true);
					        } catch (JSONException e) {
					            Log.d(LOG_TAG, "Should never happen");
					        }
					}       
			});
		        
		        btnClose.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						closeDialog();
					}
				});
			}
		};

		this.cordova.getActivity().runOnUiThread(runnable);
		
		return "";
	}
	
	/**
	 * Sends an update back to the JS from the add plugin.
	 *
	 * @param obj the data to return
	 * @param keepCallback ignored; the callback is always kept
	 */
	private void sendUpdate(JSONObject obj, boolean keepCallback) {
		PluginResult result = new PluginResult(PluginResult.Status.OK, obj);
		// Keeping the callback lets one show call deliver several results: any number of submits
		// followed by the close event.
		result.setKeepCallback(true);
		this.browserCallback.sendPluginResult(result);
	}

	private void goBack() {
		 
	}
	
	/**
	 * Dismissing fires the onDismiss listener, which sends the close event; before any dialog has
	 * been created this does nothing.
	 */
	private void closeDialog() {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}
	
	/**
	 * Returns the field after the first "/"; input with no "/" throws
	 * ArrayIndexOutOfBoundsException, which the edit-page caller catches.
	 */
	private String getMonthFromServiceDate(String serviceDate) {
		String[] separated = serviceDate.split("/");
		System.out.println("jordan"+separated[1]);
		return separated[1];
	}
	
	/**
	 * Returns the text before the first "/", or the whole string if it has none.
	 */
	private String getDateFromServiceDate(String serviceDate) {
		String[] separated = serviceDate.split("/");
		return separated[0];
	}
	   
	/**
	 * Writes the next date with the selected day and month that falls strictly after today, as
	 * "d/m/yyyy", the same form the edit page parses back. Both months in the comparison are
	 * 0-based, like Calendar.MONTH.
	 */
	private void setNextServiceDate() {
		Calendar c = Calendar.getInstance();
		System.out.println("Current time => "+c.getTime());
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		int selectedDate = spinnerDate.getSelectedItemPosition()+1;
		int selectedMonth = spinnerMonth.getSelectedItemPosition();
		
		String dateThisYear = String.valueOf(selectedDate)+"/"+String.valueOf(selectedMonth+1)+"/"+year;
		
		// If today is 10 March (month 2), a February selection (1) falls next year and an April
		// selection (3) falls this year.
		if(selectedMonth<month) {
			txtNextServiceDate.setText(String.valueOf(selectedDate)+"/"+String.valueOf(selectedMonth+1)+"/"+(year+1));
		} else if(selectedMonth>month) {
			txtNextServiceDate.setText(dateThisYear);
		} else { 
			  System.out.println("Jordan"+String.valueOf(selectedDate)+String.valueOf(day)+"||"+String.valueOf(selectedMonth)+String.valueOf(month));
			  // For the current month, today's own day counts as passed: on 10 March, selecting 10
			  // gives next year and selecting 11 gives this year.
			  if(selectedDate<=day) {
			  	txtNextServiceDate.setText(String.valueOf(selectedDate)+"/"+String.valueOf(selectedMonth+1)+"/"+(year+1));
			  } else {
				  txtNextServiceDate.setText(dateThisYear);
			  }
		 }
	}

}
