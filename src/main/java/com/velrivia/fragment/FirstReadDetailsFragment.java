/*
 * Shows the detail page for one document, starting with the header data held in the Document given
 * to newInstance. On each resume, a worker thread reads any cached DocDetail, and the UI thread
 * then shows it and requests fresh detail from the API when the device is online. The JSON reply
 * in onResponse is parsed, cached and rendered into one container as summary, quotes, related
 * tweets, related companies and related topics. Bookmark state comes from a separate bookmark
 * cache or the document itself, and the share and bookmark buttons act only once a detail with a
 * summary and a document URL are present. The fields _doc, docDetail and isDataFromCache are
 * shared by the UI callbacks, the cache threads and the network callbacks.
 */
package com.velrivia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.velrivia.activity.BookMarkDetailActivity;
import com.velrivia.activity.CompanyBriefActivity;
import com.velrivia.activity.FirstReadDetailActivity;
import com.velrivia.activity.WebViewActivity;
import com.velrivia.entity.BookMarkCache;
import com.velrivia.entity.DocDetail;
import com.velrivia.entity.Document;
import com.velrivia.entity.User;
import com.velrivia.frandroid.BookMarkDetail;
import com.velrivia.frandroid.CacheData;
import com.velrivia.frandroid.Common;
import com.velrivia.frandroid.Constants;
import com.velrivia.frandroid.FRUserTracking;
import com.velrivia.frandroid.VelriViaApp;
import com.velrivia.frandroid.FlurryAnalyticsFR;
import com.velrivia.frandroid.JsonParser;
import com.velrivia.frandroid.Logger;
import com.velrivia.frandroid.R;
import com.velrivia.frandroid.ShareArticle;

import java.util.HashMap;
import java.util.Map;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the Volley success and error listener for the detail request made in getDocDetails, so
 * onResponse and onErrorResponse below are that request's callbacks.
 */
public class FirstReadDetailsFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener {

    
    // Internals
    private static String RELATIVE_COMPANY = "relativeCompany";
    /**
     * Tag prefixes for rows in the detail container; each row's tag is a prefix plus its index, so
     * the third quote row is tagged "quote2".
     */
    private static String TWEET = "tweet";
    private static String QUOTES = "quote";
    private static String MATCHED_TOPIC = "matchedTopic";
    private static String SUMMARY = "summary";
    /**
     * Static, so shared by every instance: onCreate resets it to false and getOrSetData sets it to
     * true after showing the offline alert, so the alert appears at most once until another
     * instance is created.
     */
    public static boolean alertShown = true;
    
    // UI elements
    View fragmentView;
    ProgressBar bar_docImg_imageLoader, progBar_frDetails;
    TextView txtVw_docSource, txtVw_docTitle, txtVw_documnetDate;
    ImageView imgVw_docImg;
    NetworkImageView imgVw_favIcon;
    ImageButton imgBtn_shareArticle;
    ImageButton imgBtn_bookMarkArticle;
    FrameLayout frmLyt_docImg_imageLoader;
    LinearLayout lnrLyt_frDetail;
    LinearLayout lnrLyt_isThisUseful;
    
    
    // Local
    RelativeLayout lnrLyt_docSource;
    /**
     * Header data for the page, restored from the arguments in onCreate; copyDocDetailToDocument
     * fills it from the detail when it has no title.
     */
    Document _doc;
    /**
     * Null until a cached or downloaded detail arrives; the share and bookmark taps do nothing
     * while it is null.
     */
    DocDetail docDetail;
    /**
     * Holds the latest detail request so that onDestroy can cancel it.
     */
    Request<?> mRequest;
    /**
     * Incremented once per section header added by addHeader.
     */
    private int headerTag = 1;
    User user;
    Constants.AdapterType _adapterType;
    SocialAuthAdapter linkedInShareAdapter;
    String linkedInSharingData;
    /**
     * Becomes true once a detail is shown; while it is false, loadDataIntoUI takes the bookmark
     * icon from the detail.
     */
    Boolean isDataFromCache = false;
    /**
     * Set by either feedback button and reset in onCreateView; while it is true, showIsUsefulView
     * leaves the feedback panel hidden.
     */
    boolean feeadBackShared = false;
    
    /**
     * The document and adapter type are set on the new object and kept in its arguments Bundle,
     * from which onCreate restores them when the system re-creates the fragment.
     */
    public static FirstReadDetailsFragment newInstance(Document doc,Constants.AdapterType adapterType) {
        FirstReadDetailsFragment fragment = new FirstReadDetailsFragment();
        fragment._doc = doc;
        fragment._adapterType = adapterType;
        Bundle args = new Bundle();
        // Document and AdapterType must be Serializable to go in the Bundle, and the keys "doc"
        // and "adapterType" must match the reads in onCreate.
        args.putSerializable("doc", doc);
        args.putSerializable("adapterType", adapterType);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Logs a Flurry event for the given document
     * 
     * @param eventName Flurry event name
     * @param docID document id
     */
    void sendFlurryEvent(String eventName, String docID) {
        Map<String, String> flurryParams = new HashMap<String, String>();
        // The document ID is the only parameter sent with the event.
        flurryParams.put("docID", docID);
        FlurryAnalyticsFR.logEvent(eventName, flurryParams);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If _doc is null, the call below throws and the exception is ignored, so the activity
        // setup still completes without an event.
        try {
            // log Flurry event
            sendFlurryEvent("FirstRead detail opened", _doc.getDocumentId());
        }
        catch (Exception e) {
        }
    }
    
    /**
     * Reads the detail cache on a worker thread because it is a storage read, then hands the
     * result to the UI thread. The key "userCacheObj" plus the document ID is the same one that
     * writeToInternalStorage and saveDataIntoCache write.
     */
    private void getOrSetData() {
        Thread t = new Thread() {
        public void run() {
            try {
                String cacheObjString = "userCacheObj" + _doc.getDocumentId();
                // An object of another type under this key makes the cast throw; the catch below
                // swallows it, and then nothing is shown and no request is made.
                final DocDetail doc = (DocDetail) CacheData.readFromInternalStorage(cacheObjString);
                
                // If the fragment has been detached by now, getActivity returns null and the
                // resulting exception is caught below, so this pass does nothing.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Set on the UI thread, and only from a cache hit, so a detail already
                        // loaded stays when nothing was cached.
                        if (doc != null)
                            docDetail = doc;
                        // This is true whenever any detail is held, including one downloaded on an
                        // earlier resume, and not only after a cache hit.
                        if (docDetail != null) {
                            isDataFromCache = true;
                            loadDataIntoUI();
                        }
                        else
                            isDataFromCache = false;
                        
                        // The request is sent even after a cache hit so that cached content is
                        // refreshed; getDocDetails shows the spinner only when there is nothing on
                        // screen yet.
                        if (Common.isConnectedToInternet(getActivity()))
                            getDocDetails();
                        else {
                            // The offline alert needs all three conditions: the page is visible,
                            // no alert has been shown since the last onCreate, and there is no
                            // detail to show.
                            if (isVisible() && !alertShown && docDetail == null) {
                                Common.showAlertDialog("The Internet connection appears to be offline.", null, getActivity());
                                alertShown = true;
                                progBar_frDetails.setVisibility(View.GONE);
                            }
                        }
                        
                    }
                });

            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };
    t.start();
      }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by newInstance; with no arguments, getArguments returns
        // null and these reads throw.
        _doc = (Document) getArguments().getSerializable("doc");
        _adapterType = (Constants.AdapterType) getArguments().getSerializable("adapterType");
        // Each newly created detail fragment may show the offline alert once again.
        alertShown = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A detail reply after the fragment has gone is not delivered.
        if (mRequest != null)
            mRequest.cancel();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation and reused. It must first be detached
        // from its old parent, because Android throws IllegalStateException when a view that
        // already has a parent is added to another.
        if (fragmentView != null) {
            ViewParent parent = fragmentView.getParent();
            if (parent != null && parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(fragmentView);
        }
        else {
            fragmentView = inflater.inflate(R.layout.fragment_firstread_details, container, false);
        }
        // Views are looked up again and the header data and click listeners are reapplied each
        // time the view is handed out.
        initializeUIElemets();
        // The feedback panel may be offered again after the view is re-created.
        feeadBackShared = false;
        return fragmentView;
        
    }
    
    /**
     * Initialize the UI interface and get the values from document object
     */
    private void initializeUIElemets() {
        
        txtVw_docTitle = (TextView) fragmentView.findViewById(R.id.txtVw_docTitle);
        lnrLyt_docSource = (RelativeLayout) fragmentView.findViewById(R.id.lnrLyt_docSource);
        txtVw_docSource = (TextView) fragmentView.findViewById(R.id.txtVw_docSource);
        imgVw_docImg = (ImageView) fragmentView.findViewById(R.id.imgVw_docImg);
        imgVw_favIcon = (NetworkImageView) fragmentView.findViewById(R.id.imgVw_favIcon);
        progBar_frDetails = (ProgressBar) fragmentView.findViewById(R.id.progBar_frDetails);
        lnrLyt_frDetail = (LinearLayout) fragmentView.findViewById(R.id.lnrLyt_data);
        imgBtn_shareArticle = (ImageButton) fragmentView.findViewById(R.id.imgBtn_shareArticle);
        imgBtn_bookMarkArticle = (ImageButton) fragmentView.findViewById(R.id.imgBtn_bookMarkArticle);
        frmLyt_docImg_imageLoader = (FrameLayout) fragmentView.findViewById(R.id.frmLyt_docImg_imageLoader);
        bar_docImg_imageLoader = (ProgressBar) fragmentView.findViewById(R.id.bar_docImg_imageLoader);
        lnrLyt_isThisUseful = (LinearLayout) fragmentView.findViewById(R.id.lnrLyt_isThisUseful);
        // Kept hidden until getDocDetails finds that no detail is loaded yet.
        progBar_frDetails.setVisibility(View.GONE);
        setInitialData();
    }
    
    /**
     * Called from initializeUIElemets and again from loadDataIntoUI when the document lacked a
     * title. Each call re-sets the text, restarts the image load and re-attaches both button
     * listeners.
     */
    private void setInitialData() {
        if (_doc != null) {
            if (_doc.getTitle() != null) {
                txtVw_docTitle.setText(_doc.getTitle());
            }
            if (_doc.getDocSource() != null) {
                String date = "";
                // A date of 0 means the document has none, so the line ends in an empty date, for
                // example "Source / "; loadDataIntoUI may later fill in the detail's timestamp.
                if (_doc.getDate() != 0)
                    txtVw_docSource.setText(_doc.getDocSource() + " / " + Common.getDateFromTimeStamp(_doc.getDate()));
                else
                    txtVw_docSource.setText(_doc.getDocSource() + " / " + date);
            }
            
            loadDocImage();
            if (_doc.getFaviIcon() != null) {
                imgVw_favIcon.setVisibility(View.VISIBLE);
                imgVw_favIcon.setImageUrl(_doc.getFaviIcon(), VelriViaApp.get().getImageLoader());
            }
            else
                imgVw_favIcon.setVisibility(View.GONE);
            
        }
        // Listeners are attached even when _doc is null; onResume makes both buttons invisible in
        // that case.
        imgBtn_shareArticle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (Common.isConnectedToInternet(getActivity())) {
                    // Sharing needs the detail's summary and the document URL; without them the
                    // tap does nothing.
                    if (docDetail != null && docDetail.getFRSummary() != null && _doc.getURL() != null) {
                        ShareArticle shareArticle = new ShareArticle(getActivity(), _doc.getURL(), _doc.getTitle(), docDetail.getFRSummary(), _doc.getURL(), getActivity(), _doc.getDocSource(), "document", null, _doc.getImageURL(), null,
                                _doc.getDocumentId());
                        shareArticle.showShareOptions();
                    }
                }
                else
                    Common.showAlertDialog("The Internet connection appears to be offline.", null, getActivity());
            }
        });
        
        imgBtn_bookMarkArticle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (Common.isConnectedToInternet(getActivity())) {
                    if (docDetail != null && docDetail.getFRSummary() != null && _doc.getURL() != null) {
                        BookMarkDetail bookMarkDetail = new BookMarkDetail(FirstReadDetailsFragment.this, getActivity(), Constants.BookmarkModelType.DOC_TYPE);
                        // A null bookmark flag makes the tap a no-op. Otherwise the flag and icon
                        // are flipped before the bookmark request is sent: blue means not
                        // bookmarked and purple means bookmarked.
                        if (_doc.getISBookmarked() != null) {
                            if (_doc.getISBookmarked()) {
                                // From the bookmark list the host is cast to
                                // BookMarkDetailActivity and told the current page's new state:
                                // false when removing and true when adding.
                                if (_adapterType != null && _adapterType.equals(Constants.AdapterType.BOOKMARK_LIST)) {
                                    int currentViewPagerIndex = ((BookMarkDetailActivity) getActivity()).getViewPagerFragmentIndex();
                                    
                                    ((BookMarkDetailActivity) getActivity()).setUnBookMarkStatus(currentViewPagerIndex, false);
                                    
                                }
                                imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkblue);
                                _doc.setISBookmarked(false);
                                // The removal uses the bookmark ID stored on the document, which
                                // comes from the bookmark cache or from setIDIntoSectionData.
                                bookMarkDetail.unBookMarkButtonTapped(_doc.getDocumentId(), _doc.getBookMarkID());
                                FRUserTracking.sendUnbookmarkedUel("document", _doc.getDocumentId());
                            }
                            else {
                                if (_adapterType != null && _adapterType.equals(Constants.AdapterType.BOOKMARK_LIST)) {
                                    int currentViewPagerIndex = ((BookMarkDetailActivity) getActivity()).getViewPagerFragmentIndex();
                                    
                                    ((BookMarkDetailActivity) getActivity()).setUnBookMarkStatus(currentViewPagerIndex, true);
                                    
                                }
                                _doc.setISBookmarked(true);
                                imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkpurple);
                                bookMarkDetail.bookMarkButtonTapped(_doc.getDocumentId());
                                FRUserTracking.sendBookmarkedUel("document", _doc.getDocumentId());
                            }
                        }
                    }
                }
                else
                    Common.showAlertDialog("The Internet connection appears to be offline.", null, getActivity());
            }
        });
    }
    
    // load document images
    private void loadDocImage() {
        // Volley's ImageLoader calls onResponse at once with isImmediate true, and the bitmap is
        // null there when the image is not cached. It calls again when the download finishes,
        // hence the null check.
        if (_doc.getImageURL() != null) {
            ImageLoader imageLoader = VelriViaApp.get().getImageLoader();
            imageLoader.get(_doc.getImageURL(), new ImageLoader.ImageListener() {
                
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only the image spinner is hidden; the frame keeps its layout
                    // visibility.
                    bar_docImg_imageLoader.setVisibility(View.GONE);
                    
                }
                
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        // The image frame is made visible only when a bitmap actually arrives.
                        frmLyt_docImg_imageLoader.setVisibility(View.VISIBLE);
                        bar_docImg_imageLoader.setVisibility(View.GONE);
                        imgVw_docImg.setImageBitmap(response.getBitmap());
                    }
                }
            });
            
        }
        else {
            // With no image URL, the whole image frame is removed from the layout.
            frmLyt_docImg_imageLoader.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * To get FR Details for the document
     */
    public void getDocDetails() {
        // The spinner appears only when nothing is on screen; a refresh over cached content runs
        // silently.
        if (docDetail == null)
            progBar_frDetails.setVisibility(View.VISIBLE);
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The request carries the stored auth code and the document ID under "ids".
        paramsMap.put("code", VelriViaApp.get().getCode("auth_code"));
        paramsMap.put("ids", _doc.getDocumentId());
        // This fragment is passed as both the success and error listener, and the request is kept
        // so onDestroy can cancel it.
        mRequest = VelriViaApp.get().getApi().getFrDetails(paramsMap, this, this);
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the page re-reads both caches and sends a new
        // detail request when online.
        if (_doc != null) {
            getOrSetData();
            getBookMarkImageFromCache();
        }
        else {
            // With no document there is nothing to load, so the image spinner and both action
            // buttons are hidden.
            bar_docImg_imageLoader.setVisibility(View.GONE);
            imgBtn_shareArticle.setVisibility(View.INVISIBLE);
            imgBtn_bookMarkArticle.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Gets the Bookmark Image from Cache or Object
     */
    void getBookMarkImageFromCache() {
        // Bookmark state has its own cache entry, keyed "bookMarkCache" plus the document ID,
        // separate from the detail cache.
        BookMarkCache cache = (BookMarkCache) CacheData.readFromInternalStorage("bookMarkCache" + _doc.getDocumentId());
        if (cache != null) {
            Logger.d("ID: " + _doc.getDocumentId() + "  Image loaded from Cache");
            // The icon is purple only if the flag is true and the bookmark ID is present and not
            // "0"; for example, a true flag with ID "0" shows blue.
            if (cache.getISBookMarked() != null && cache.getISBookMarked() && cache.getBookMarkID() != null && !cache.getBookMarkID().equals("0"))
                imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkpurple);
            else
                imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkblue);
            _doc.setBookMarkID(cache.getBookMarkID());
            _doc.setISBookmarked(cache.getISBookMarked());
        }
        else {
            Logger.d("ID: " + _doc.getDocumentId() + "  Image not loaded from Cache");
            // Without a cache entry the same rule applies, and the document's flag is made to
            // match the icon: a true flag with ID "0" becomes false.
            if (_doc.getISBookmarked() != null && _doc.getISBookmarked() && _doc.getBookMarkID() != null && !_doc.getBookMarkID().equals("0")) {
                imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkpurple);
                _doc.setISBookmarked(true);
            }
            else {
                imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkblue);
                _doc.setISBookmarked(false);
            }
        }
    }
    
    // Api call response listener
    @Override
    public void onErrorResponse(VolleyError error) {
        // On failure only the spinner is hidden; any cached content already shown stays.
        progBar_frDetails.setVisibility(View.GONE);
        
    }
    
    @Override
    public void onResponse(JSONObject response) {
        try {
            
            // The status field picks the branch. If "status" or "message" is missing, getString
            // throws JSONException, which is caught below, and nothing further happens.
            if (response.getString("status").equalsIgnoreCase("success")) {
                
                JsonParser jsonParser = new JsonParser();
                // Replaces any detail that came from the cache.
                docDetail = jsonParser.parseFRDetailsResponse(response);
                if (docDetail != null) {
                    // A reply that arrives while the fragment is not visible is rendered but not
                    // cached.
                    if (isVisible())
                        writeToInternalStorage();
                    loadDataIntoUI();
                }
                
            }
            else if (response.getString("status").equalsIgnoreCase("error")) {
                progBar_frDetails.setVisibility(View.GONE);
                Common.showAlertDialog("No Data Available", null, getActivity());
            }
            else if (response.getString("message").contains("User Validation Failed for encodedKey")) {
                Common.showAuthenticationFailureAlert(getActivity(), response.getString("message"));
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * To write data into internal storage
     */
    private void writeToInternalStorage() {
        Thread t = new Thread() {
        public void run() {
            try {
                // Reads docDetail when the thread runs, not when it is started.
                CacheData.writeToInternalStorage(docDetail, "userCacheObj" + _doc.getDocumentId());
                Logger.d("Cache: Writing "+"cacheuserCacheObj" + _doc.getDocumentId());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };
    t.start();
      }
    
    /**
     * To copy data from document detail into document
     */
    void copyDocDetailToDocument(){
        // Only non-null detail fields overwrite the document, but the bookmark flag is copied even
        // when it is null.
        if(docDetail.getDocumentID()!=null){
            _doc.setDocumentId(docDetail.getDocumentID());
        }
        if(docDetail.getFavIcon()!=null){
            _doc.setFaviIcon(docDetail.getFavIcon());
        }
        if(docDetail.getUrl()!=null){
            _doc.setURL(docDetail.getUrl());
        }
        if(docDetail.getSource()!=null){
            _doc.setDocSource(docDetail.getSource());
        }
        if(docDetail.getTitle()!=null){
            _doc.setTitle(docDetail.getTitle());
        }
        if(docDetail.getBookMarkID()!=null){
            _doc.setBookMarkID(docDetail.getBookMarkID());
        }
        _doc.setISBookmarked(docDetail.getIsBookMarked());
    }
    
    /**
     * To set actionBar Title
     */
    void setActionBarTitle(){
        if(_doc.getTitle()!=null){
            getActivity().getActionBar().setTitle(_doc.getTitle());
        }
    }
    
    /**
     * To load docuemnt data into UI
     */
    private void loadDataIntoUI() {
        
        // A document without a title is filled from the detail. setInitialData and the action bar
        // title are then run again so the header shows the copied values.
        if(_doc.getTitle()==null){
            copyDocDetailToDocument();
            setInitialData();
            setActionBarTitle();
        }
        
        // With no document date, the source line is rewritten with the detail's timestamp through
        // getSimpleDate, replacing the trailing-slash text from setInitialData.
        if (_doc.getDate() == 0) {
            if (docDetail.getTimestamp() != null)
                txtVw_docSource.setText(_doc.getDocSource() + " / " + Common.getSimpleDate(docDetail.getTimestamp()));
        }
        
        // Every call rebuilds all sections from scratch, so showing cached content and then the
        // network reply does not duplicate rows.
        lnrLyt_frDetail.removeAllViews();
        progBar_frDetails.setVisibility(View.GONE);
        // The detail sets the bookmark icon only on a first load from the network. After a cache
        // miss, the first reply sets it; after a cache hit, the flag is already true and the
        // detail's bookmark value is ignored. Later changes come from taps and
        // getBookMarkImageFromCache.
        if (!isDataFromCache) {
            isDataFromCache = true;
            if (docDetail != null && docDetail.getIsBookMarked() != null) {
                if (docDetail.getIsBookMarked())
                    imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkpurple);
                else
                    imgBtn_bookMarkArticle.setImageResource(R.drawable.bookmarkblue);;
            }
            
        }
        
        // Every section also requires isVisible, so data arriving while the page is hidden leaves
        // the cleared container empty until a later load. Sections are appended in the order
        // summary, quotes, tweets, companies, topics.
        if (docDetail.getFRSummary() != null && isVisible()){
            
            addFRSummaryIntoUI();
        }
        if (docDetail.getQuoteList() != null && docDetail.getQuoteList().size() > 0 && isVisible()){
            
            addQuotesToUI();
        }
        if (docDetail.getTweetList() != null && docDetail.getTweetList().size() > 0 && isVisible()){
            
            addRelatedTweetsIntoUI();
        }
        if (docDetail.getMatchedCompanyList() != null && docDetail.getMatchedCompanyList().size() > 0&& isVisible()) {
            
            addRelatedCompaniesIntoUI();
        }
        if (docDetail.getMatchedTopicList() != null && docDetail.getMatchedTopicList().size() > 0&& isVisible()){
            
            addRelatedTopicsIntoUI();
        }
        // The feedback panel is offered after every load, even when no section was added.
        showIsUsefulView();
    }
    
    /**
     * To show isThisUseful? option
     * 
     */
    void showIsUsefulView(){
        if(!feeadBackShared)lnrLyt_isThisUseful.setVisibility(View.VISIBLE);
        // Both buttons live inside the feedback panel, and their listeners are re-set on every
        // load.
        ImageButton imageButtonYes = (ImageButton) lnrLyt_isThisUseful.findViewById(R.id.btn_yes);
        ImageButton imageButtonNo = (ImageButton) lnrLyt_isThisUseful.findViewById(R.id.btn_no);
        
        imageButtonYes.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Both answers do the same steps, differing only in the value logged: thank the
                // user, hide the panel, send the event and mark feedback as given.
                Toast.makeText(getActivity(), "Thank you for your feedback", Toast.LENGTH_LONG).show();
                animateUpHide();
                sendIsUsefulUel("yes");
                feeadBackShared= true;
            }
        });
        imageButtonNo.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Thank you for your feedback", Toast.LENGTH_LONG).show();
                animateUpHide();
                sendIsUsefulUel("no");
                feeadBackShared=true;
            }
        });
    }
    
    /**
     * To add summary into UI
     */
    private void addFRSummaryIntoUI() {
        // The summary is shown as plain text with " ..." appended. Padding is 12dp on the sides,
        // 8dp at the top and 16dp at the bottom, converted to pixels; setTextSize with a bare
        // number uses scaled pixels.
        TextView txtVw_summary = new TextView(getActivity());
        txtVw_summary.setTag(SUMMARY);
        int px = Common.dpToPx(12);
        int topPadding = Common.dpToPx(8);
        int bottomPadding = Common.dpToPx(16);
        txtVw_summary.setText(docDetail.getFRSummary()+" ...");
        txtVw_summary.setPadding(px, topPadding, px, bottomPadding);
        txtVw_summary.setTextSize(16);
        lnrLyt_frDetail.addView(txtVw_summary);        
    }
    
    /**
     * To add quotes into UI
     */
    private void addQuotesToUI() {
        // The header must be added first because every view is appended to the end of the
        // container. The rows follow, one per quote, with the quote text parsed as HTML.
        addHeader("QUOTES");
        for (int i = 0; i < docDetail.getQuoteList().size(); i++) {
            View v = View.inflate(getActivity(), R.layout.row_frdetails_quote, null);
            v.setTag(QUOTES + i);
            TextView txtVw = (TextView) v.findViewById(R.id.txtVw_quoteText);
            txtVw.setText(Html.fromHtml(docDetail.getQuoteList().get(i).getText()));
            lnrLyt_frDetail.addView(v);            
        }
    }
    
    /**
     * To add relatedCompanies into UI
     */
    private void addRelatedCompaniesIntoUI() {
        addHeader("RELATED COMPANIES");
        for (int i = 0; i < docDetail.getMatchedCompanyList().size(); i++) {
            View v = View.inflate(getActivity(), R.layout.row_frdetails_company, null);
            v.setTag(RELATIVE_COMPANY + i);
            TextView txtVw = (TextView) v.findViewById(R.id.txtVw_frDetails_companyName);
            txtVw.setText(docDetail.getMatchedCompanyList().get(i).getTitle());
            lnrLyt_frDetail.addView(v);
            // The item's URL field, captured per row, is what the company brief screen receives as
            // its search token, with an empty search name.
            final String companyName = docDetail.getMatchedCompanyList().get(i).getURL();
            v.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    FlurryAnalyticsFR.logEvent("Related company tapped");
                    Intent intent = new Intent(getActivity(), CompanyBriefActivity.class);
                    intent.putExtra("searchName", "");
                    intent.putExtra("searchToken", companyName);
                    intent.putExtra("searchType", Constants.SearchType.AUTOCOMPLETE_SEARCH);
                    intent.putExtra("isOnlyTweet", false);
                    intent.putExtra("campanyBriefCaller", Constants.ComapanyBriefCaller.RELATED_COMAPNY);
                    startActivity(intent);

                }
            });
            
        }
    }
    
    /**
     * To add related tweets into UI
     */
    private void addRelatedTweetsIntoUI() {
        addHeader("RELATED TWEETS");
        for (int i = 0; i < docDetail.getTweetList().size(); i++) {
            View v = View.inflate(getActivity(), R.layout.row_frdetails_tweet, null);
            v.setTag(TWEET + i);
            final TextView txtVw_TweetTitle = (TextView) v.findViewById(R.id.txtVw_TweetTitle);
            final TextView txtVw_TweetText = (TextView) v.findViewById(R.id.txtVw_TweetText);
            final ImageView imgVw_frDetail_userImg = (ImageView) v.findViewById(R.id.imgVw_frDetail_userImg);
            final FrameLayout frmLyt_frDetail_imageLoader = (FrameLayout) v.findViewById(R.id.frmLyt_frDetail_imageLoader);
            final ProgressBar bar_frDetail_imageLoader = (ProgressBar) v.findViewById(R.id.bar_frDetail_imageLoader);
            if (docDetail.getTweetList().get(i).getName() != null)
                txtVw_TweetTitle.setText(docDetail.getTweetList().get(i).getName());
            if (docDetail.getTweetList().get(i).getTweetText() != null)
                txtVw_TweetText.setText(Html.fromHtml(docDetail.getTweetList().get(i).getTweetText()));
            
            // A tweet without a user image URL hides the image frame. Otherwise the row's spinner
            // shows until the bitmap arrives.
            if (docDetail.getTweetList() != null && docDetail.getTweetList().get(i).getUserImageURL() == null) {
                frmLyt_frDetail_imageLoader.setVisibility(View.GONE);
            }
            else {
                
                frmLyt_frDetail_imageLoader.setVisibility(View.VISIBLE);
                bar_frDetail_imageLoader.setVisibility(View.VISIBLE);
                ImageLoader imageLoader = VelriViaApp.get().getImageLoader();
                imageLoader.get(docDetail.getTweetList().get(i).getUserImageURL(), new ImageLoader.ImageListener() {
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        
                    }
                    
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null) {
                            
                            bar_frDetail_imageLoader.setVisibility(View.GONE);
                            imgVw_frDetail_userImg.setImageBitmap(response.getBitmap());
                        }
                    }
                });
            }
            
            lnrLyt_frDetail.addView(v);
            
            // The tweet URL is captured per row, and a tap opens it in the web view only when it
            // is non-empty.
            final String tweetURL = docDetail.getTweetList().get(i).getTweetURL();
            v.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (tweetURL != null && !tweetURL.equals("")) {
                        FlurryAnalyticsFR.logEvent("Related tweet tapped");
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", tweetURL);
                        startActivity(intent);
                    }
                }
            });
        }
    }
    
    /**
     * To add relatedTopics into UI
     */
    private void addRelatedTopicsIntoUI() {
        addHeader("RELATED TOPICS");
        for (int i = 0; i < docDetail.getMatchedTopicList().size(); i++) {
            // Topics reuse the company row layout and the company brief screen; they differ in
            // their Flurry event and the RELATED_TOPICS caller value.
            View v = View.inflate(getActivity(), R.layout.row_frdetails_company, null);
            v.setTag(MATCHED_TOPIC + i);
            TextView txtVw = (TextView) v.findViewById(R.id.txtVw_frDetails_companyName);
            txtVw.setText(docDetail.getMatchedTopicList().get(i).getTitle());
            lnrLyt_frDetail.addView(v);
            final String companyName = docDetail.getMatchedTopicList().get(i).getURL();
            v.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    FlurryAnalyticsFR.logEvent("Related topic tapped");
                    Intent intent = new Intent(getActivity(), CompanyBriefActivity.class);
                    intent.putExtra("searchName", "");
                    intent.putExtra("searchToken", companyName);
                    intent.putExtra("searchType", Constants.SearchType.AUTOCOMPLETE_SEARCH);
                    intent.putExtra("isOnlyTweet", false);
                    intent.putExtra("campanyBriefCaller", Constants.ComapanyBriefCaller.RELATED_TOPICS);
                    startActivity(intent);
                    
                }
            });
        }
    }
    
    /**
     * This method adds the headers in to the body section
     * @param headerText -- header text 
     */
    private void addHeader(String headerText) {
        // Appends a header row at the current end of the detail container, so it is called just
        // before the rows it titles.
        View v = View.inflate(getActivity(), R.layout.row_frdetail_header, null);
        TextView txtVw_header = (TextView) v.findViewById(R.id.txtVw_frDetails_header);
        txtVw_header.setText(headerText);
        lnrLyt_frDetail.addView(v);
        headerTag++;
    }
    
    /**
     * Records a bookmark ID and state on both the document and the detail, then persists the
     * detail. docDetail must already be loaded, or the call throws.
     */
    public void setIDIntoSectionData(String bookMarkID, boolean isBookMarked) {
        _doc.setBookMarkID(bookMarkID);
        _doc.setISBookmarked(isBookMarked);
        docDetail.setBookMarkID(bookMarkID);
        docDetail.setIsBookMarked(isBookMarked);
        // The detail already carries the new bookmark values at this point, so writing it is
        // enough to store them.
        saveDataIntoCache(bookMarkID, isBookMarked);
    }

    public void finishActivity() {
        
    }
    
    public void saveDataIntoCache(String bookMarkID, boolean isBookMarked) {
        Thread t = new Thread() {
        public void run() {
            try {
                // Uses the same key as writeToInternalStorage, so the next getOrSetData reads the
                // updated bookmark state.
                CacheData.writeToInternalStorage(docDetail, "userCacheObj" + _doc.getDocumentId());

            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };
    t.start();
      }
    
    /**
     * To hide isThisUseful? option
     */
    void animateUpHide() {
        // Hides the panel at once; feeadBackShared keeps it hidden on later loads until the view
        // is re-created.
        lnrLyt_isThisUseful.setVisibility(View.GONE);
    }
    
    /**
     * This function logs the feedback for this document being used. 
     * @param feedback yes/no
     */
    public void sendIsUsefulUel(String feedback) {
        

        // A missing stored user ID still yields the prefix alone, "U:".
        String userID = "U:" + VelriViaApp.get().getPref().getString("userID", "");
        String target = "document";
        String activityType = "";
        String view = "";
        String targetId = "";
        // Anything other than "yes", in any case, counts as negative; for example "No" gives
        // "badarticle".
        if("yes".equalsIgnoreCase(feedback)){
            activityType ="goodarticle";
        } else{
            activityType = "badarticle";
        }
        // The view name comes from the host: a FirstReadDetailActivity's page field, "Bookmark"
        // for the bookmark detail host, or an empty string for any other host.
        if(getActivity()!=null&&getActivity()instanceof FirstReadDetailActivity){
            view = ((FirstReadDetailActivity)getActivity()).page;
        } else if(getActivity()!=null&&getActivity()instanceof BookMarkDetailActivity){
            view = "Bookmark";
        }
        
        // With no document, the event is sent with an empty target ID.
        if(_doc!=null)targetId =_doc.getDocumentId();
        
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userID", userID);
        paramsMap.put("activityType", activityType);
        paramsMap.put("target", target);
        paramsMap.put("targetId", targetId);
        paramsMap.put("view", view);

        FRUserTracking.sendUELEvents(Constants.UserEventTrackingType.DOCUMENT_IS_USEFUL, paramsMap);
    }
}
