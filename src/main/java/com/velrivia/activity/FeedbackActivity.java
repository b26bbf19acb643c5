/*
 * Collects a feedback category and a description and posts them to the API. Three fixed options
 * back a single-choice list. Tapping a row marks only that option as selected in the model and
 * stores its name in questionText, which starts as the first option's name. Send checks
 * connectivity and that the text is not blank, then disables the inputs, shows progress and sends
 * the request. Both callbacks turn the inputs back on, and a success response shows a thank-you
 * dialog that finishes the screen.
 */
package com.velrivia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.adapter.FeedbackOptionsAdapter;
import com.velrivia.entity.FeedbackOptions;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseDrawerActivity implements Response.Listener<JSONObject>, Response.ErrorListener {
	/**
	 * Sent as the request's "reason". Its starting value matches the first option, which starts
	 * selected.
	 */
	String questionText = "Question or Problem";
	/**
	 * Trimmed description, set when the request is built.
	 */
	String descText;
	EditText feedbackDescEditText;
	LinearLayout optionLL;
	CheckBox checkBox;
	ListView feedbackOptLV;
	FeedbackOptionsAdapter adapter;
	List<FeedbackOptions> dataList;
	TextView optionTV;
	LayoutInflater inflator;
	Button sendFeedbackBtn;
	LinearLayout feedbackTopLL;
	Request<?> mInFlightRequest;
	ProgressBar progBar_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		getActionBar().setTitle("Feedback");

		feedbackOptLV = (ListView) findViewById(R.id.feedbackOptionsListView);
		sendFeedbackBtn = (Button) findViewById(R.id.sendFeedbackBtn);
		sendFeedbackBtn.setOnClickListener(feedbackSendClicLsitener);

		feedbackDescEditText = (EditText) findViewById(R.id.edtTxt_feedbackDescription);
		feedbackTopLL = (LinearLayout) findViewById(R.id.feedbackTopLL);
		progBar_feedback = (ProgressBar) findViewById(R.id.progBar_feedback);

		dataList = new ArrayList<FeedbackOptions>();
		// Exactly one option starts selected, and it matches questionText's starting value.
		dataList.add(new FeedbackOptions("Question or Problem", true));
		dataList.add(new FeedbackOptions("Request Coverage", false));
		dataList.add(new FeedbackOptions("Ideas and Feedback", false));


		adapter = new FeedbackOptionsAdapter(getLayoutInflater(), dataList);
		feedbackOptLV.setAdapter(adapter);
		feedbackOptLV.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The choice mode sets each row's check, so it is given the model's selection.
		for (int i = 0; i < dataList.size(); i++)
			feedbackOptLV.setItemChecked(i, dataList.get(i).isSelected());
		Common.getListViewSize(feedbackOptLV);
		feedbackOptLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Clearing every other option keeps exactly one option selected in the model.
				for(int i=0; i<dataList.size();i++){
					FeedbackOptions optionModel = dataList.get(i);
					if(position == i){
						optionModel.setSelected(true);
					}else{
						optionModel.setSelected(false);
					}
				}

				FeedbackOptions model = dataList.get(position);
				questionText = model.getName();
				adapter.notifyDataSetChanged();
			}
		});
	}

	View.OnClickListener feedbackSendClicLsitener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Common.isConnectedToInternet(FeedbackActivity.this)) {
				// A description made only of whitespace trims to empty and is rejected with a
				// prompt.
				if (feedbackDescEditText.getText().toString().trim().length() > 0) {
					callSendFeedbackAPI();
				} else {
					Common.showAlertDialog("Please enter feedback", null, FeedbackActivity.this);
				}
			} else {
				Common.showAlertDialog("The Internet connection appears to be offline.", "", FeedbackActivity.this);
			}
		}
	};

	protected void callSendFeedbackAPI() {

		// "http.agent" is the platform's default user-agent string, sent along so the feedback can
		// be traced to a device.
		String userAgent = System.getProperty("http.agent");
		descText = feedbackDescEditText.getText().toString().trim();

		String subjectText;
		// A description longer than 40 characters keeps its first 39 characters plus "...". For
		// example, 50 characters become "Android : " followed by 39 characters and "...".
		if (descText.length() > 40) {
			subjectText = "Android : " + descText.substring(0, 39) + "...";
		} else {
			subjectText = "Android : " + descText;
		}

		// Disabling the inputs blocks a second send or a change of category while the request is
		// pending.
		feedbackTopLL.setEnabled(false);
		sendFeedbackBtn.setEnabled(false);
		feedbackOptLV.setEnabled(false);
		progBar_feedback.setVisibility(View.VISIBLE);

		Map<String, String> credentialsParamsMap = new HashMap<String, String>();
		credentialsParamsMap.put("reason", questionText);
		credentialsParamsMap.put("Subject", subjectText);
		credentialsParamsMap.put("Description", descText);
		credentialsParamsMap.put("code", VelriViaApp.get().getCode("auth_code"));
		credentialsParamsMap.put("userAgent", userAgent);
		// The activity itself handles both the success and the error callback.
		mInFlightRequest = VelriViaApp.get().getApi().sendFeedback(credentialsParamsMap, this, this);
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		// The inputs are turned back on so the user can retry, and the typed text stays in place.
		feedbackTopLL.setEnabled(true);
		sendFeedbackBtn.setEnabled(true);
		feedbackOptLV.setEnabled(true);
		progBar_feedback.setVisibility(View.GONE);
		Common.showAlertDialog("Error in posting feedback, please try again", null, this);
	}

	@Override
	public void onResponse(JSONObject response) {
		mInFlightRequest = null;
		feedbackTopLL.setEnabled(true);
		sendFeedbackBtn.setEnabled(true);
		feedbackOptLV.setEnabled(true);
		progBar_feedback.setVisibility(View.GONE);
		Logger.d("response success" + response);
		try {
			// Success shows the thank-you dialog, which also closes the screen.
			if (response.getString("status").equalsIgnoreCase("success")) {
				Common.showAlertDialogAndFinish("Thank you for your feedback", null, this);
			} else {
				if (response.has("message")) {
					// A validation-failure message raises the authentication alert instead of the
					// generic error.
					if (response.getString("message").contains("User Validation Failed for encodedKey")) {
						Common.showAuthenticationFailureAlert(FeedbackActivity.this, response.getString("message"));
					} else {
						Common.showAlertDialog("Error in posting feedback, please try again", null, this);
					}
				} else {
					Common.showAlertDialog("Error in posting feedback, please try again", null, this);
				}
			}
		} catch (JSONException e) {
			// For a malformed response the inputs are already back on, and no dialog is shown.
			e.printStackTrace();
		}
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
