/*
 * Runs the search screen, where typing drives the list. Each change of text sends either a
 * recent-searches request or a suggestions request, and sendSearchRequest cancels the previous one
 * so only the newest reply fills the list. Each request gets its own SearchResponses listener,
 * which remembers which kind it was. On reply it replaces searchList, sets showingRecentSearches
 * and installs a new adapter together, so the click handler reads a list and a mode that match the
 * rows on screen. Every way out leads to CompanyBriefActivity through openCompanyBrief with the
 * same set of extras.
 */
package com.velrivia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.adapter.SearchListAdapter;
import com.velrivia.entity.AutoCompleteSearch;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.JsonParser;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.VelriViaApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Search screen: the user's recent searches until something is typed, then suggestions for the
 * typed text. A recent search opens its brief by id, a suggestion or the typed text by search
 * token.
 */
public class SearchActivity extends BaseDrawerActivity {

	EditText edtTxt_search;
	ListView listVw_search;
	/**
	 * Replaced, not filled, by each reply. The click handler indexes it by row position, so it
	 * must be the list the current adapter shows.
	 */
	ArrayList<AutoCompleteSearch> searchList = new ArrayList<AutoCompleteSearch>();
	/**
	 * True until a suggestions reply arrives. It decides whether a clicked row opens by id or by
	 * search token.
	 */
	boolean showingRecentSearches = true;
	/**
	 * The last request sent, cancelled when a newer one goes out.
	 */
	private Request<?> mVolleyRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		getActionBar().setTitle("Search");

		edtTxt_search = (EditText) findViewById(R.id.edtTxt_search);
		listVw_search = (ListView) findViewById(R.id.listVw_search);
		FlurryAnalyticsFR.logEvent("Search screen opened");

		listVw_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AutoCompleteSearch item = searchList.get(position);
				// A recent search opens by its id with no token; a suggestion opens by its token
				// with no id.
				if (showingRecentSearches) {
					openCompanyBrief(Constants.SearchType.RECENT_SEARCH, item.getID(), item.getTitle(), null,
							Constants.ComapanyBriefCaller.RECENT_SEARCH);
				} else {
					FlurryAnalyticsFR.logEvent("Search autocomplete click");
					openCompanyBrief(Constants.SearchType.AUTOCOMPLETE_SEARCH, null, item.getName(), item.getSearchToken(),
							Constants.ComapanyBriefCaller.SEARCH);
				}
			}
		});
		edtTxt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so text made only of spaces counts as empty and brings back the recent
				// searches.
				String text = s.toString().trim();
				if (text.length() == 0) {
					getRecentSearches();
				} else {
					getSuggestions(text);
				}
			}
		});
		edtTxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String text = edtTxt_search.getText().toString().trim();
				// Other editor actions, and Search on empty text, return false so the default
				// handling goes on. The typed text is then sent as both the name and the token.
				if (actionId != EditorInfo.IME_ACTION_SEARCH || text.length() == 0) {
					return false;
				}
				FlurryAnalyticsFR.logEvent("Search text done");
				openCompanyBrief(Constants.SearchType.AUTOCOMPLETE_SEARCH, null, text, text, Constants.ComapanyBriefCaller.SEARCH);
				return true;
			}
		});
		// Fills the list before anything is typed.
		getRecentSearches();
	}

	private void getRecentSearches() {
		Map<String, String> searchParamsMap = new HashMap<String, String>();
		searchParamsMap.put("code", VelriViaApp.get().getCode("auth_code"));
		SearchResponses searchResponses = new SearchResponses(true);
		sendSearchRequest(VelriViaApp.get().getApi().recentSearchToken(searchParamsMap, searchResponses, searchResponses));
	}

	private void getSuggestions(String text) {
		Map<String, String> searchParamsMap = new HashMap<String, String>();
		searchParamsMap.put("code", VelriViaApp.get().getCode("auth_code"));
		searchParamsMap.put("q", text);
		SearchResponses searchResponses = new SearchResponses(false);
		sendSearchRequest(VelriViaApp.get().getApi().autocompleteSearch(searchParamsMap, searchResponses, searchResponses));
	}

	/**
	 * Only the newest request may fill the list, so the one before it is cancelled.
	 */
	private void sendSearchRequest(Request<?> request) {
		// Null before the first request. Volley does not deliver a reply to a cancelled request,
		// so an older, slower answer cannot overwrite a newer one.
		if (mVolleyRequest != null) {
			mVolleyRequest.cancel();
		}
		mVolleyRequest = request;
	}

	void openCompanyBrief(Constants.SearchType searchType, String searchId, String searchName, String searchToken,
			Constants.ComapanyBriefCaller caller) {
		Intent intentBrief = new Intent(this, CompanyBriefActivity.class);
		intentBrief.putExtra("searchType", searchType);
		intentBrief.putExtra("searchId", searchId);
		intentBrief.putExtra("searchName", searchName);
		intentBrief.putExtra("searchToken", searchToken);
		// From this screen the brief is never limited to tweets.
		intentBrief.putExtra("isOnlyTweet", false);
		intentBrief.putExtra("campanyBriefCaller", caller);
		startActivity(intentBrief);
	}

	class SearchResponses implements Response.Listener<JSONObject>, Response.ErrorListener {
		/**
		 * Fixed at construction, so the reply is parsed as the kind of request that was sent even
		 * if the text has changed since.
		 */
		boolean isRecentSearch;

		SearchResponses(boolean isRecentSearch) {
			this.isRecentSearch = isRecentSearch;
		}

		@Override
		public void onResponse(JSONObject response) {
			JsonParser jsonParser = new JsonParser();
			searchList = isRecentSearch ? jsonParser.parseRecentSearch(response) : jsonParser.parseAutoCompleteSearch(response);
			showingRecentSearches = isRecentSearch;
			listVw_search.setAdapter(new SearchListAdapter(SearchActivity.this, searchList, isRecentSearch));
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	}
}
