/*
 * Runs the sign-in screen: every sign-in request goes through the app's shared API object, and the
 * activity itself is both Volley listeners for the reply. signIn records the kind of request in
 * signInType before sending. onResponse uses that value to choose the failure message, and
 * onSignedIn uses it to choose which tracking events to send. A successful reply must carry
 * data.code and data.userId; onSignedIn stores both, reports the sign-in and then leaves for the
 * home screen or the linked screen. The access-code request has its own listener pair, so its
 * reply never reaches the sign-in handlers.
 */
package com.velrivia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.CustomURLScheme;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.JsonParser;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.VelriViaApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sign-in screen, the launcher and the target of velrivia:// links. A stored auth code signs in
 * again on its own; otherwise the user signs in with username and password or with an access
 * code, which can be requested by e-mail. A signed-in user goes on to the home screen, or to the
 * screen a link names.
 */
public class LoginActivity extends Activity implements Response.Listener<JSONObject>, Response.ErrorListener {

	EditText edtTxt_username;
	EditText edtTxt_password;
	EditText edtTxt_accessCode;
	/**
	 * Set INVISIBLE rather than GONE while a request runs, so the form keeps its place in the
	 * layout behind the progress bar.
	 */
	View scrVw_loginForm;
	ProgressBar progBar_login;
	/**
	 * The sign-in the pending reply belongs to: user name, access code or the stored auth code.
	 */
	Constants.VolleyRequestType signInType;
	/**
	 * Holds the most recent request started from this screen, whether a sign-in or an access-code
	 * request.
	 */
	private Request<?> mVolleyRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getActionBar().setTitle("VelriVia");

		edtTxt_username = (EditText) findViewById(R.id.edtTxt_username);
		edtTxt_password = (EditText) findViewById(R.id.edtTxt_password);
		edtTxt_accessCode = (EditText) findViewById(R.id.edtTxt_accessCode);
		scrVw_loginForm = findViewById(R.id.scrVw_loginForm);
		progBar_login = (ProgressBar) findViewById(R.id.progBar_login);

		findViewById(R.id.btn_signIn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signInWithUserName();
			}
		});
		findViewById(R.id.btn_signInWithCode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signInWithAccessCode();
			}
		});
		findViewById(R.id.btn_getAccessCode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGetAccessCodeDialog();
			}
		});
		FlurryAnalyticsFR.logEvent(Constants.FLURRY_LOGIN_SCREEN_OPENED);

		// With a stored code the form is skipped and the token sign-in starts at once; if that
		// sign-in is refused, onResponse clears the code and shows the form again.
		String storedCode = VelriViaApp.get().getCode(Constants.USER_AUTH_CODE);
		if (storedCode != null) {
			Map<String, String> tokenParamsMap = new HashMap<String, String>();
			tokenParamsMap.put(Constants.PARAM_TOKEN, storedCode);
			signIn(Constants.VolleyRequestType.TOKEN_SIGNIN, tokenParamsMap);
		}
	}

	void signInWithUserName() {
		String userName = edtTxt_username.getText().toString().trim();
		String password = edtTxt_password.getText().toString();
		// Only the user name is trimmed, so spaces around a password are sent as typed; an empty
		// field stops here with an alert and sends nothing.
		if (userName.length() == 0 || password.length() == 0) {
			Common.showAlertDialog(Constants.USER_MESSAGE_EMPTY_USERNAME, Constants.USER_MESSAGE_EMPTY_FIELD, this);
			return;
		}
		Map<String, String> credentialsParamsMap = new HashMap<String, String>();
		credentialsParamsMap.put(Constants.PARAM_USERNAME, userName);
		credentialsParamsMap.put(Constants.PARAM_PASSWORD, password);
		signIn(Constants.VolleyRequestType.USER_NAME_SIGNIN, credentialsParamsMap);
	}

	void signInWithAccessCode() {
		String accessCode = edtTxt_accessCode.getText().toString().trim();
		if (accessCode.length() == 0) {
			Common.showAlertDialog(Constants.USER_MESSAGE_EMPTY_ACCESS_CODE, Constants.USER_MESSAGE_EMPTY_FIELD, this);
			return;
		}
		Map<String, String> credentialsParamsMap = new HashMap<String, String>();
		credentialsParamsMap.put(Constants.PARAM_TOKEN, accessCode);
		signIn(Constants.VolleyRequestType.CODE_SIGNIN, credentialsParamsMap);
	}

	private void signIn(Constants.VolleyRequestType type, Map<String, String> paramsMap) {
		// When there is no connection, signInType and the progress view are left untouched, so an
		// earlier pending type is not overwritten.
		if (!Common.isConnectedToInternet(this)) {
			Common.showAlertDialog(Constants.USER_MESSAGE_NO_INTERNET_CONNECTION, "", this);
			return;
		}
		// Set before the request is queued, because the reply arrives later on this same listener
		// and must be matched to the kind of sign-in that produced it.
		signInType = type;
		showProgress(true);
		// Any type other than user name or access code, which from this class means TOKEN_SIGNIN
		// from onCreate, goes to the token endpoint.
		if (type == Constants.VolleyRequestType.USER_NAME_SIGNIN) {
			mVolleyRequest = VelriViaApp.get().getApi().signingUserName(paramsMap, this, this);
		} else if (type == Constants.VolleyRequestType.CODE_SIGNIN) {
			mVolleyRequest = VelriViaApp.get().getApi().signingCode(paramsMap, this, this);
		} else {
			mVolleyRequest = VelriViaApp.get().getApi().signingToken(paramsMap, this, this);
		}
	}

	private void showProgress(boolean inProgress) {
		progBar_login.setVisibility(inProgress ? View.VISIBLE : View.GONE);
		scrVw_loginForm.setVisibility(inProgress ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			// Only a status equal to SUCCESS, ignoring case, signs in. A missing status or data
			// object, or an exception thrown inside onSignedIn, is logged and falls through to the
			// failure handling below.
			if (response.getString(Constants.STATUS).equalsIgnoreCase(Constants.SUCCESS)) {
				onSignedIn(response.getJSONObject("data").getString("code"), response);
				return;
			}
		} catch (Exception e) {
			Logger.e("Sign-in reply not read: " + e);
		}
		// Every failure restores the form. The message depends on which sign-in was pending.
		showProgress(false);
		if (signInType == Constants.VolleyRequestType.USER_NAME_SIGNIN) {
			Common.showAlertDialog(Constants.USER_MESSAGE_WRONG_USERNAME, Constants.USER_MESSAGE_INVALID_CREDENTIALS, this);
		} else if (signInType == Constants.VolleyRequestType.CODE_SIGNIN) {
			Common.showAlertDialog(Constants.USER_MESSAGE_WRONG_ACCESS_CODE, Constants.USER_MESSAGE_INVALID_CREDENTIALS, this);
		} else {
			// The stored sign-in was refused, so the form asks again.
			VelriViaApp.get().setCode(null);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// One generic message covers every sign-in type; unlike a refused token sign-in, this path
		// leaves the stored code in place.
		showProgress(false);
		Common.showAlertDialog(Constants.USER_MESSAGE_ERROR, "", this);
	}

	/**
	 * Stores what every later screen reads, reports the sign-in, then opens the app.
	 */
	private void onSignedIn(String code, JSONObject response) throws Exception {
		// userId is read before anything is stored, so a reply without it throws here and nothing
		// has been saved yet.
		String userID = response.getJSONObject("data").getString("userId");
		VelriViaApp.get().setCode(code);
		// commit writes the preference synchronously, so the user id is saved before the next
		// screen starts.
		VelriViaApp.get().getPref().edit().putString(Constants.USER_ID, userID).commit();
		new JsonParser().parseAuthenticationUserData(response);

		// The enterprise id just stored decides whether analytics are sent from here on.
		FlurryAnalyticsFR.initaliseEnterpriseId();
		FlurryAnalyticsFR.setUserId(userID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Both branches send the id prefixed with "U:", so userId 42 is sent as "U:42"; a manual
		// sign-in also adds targetId and activityType.
		paramsMap.put("userID", "U:" + userID);
		if (signInType == Constants.VolleyRequestType.TOKEN_SIGNIN) {
			FlurryAnalyticsFR.logEvent(Constants.FLURRY_AUTOLOGIN);
			FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.AUTOMATIC_LOGIN, paramsMap);
		} else {
			FlurryAnalyticsFR.logEvent(Constants.FLURRY_USER_SIGNED_IN);
			// signInType is either user name or access code here, because the token case took the
			// other branch.
			FlurryAnalyticsFR.logEvent(signInType == Constants.VolleyRequestType.USER_NAME_SIGNIN
					? Constants.FLURRY_USER_LOGEEDIN_USERNAME : Constants.FLURRY_USER_LOGEEDIN_ACCESS_CODE);
			paramsMap.put("targetId", "U:" + userID);
			paramsMap.put("activityType", "login");
			FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.USER_LOGGED_IN, paramsMap);
		}

		Uri link = getIntent().getData();
		// Only a VIEW intent that carries data counts as a link; any other start, such as the
		// launcher, goes to the home screen with the code as an extra.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && link != null) {
			// Routes the link and finishes this screen.
			new CustomURLScheme(this, link.toString(), this).parseCustomURl();
		} else {
			Intent homeIntent = new Intent(this, HomeScreenActivity.class);
			homeIntent.putExtra(Constants.USER_AUTH_CODE, code);
			startActivity(homeIntent);
			// finish keeps this screen out of the back stack, so Back on the home screen does not
			// return to sign-in.
			finish();
		}
	}

	void showGetAccessCodeDialog() {
		// A new input box and dialog are built on each tap, so an address typed earlier is not
		// kept.
		final EditText emailBox = new EditText(this);
		emailBox.setHint("E-mail");
		emailBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Get an access code");
		builder.setView(emailBox);
		builder.setNegativeButton(Constants.USER_MESSAGE_CANCEL, null);
		builder.setPositiveButton(Constants.USER_MESSAGE_OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The address is trimmed before checking, so text made only of spaces counts as
				// empty.
				requestAccessCode(emailBox.getText().toString().trim());
			}
		});
		builder.show();
	}

	/**
	 * The server e-mails an access code to the address; its reply message is shown either way.
	 */
	void requestAccessCode(String email) {
		// The checks run in order (empty, address pattern, connection); the first one that fails
		// shows its alert and no request is sent.
		if (email.length() == 0) {
			Common.showAlertDialog(Constants.USER_MESSAGE_ENTER_EMAIL, Constants.USER_MESSAGE_EMPTY_FIELD, this);
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			Common.showAlertDialog(Constants.USER_MESSAGE_INVALID_EMAIL, null, this);
		} else if (!Common.isConnectedToInternet(this)) {
			Common.showAlertDialog(Constants.USER_MESSAGE_NO_INTERNET_CONNECTION, "", this);
		} else {
			Map<String, String> accessCodeParamsMap = new HashMap<String, String>();
			accessCodeParamsMap.put(Constants.PARAM_EMAIL, email);
			accessCodeParamsMap.put(Constants.PARAM_PORTAL_URL, Constants.URL_PORTAL);
			showProgress(true);
			AccessCodeResponses accessCodeResponses = new AccessCodeResponses();
			// A separate listener pair, so this reply neither reads signInType nor runs the
			// sign-in success or failure handling.
			mVolleyRequest = VelriViaApp.get().getApi().getAccessCode(accessCodeParamsMap, accessCodeResponses, accessCodeResponses);
		}
	}

	class AccessCodeResponses implements Response.Listener<JSONObject>, Response.ErrorListener {

		@Override
		public void onResponse(JSONObject response) {
			showProgress(false);
			// optString gives an empty string when the reply has no message, so the dialog is
			// still shown.
			Common.showAlertDialog(response.optString("message"), null, LoginActivity.this);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			showProgress(false);
			Common.showAlertDialog(Constants.USER_MESSAGE_ERROR, "", LoginActivity.this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session is opened here and closed in onStop, so it matches the time the
		// screen is visible.
		FlurryAnalyticsFR.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAnalyticsFR.onEndSession(this);
	}
}
