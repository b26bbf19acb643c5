/*
 * Backs a navigation drawer list of monitors split into sections by header entries, and lets the
 * user favourite or unfavourite a monitor from its row. Tapping the star changes the list at once:
 * markFav copies the monitor into the favourites section, and markUnFav removes that copy. It then
 * sends a request whose HomeScreenResponses listener rolls the change back if the server refuses
 * or the request fails. The list is shared by the adapter, the click listeners and the replies,
 * and after each change it is written to internal storage under "favMonitorObj". Tapping a title
 * closes the drawer and opens MonitorBriefActivity for that monitor.
 */
package com.velrivia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivia.activity.HomeScreenActivity;
import com.velrivia.activity.MonitorBriefActivity;
import com.velrivia.entity.FavMonitor;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NavDrawerAdapter extends BaseAdapter {
	Context _context;
	/**
	 * Ordered list shared by all methods. getView treats entries with a monitor type as headers,
	 * while markFav and markUnFav find headers as entries without a monitor id. Both of those
	 * change the list in place.
	 */
	List<FavMonitor> _mList;
	DrawerLayout _mDrawerLayout;
	/**
	 * Sent as the "code" parameter of both favourite requests.
	 */
	private String _authCode;
	/**
	 * Holds only the most recent favourite or unfavourite request.
	 */
	Request<?> mVolleyRequest;
	LayoutInflater inflater;
	
	public NavDrawerAdapter(Context context,
			List<FavMonitor> mList,String authCode,DrawerLayout mDrawerLayout) {
		this._context = context;
		this._mList = mList;
		this._authCode = authCode;
		this._mDrawerLayout = mDrawerLayout;
	}

	@Override
	public int getCount() {
		return _mList.size();
	}

	@Override
	public Object getItem(int position) {
		return _mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = null;
		// A fresh row is built on every call, and convertView is not reused. A typed entry at
		// position 0 is drawn as an empty View, so the first section shows no title.
		FavMonitor m = _mList.get(position);

		if (m.getMonitorType() != null) {
			if (position == 0){
				 rowView = new View(_context);
			} else {
			inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.drawer_list_subheader, parent,
					false);
			TextView txtTitle = (TextView) rowView
					.findViewById(R.id.txtVw_drawer_header);
			txtTitle.setText(m.getMonitorType().toUpperCase());
			}
		} else {
			inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.drawer_list_item, parent, false);
			final TextView txtTitle = (TextView) rowView
					.findViewById(R.id.txtVw_drawer_title);
			final ImageButton imgBtn_fav = (ImageButton) rowView
					.findViewById(R.id.imgBtn_fav);
			// The position is captured so both listeners look the entry up in _mList only when
			// clicked.
			final Integer pos = position;
			imgBtn_fav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Offline taps do nothing, and the star keeps its current state.
					if (Common.isConnectedToInternet(_context)){
					FavMonitor fm = _mList.get(pos);
					if (fm.getIsFavorite() != null) {
						if (fm.getIsFavorite()) {
							if (Common.isConnectedToInternet(_context)){
								// The request is built with the clicked position before markUnFav
								// changes the list. A refusal then calls markFav(position - 1),
								// one row above the clicked one.
								markMonitorAsUnFav(pos, fm);
								markUnFav(pos);
							}
						} else {
							if (Common.isConnectedToInternet(_context)){
							// The favourites section is updated before the request, so a rejected
							// request has to be rolled back in parseFavResponse. markFav takes the
							// row's index after it inserts the favourites header at index 1.
							int at = _mList.get(1).getMonitorType().equalsIgnoreCase("FAVORITE MONITORS") ? pos : pos + 1;
							// Example: with the favourites header present and the monitor at row
							// 5, at is 5 and the posted copy later pushes the original to 6.
							// markMonitorAsFav runs before that copy, so a refusal's
							// markUnFav(position + 1) reaches row 6, the original.
							markFav(at);
							markMonitorAsFav(at, fm);
							}
						}
					}
					}
				}
			});
			txtTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The drawer closes first and the screen change waits 300 ms on this thread's
					// looper. The entry is read from _mList when the runnable runs, not at the
					// click.
					_mDrawerLayout.closeDrawer(Gravity.LEFT);
					Handler handler = new Handler();
					  Runnable r = new Runnable() {
				          public void run() {
								// Logs a monitor-brief-accessed tracking event, then opens
								// MonitorBriefActivity with extras "monitorID" and "MonitorName".
								sendUelEvents(_mList.get(pos).getMonitorId());
						
								Intent intent = new Intent(_context,
										MonitorBriefActivity.class);
								intent.putExtra("monitorID", _mList
										.get(pos).getMonitorId());
								intent.putExtra("MonitorName", _mList
										.get(pos).getMonitorName());
								_context.startActivity(intent);
								if (_context instanceof HomeScreenActivity) {
								}
				          }
				      };       

				  handler.postDelayed(r, 300);
					
				}
			});
			txtTitle.setText(m.getMonitorName());
			// The star follows the entry's favourite flag, which markFav and markUnFav set before
			// the list is redrawn.
			if (m.getIsFavorite()) {
				imgBtn_fav.setImageResource(R.drawable.ic_fav_selected);
			} else {
				imgBtn_fav.setImageResource(R.drawable.ic_fav_unselected);
			}
		}
		return rowView;
	}

		/**
		 * Logs an analytics event and sends the favourite request with the auth code and the
		 * monitor id as "refersTo". The reply goes to a HomeScreenResponses that carries the row
		 * index used for any rollback.
		 */
		private void markMonitorAsFav(int position, FavMonitor fm) {

			sendToFlurry("Monitor marked favourite", fm.getMonitorId());
		Map<String, String> monitorParamsMap = new HashMap<String, String>();
		monitorParamsMap.put("code", _authCode);
		monitorParamsMap.put("refersTo", fm.getMonitorId());

		HomeScreenResponses homeScreenResponses = new HomeScreenResponses(
				HomeScreenResponses.MARK_MONITOR_FAV_RESPONSE, position);

		mVolleyRequest = VelriViaApp.get().getApi()
				.markMonitorAsFav(monitorParamsMap, homeScreenResponses,
						homeScreenResponses);
	}
 
	/**
	 * Unfavouriting sends the favourite item id that parseFavResponse stored from the server's
	 * "id", not the monitor id.
	 */
	private void markMonitorAsUnFav(int position, FavMonitor fm) {
		sendToFlurry("Monitor marked unfavourite", fm.getMonitorId());
		Map<String, String> monitorParamsMap = new HashMap<String, String>();
		monitorParamsMap.put("code", _authCode);
		monitorParamsMap.put("itemId", fm.getFavoriteUserItemId());

		HomeScreenResponses homeScreenResponses = new HomeScreenResponses(
				HomeScreenResponses.MARK_MONITOR_UNFAV_RESPONSE, position);

		mVolleyRequest = VelriViaApp.get().getApi()
				.markMonitorAsUnFav(monitorParamsMap, homeScreenResponses,
						homeScreenResponses);
	}

	/**
	 * One instance per request serves as both the success and the error listener. requestCode
	 * picks the handler, and position is the row index given when the request was sent.
	 */
	public class HomeScreenResponses implements Response.Listener<JSONObject>,
			Response.ErrorListener {
		public static final int MARK_MONITOR_FAV_RESPONSE = 1;
		public static final int MARK_MONITOR_UNFAV_RESPONSE = 2;
		int requestCode = 0;
		int position = 0;

		public HomeScreenResponses(int requestCode, int position) {
			this.requestCode = requestCode;
			this.position = position;
		}

		@Override
		public void onResponse(JSONObject response) {
			Logger.d("response success --  " + response);

			// Code 1 goes to parseFavResponse and code 2 to parseUnFavResponse; any other code
			// does nothing.
			switch (requestCode) {
			case 1:
				parseFavResponse(response, position);
				break;
			case 2:
				parseUnFavResponse(response, position);
			default:
				break;
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A request that fails is rolled back as a refused one.
			if (requestCode == MARK_MONITOR_FAV_RESPONSE)
				markUnFav(position + 1);
			else if (requestCode == MARK_MONITOR_UNFAV_RESPONSE)
				markFav(position - 1);
		}
	}

	/**
	 * On a success status, takes the first element of "data". If it has an "id", that id is stored
	 * as the favourite item id on every entry whose monitor id equals its "refersTo", so the
	 * original row and its favourites copy can both be unfavourited later. The list is then
	 * cached. A missing key or malformed JSON throws, the exception is swallowed and the cache
	 * write is skipped.
	 */
	private void parseFavResponse(JSONObject response, int position) {
		try {
			if (response.getString("status").equalsIgnoreCase(
					"success")) {
				JSONObject dataObj = response.getJSONArray(
						"data").getJSONObject(0);
				if (dataObj.has("id")) {
					for (int i = 0; i < _mList.size(); i++) {
						FavMonitor f = _mList.get(i);
						if (f.getMonitorId() != null) {
							String mID = dataObj.getString("refersTo");
							if (f.getMonitorId().equals(mID)) {
								_mList.get(i).setFavoriteUserItemId(
										dataObj.getString("id"));
							}
						}
					}
				}
				notifyDataSetChanged();
			} else {
				// A rejected favourite is rolled back one place later, since markFav has copied
				// the monitor into the favourites section above it.
				markUnFav(position + 1);

			}
			CacheData.writeToInternalStorage(_mList, "favMonitorObj");
		} catch (Exception e) {
		}
	}

	/**
	 * Only a non-success status acts, copying the monitor back into favourites. A success leaves
	 * the list as markUnFav already set it.
	 */
	private void parseUnFavResponse(JSONObject response, int position) {
		try {
			if (!response.getString("status")
					.equalsIgnoreCase("success")) {
				markFav(position - 1);

			}
		} catch (Exception e) {
			Logger.e(e.getLocalizedMessage());
		}
	}

	/**
	 * Inserts the favourites header at index 1 when the entry there has another type, the same
	 * first step markFav takes. It reads index 1, so the list needs at least two entries.
	 */
	private void revertToFav(int position) {
		if (!_mList.get(1).getMonitorType()
				.equalsIgnoreCase("FAVORITE MONITORS")) {
			FavMonitor favMonitor = new FavMonitor();
			favMonitor.setMonitorType("FAVORITE MONITORS");
			_mList.add(1, favMonitor);
		}
	}

	/**
	 * Makes sure a "FAVORITE MONITORS" header is at index 1, which needs at least two entries,
	 * then copies the monitor to the end of the favourites section, posted to the main looper.
	 */
	private void markFav(int position) {
		final int pos = position;
		if (!_mList.get(1).getMonitorType()
				.equalsIgnoreCase("FAVORITE MONITORS")) {
			FavMonitor favMonitor = new FavMonitor();
			favMonitor.setMonitorType("FAVORITE MONITORS");
			_mList.add(1, favMonitor);
		}
		// Runs on the main looper, where the list is drawn and the replies change it too.
		Runnable thread = new Runnable(){
		    @Override
		    public void run() {
				// The row at pos is flagged favourite, and the same object is then inserted again.
				// The favourites copy and the original row therefore share their state.
				FavMonitor fm = _mList.get(pos);
				fm.setIsFavorite(true);
				_mList.get(pos).setIsFavorite(true);
				// index counts headers seen so far. Example: [h0, FAV, M1, h2, M2] with pos 4
				// counts h0 and FAV, then at h2 inserts M2 at index 3, giving [h0, FAV, M1, M2,
				// h2, M2].
				int index = 0;
				// Insert the monitor in front of the third header, i.e. at the end of the favourites section
				for (int i = 0; i < _mList.size(); i++) {
					FavMonitor f = _mList.get(i);
					if(f.getMonitorId()==null){
						if(index==0){
							index=1;
						}else if(index==1){
							index =2;
						}else if(index==2){
							// If pos lands on a header, the entry after it is the one that gets
							// copied.
							if(fm.getMonitorId()==null){
								FavMonitor fav=_mList.get(pos+1);
								fav.setIsFavorite(true);
								_mList.add(i,fav);
							}else{
								_mList.add(i, fm);	
							}
							// Setting index to 3 keeps later headers, including the one just
							// shifted to i + 1, from inserting again.
							index=3;
						}
					}
				}
				if( _mList==null){
					 _mList = (List<FavMonitor>) CacheData.readFromInternalStorage("favMonitorObj");				
				}
				// The list is cached before the redraw. The redraw is posted as a second message,
				// so it runs after this one.
				CacheData.writeToInternalStorage(_mList, "favMonitorObj");
				// notifyDataSetChanged is posted after this change.
				Handler mainHandler = new Handler(_context.getMainLooper());

				Runnable myRunnable = new Runnable() {
				@Override
				public void run() {
				notifyDataSetChanged();
				 }
				};
				mainHandler.post(myRunnable);
		    }
		};
		// Posting defers the copy until the caller returns. By then markMonitorAsFav has already
		// sent its request with the earlier index.
		new Handler(_context.getMainLooper()).post(thread);
	}

	/**
	 * Reads the monitor id at position and scans for entries with that id. The first match is
	 * removed, and the next match gets its favourite flag cleared. tempFavMonitorList is the same
	 * list object as _mList, so the removal changes _mList directly.
	 */
	private void markUnFav(int position) {

		String mID = _mList.get(position).getMonitorId();
		List<FavMonitor> tempFavMonitorList = _mList;
		Boolean isFirst = true;
		for (int i = 0; i < _mList.size(); i++) {
			FavMonitor f = _mList.get(i);
			if ((f.getMonitorId() != null) && f.getMonitorId().equals(mID)) {
				if(isFirst){
				tempFavMonitorList.remove(f);
				isFirst=false;
				}else{
				isFirst=true;	
				tempFavMonitorList.get(i).setIsFavorite(false);}
			}
		}		

		// Drop the favourites header when no favourite is left under it
		if (_mList.get(2).getMonitorId() == null) {
			// Example: unfavouriting M in [h0, FAV, M, h2, M] leaves [h0, FAV, h2, M]. Index 2 is
			// then a header, so FAV at 1 is removed.
			tempFavMonitorList.remove(1);
		}		
		_mList = tempFavMonitorList;
		Logger.d("extendedFavMonitorList.size() --  " + String.valueOf(_mList.size()));
		if( _mList==null){
			 _mList = (List<FavMonitor>) CacheData.readFromInternalStorage("favMonitorObj");

		}
		// Redraws, then caches the changed list.
		notifyDataSetChanged();
		CacheData.writeToInternalStorage(_mList, "favMonitorObj");
	}
	/**
	 * Logs an analytics event whose only parameter is the monitor id.
	 */
	void sendToFlurry(String eventName, String monitorID){
		Map<String,String> flurryParams  = new java.util.HashMap<String, String>();
		flurryParams.put("monitorID", monitorID);
		 FlurryAnalyticsFR.logEvent(eventName, flurryParams);
	}

	void sendUelEvents(String monitorID){
		// The user id comes from preferences with "U:" in front, and a missing id gives just "U:".
		String userID = "U:"+VelriViaApp.get().getPref().getString("userID", "");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("targetId", monitorID);
		paramsMap.put("view", "monitorList");
		paramsMap.put("activityType", "Monitor");
		paramsMap.put("userID", userID);
		FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.MONITOR_BRIEF_ACCESSED, paramsMap);
	}
}
