/*
 * Reads the device's e-mail contacts, but only once READ_CONTACTS is granted, into the contacts
 * array that both the adapter and sendInvitation use. Until then the adapter wraps an empty array,
 * so the filter listener always has an adapter to call. sendInvitation joins the ticked addresses
 * into a comma-separated string and sends it with the auth code. The reply either closes the
 * screen or shows an error. Opening the screen and sending invitations are each reported through
 * sendUel.
 */
package com.velrivia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.adapter.ContactsListAdapter;
import com.velrivia.entity.DeviceContact;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.VelriViaApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * "Invite colleagues": the device's contacts that have an e-mail address, filtered by name as the
 * user types; the ticked addresses are sent to the server, which invites them.
 */
public class ShareVelriViaActivity extends Activity implements Response.Listener<JSONObject>, Response.ErrorListener {

	/**
	 * The only permission request this screen makes, so onRequestPermissionsResult does not
	 * compare the code.
	 */
	private static final int CONTACTS_PERMISSION_REQUEST = 1;

	EditText edtTxt_searchContacts;
	ListView listVw_contacts;
	/**
	 * Starts empty rather than null, so the adapter and sendInvitation work before any contacts
	 * are read.
	 */
	DeviceContact[] contacts = new DeviceContact[0];
	ContactsListAdapter contactsListAdapter;
	private Request<?> mVolleyRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_velrivia);
		getActionBar().setTitle("Invite colleagues");

		edtTxt_searchContacts = (EditText) findViewById(R.id.edtTxt_searchContacts);
		listVw_contacts = (ListView) findViewById(R.id.listVw_contacts);
		listVw_contacts.setEmptyView(findViewById(R.id.noResultsFoundTV));
		edtTxt_searchContacts.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filters what the list shows; it does not change the contacts array that
				// sendInvitation walks.
				contactsListAdapter.getFilter().filter(s.toString());
			}
		});
		findViewById(R.id.btn_sendInvitation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendInvitation();
			}
		});
		// Reported on opening with null metaData, since nothing has been sent yet.
		sendUel(Constants.UserEventTrackingType.SHARE_VELRIVIA, Constants.PARAM_INVITE_COLLEAGUE, null);

		if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		} else {
			// The adapter is set before asking, so typing while the permission prompt is open
			// still finds an adapter.
			setContactsAdapter();
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, CONTACTS_PERMISSION_REQUEST);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A denial leaves the empty list, and the list's empty view (noResultsFoundTV) is shown
		// instead.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		}
	}

	private void loadContacts() {
		List<DeviceContact> contactList = new ArrayList<DeviceContact>();
		// The query reads e-mail rows, not contacts, so a contact with two addresses appears
		// twice; rows are sorted by display name in ascending order.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS }, null, null,
				ContactsContract.Contacts.DISPLAY_NAME + " ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				contactList.add(new DeviceContact(cursor.getString(0), cursor.getString(1)));
			}
			cursor.close();
		}
		// The new array replaces the old one, and a new adapter is built over it, because the
		// adapter holds the array it was given.
		contacts = contactList.toArray(new DeviceContact[contactList.size()]);
		setContactsAdapter();
	}

	private void setContactsAdapter() {
		contactsListAdapter = new ContactsListAdapter(this, contacts);
		listVw_contacts.setAdapter(contactsListAdapter);
	}

	/**
	 * The adapter ticks the entries of the array it was given, whatever the filter shows.
	 */
	void sendInvitation() {
		StringBuilder emailIdsCSV = new StringBuilder();
		int count = 0;
		for (DeviceContact contact : contacts) {
			if (contact.isChecked()) {
				// count++ == 0 adds a comma before every address except the first: ticking a@x and
				// b@y gives "a@x,b@y" with count 2.
				emailIdsCSV.append(count++ == 0 ? "" : ",").append(contact.getEmail());
			}
		}
		// When nothing is ticked, an alert is shown and no request is sent.
		if (count == 0) {
			Common.showAlertDialog(Constants.USER_MESSAGE_BLANK_EMAIL, null, this);
		} else if (!Common.isConnectedToInternet(this)) {
			Common.showAlertDialog(Constants.USER_MESSAGE_NO_INTERNET_CONNECTION, "", this);
		} else {
			Map<String, String> shareParamsMap = new HashMap<String, String>();
			shareParamsMap.put("code", VelriViaApp.get().getCode("auth_code"));
			shareParamsMap.put(Constants.CONTACTS_CSV, emailIdsCSV.toString());
			mVolleyRequest = VelriViaApp.get().getApi().shareFrRequest(shareParamsMap, this, this);
			// Tracked as soon as the request is queued, before any reply, with the number of
			// addresses as text.
			sendUel(Constants.UserEventTrackingType.SEND_INVITATION, Constants.PARAM_SEND_INVITATION, String.valueOf(count));
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		// optString makes a missing status count as failure instead of throwing.
		if (Constants.SUCCESS.equalsIgnoreCase(response.optString(Constants.STATUS))) {
			// On success the alert is shown and the screen is closed.
			Common.showAlertDialogAndFinish(Constants.USER_MESSAGE_SHARE_FR_SUCCESS, null, this);
		} else {
			Common.showAlertDialog(Constants.USER_MESSAGE_SHARE_FR_ERROR, null, this);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Common.showAlertDialog(Constants.USER_MESSAGE_SHARE_FR_ERROR, null, this);
	}

	/**
	 * Opening the screen and sending invitations are tracked; metaData is the number invited.
	 */
	void sendUel(Constants.UserEventTrackingType type, String target, String metaData) {
		// Read from the "userID" preference; when it is absent the id sent is just "U:".
		String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userID", userID);
		paramsMap.put("targetId", userID);
		paramsMap.put("activityType", "click");
		paramsMap.put("view", Constants.PARAM_INVITE_COLLEAGUE);
		paramsMap.put("target", target);
		paramsMap.put("metaData", metaData);
		FRUserTracking.sendUELEvents(type, paramsMap);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAnalyticsFR.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAnalyticsFR.onEndSession(this);
	}
}
