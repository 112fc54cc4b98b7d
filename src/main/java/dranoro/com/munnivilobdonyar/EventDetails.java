/*
 * Shows one event's details from the server. onCreate binds the views, reads the city id from
 * shared preferences and the event id from the launching intent, then starts Loader. Loader posts
 * both ids as a multipart form on a background thread and hands the reply text to getData on the
 * UI thread. getData parses the JSON, fills or hides each caption and value pair, starts a
 * DownloadImageTask for each non-empty photo URL, and sets up the map and the directions row.
 * Tapping a photo opens loadPhoto's full-screen pager; the coordinate fields are shared with the
 * map and direction callbacks that getData registers.
 */
package dranoro.com.munnivilobdonyar;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing GetResponse lets Loader pass its reply to getData once the background work
 * finishes.
 */
public class EventDetails extends NavDrawer implements GetResponse {
    /**
     * Caption and value views are paired, such as tvVenue with tvMyVenue and tvClub with
     * tvClubName; getData sets a pair's visibility together and writes text only into the value
     * view.
     */
    MyTextView tvEventName,tvTime,tvType,tvVenue,tvRequire,tvFees,tvClub,tvDesc,tvMap,tvAge,
            tvMyTime,tvMyType,tvMyVenue,tvMyRequire,tvMyFees,tvClubName,tvAgeName,tvAddress,tvAddressDtls,tvDirection;
    RelativeLayout rlBack,rlEventDirection;
    /**
     * sTotalDate, sTotalTime and sDateTime are rebuilt for each event in getData; sCityId and
     * sEventId are set in onCreate before Loader reads them.
     */
    String sTotalDate,sTotalTime,sDateTime,sCityId,sEventId;
    ImageView ivEvent1,ivEvent2,ivEvent3,ivEvent4,ivEvent5,ivBack,ivDirection;
    ScrollView svEvent;

    /**
     * Boxed so that null can mean no coordinates yet; the map block and the direction listener
     * both read them.
     */
    Double dLat,dLon;
    /**
     * Assigned only inside the onMapReady callback, so it stays null until the map has loaded.
     */
    private GoogleMap mMap;

    FrameLayout flMap;

    /**
     * Name of the preferences file that onCreate reads the CITYID key from.
     */
    public static final String MyPREFERENCES = "MyPrefs";


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Passes the parent activity and this screen's toolbar to the drawer setup inherited from
        // NavDrawer.
        navDrawer(getParent(),toolbar);

        tvEventName = (MyTextView)findViewById(R.id.tv_eventname);
        tvVenue = (MyTextView)findViewById(R.id.tv_event_venue);
        tvMyVenue = (MyTextView)findViewById(R.id.tv_event_myvenue);
        tvAddress = (MyTextView)findViewById(R.id.tv_event_address);
        tvAddressDtls = (MyTextView)findViewById(R.id.tv_event_addressdtls);
        tvTime = (MyTextView)findViewById(R.id.tv_event_time);
        tvMyTime = (MyTextView)findViewById(R.id.tv_event_timename);
        tvType = (MyTextView)findViewById(R.id.tv_event_type);
        tvMyType = (MyTextView)findViewById(R.id.tv_event_typename);
        tvRequire = (MyTextView)findViewById(R.id.tv_event_feesrequire);
        tvMyRequire = (MyTextView)findViewById(R.id.tv_event_feesrequirename);
        tvFees = (MyTextView)findViewById(R.id.tv_event_fees);
        tvMyFees = (MyTextView)findViewById(R.id.tv_event_feesname);
        tvClub = (MyTextView)findViewById(R.id.tv_event_club);
        tvClubName = (MyTextView)findViewById(R.id.tv_event_clubname);
        tvDesc = (MyTextView)findViewById(R.id.tv_eventdesc);
        tvMap = (MyTextView)findViewById(R.id.tv_eventloc);

        ivEvent1 = (ImageView)findViewById(R.id.iv_eventimg);
        ivEvent2 = (ImageView)findViewById(R.id.iv_eventimg2);
        ivEvent3 = (ImageView)findViewById(R.id.iv_eventimg3);
        ivEvent4 = (ImageView)findViewById(R.id.iv_eventimg4);
        ivEvent5 = (ImageView)findViewById(R.id.iv_eventimg5);

        flMap = (FrameLayout)findViewById(R.id.fl_map);

        tvAge = (MyTextView)findViewById(R.id.tv_age);
        tvAgeName = (MyTextView)findViewById(R.id.tv_agename);

        tvDirection = (MyTextView)findViewById(R.id.tv_direction);

        ivDirection = (ImageView)findViewById(R.id.iv_direction);

        svEvent = (ScrollView)findViewById(R.id.sv_event);

        rlEventDirection = (RelativeLayout)findViewById(R.id.rl_event_direction);

        rlBack = (RelativeLayout)findViewById(R.id.rl_back);

        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // A missing CITYID key yields an empty string, which Loader still sends as the city_id
        // part.
        sCityId = sharedpreferences.getString("CITYID","");

        // The launching intent must carry extras with EVENTID; with no extras at all, bundle is
        // null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        sEventId = bundle.getString("EVENTID");

        ivBack = (ImageView)findViewById(R.id.iv_back);

        // The back row closes this screen and returns to whichever activity started it.
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Started last so that sCityId and sEventId are already set when doInBackground reads
        // them.
        new Loader().execute();
    }

    /**
     * onPreExecute shows a blocking dialog, doInBackground fetches the reply into the result
     * field, and onPostExecute dismisses the dialog and calls getData. If the request throws,
     * result stays empty, new JSONObject("") throws in getData, and the load-failure toast
     * appears.
     */
    class Loader extends AsyncTask<Void, Void, Void>
    {
        ProgressDialog dialog;
        HttpClient httpclient;
        HttpPost httpPost;
        HttpGet httpGet;
        HttpResponse httpResponse;
        public GetResponse getResponse = null;
        String result="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The constructor that takes a theme needs API level 11, so older devices get the
            // default dialog style.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                dialog = new ProgressDialog(EventDetails.this,ProgressDialog.THEME_HOLO_LIGHT);
            else
                dialog = new ProgressDialog(EventDetails.this);
            dialog.setMessage(Html.fromHtml("<b>Loading...</b>"));
            dialog.setIndeterminate(true);
            // Back cannot dismiss the dialog; only onPostExecute closes it, after the request has
            // finished or failed.
            dialog.setCancelable(false);
            dialog.show();
        }


        @Override
        protected Void doInBackground(Void... params) {
            try{
                httpclient= new DefaultHttpClient();
                // The request targets Url.base followed by the get_event_details endpoint name.
                httpPost= new HttpPost(Url.base+"get_event_details");

                // The form has three text parts: key, city_id and event_id.
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                reqEntity.addPart("key", new StringBody("YOUR_API_KEY"));
                reqEntity.addPart("city_id", new StringBody(sCityId));
                reqEntity.addPart("event_id", new StringBody(sEventId));
                httpPost.setEntity(reqEntity);
                // The call blocks this background thread. The body is read whatever the HTTP
                // status, and getData decides success by the JSON status field.
                httpResponse=httpclient.execute(httpPost);
                HttpEntity entity=httpResponse.getEntity();
                InputStream is=entity.getContent();
                // A null stream or a failed request leaves a non-JSON string in result. getData then
                // fails to parse it and shows an error toast.
                if(is!=null){
                    result=convertInputStreamToString(is);
                }
                else{
                    result="Did not work!";
                }
                System.out.println("return data in EventDetails: "+result);

            }catch(Exception e){
                // Any failure, including a network or stream error, is only printed; result keeps
                // whatever it held before.
                System.out.println("InputStream : "+e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();
            // this.result is the Loader field that holds the reply; the Void parameter named
            // result is always null.
            getData(this.result);
        }
    }

    /**
     * Lines are joined with no separator, so "a\nb" becomes "ab". JSON still parses, because
     * newlines inside JSON strings are escaped. The stream is closed even when a read fails.
     */
    private String convertInputStreamToString(InputStream is) throws IOException
    {
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(is));
        String result = "";
        String line = "";
        try {
            while((line = bufferedReader.readLine()) != null)
                result += line;
        } finally {
            is.close();
        }
        System.out.println("result :"+result);
        return result;
    }

    @Override
    public void getData(String result) {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // The display width in pixels becomes the minimum width of each photo view below.
            display.getSize(size);
            int width = size.x;

            JSONObject jObject = new JSONObject(result);
            int status=jObject.getInt("status");
            final String message = jObject.getString("message");
            // Any status other than 1 shows the server's message instead of the details.
            if(status==1){
                // Reading result as a string and parsing it again accepts either a nested array or
                // a string holding the array's JSON text.
                String resultData= jObject.getString("result");

                JSONArray jRes = new JSONArray(resultData);

                // Each element writes into the same views, so with several events the last one's
                // values and listeners are the ones left in place.
                for(int i=0;i<jRes.length();i++){
                    JSONObject jEvent = jRes.getJSONObject(i);
                    String sClubName = jEvent.getString("club_name");
                    String sTitle = jEvent.getString("event_title");
                    String sSDate = jEvent.getString("event_start_date");
                    String sSTime = jEvent.getString("event_start_time");
                    String sEDate = jEvent.getString("event_end_date");
                    String sETime = jEvent.getString("event_end_time");
                    String sPublic = jEvent.getString("is_public");
                    String sFees = jEvent.getString("entry_fee");
                    String sAddress = jEvent.getString("event_address");
                    String sLat = jEvent.getString("event_lat");
                    String sLon = jEvent.getString("event_lon");
                    String sDesc = jEvent.getString("event_details");
                    String sPhoto1 = jEvent.getString("event_photo_1");
                    String sPhoto2 = jEvent.getString("event_photo_2");
                    String sPhoto3 = jEvent.getString("event_photo_3");
                    String sPhoto4 = jEvent.getString("event_photo_4");
                    String sPhoto5 = jEvent.getString("event_photo_5");
                    String sAge = jEvent.getString("min_age");
                    System.out.println("My Picture="+sPhoto5);


                    // Start S and end E give "S-E"; only one present gives that one alone; neither
                    // gives an empty string.
                    if(!sSDate.equals("null")&& !sEDate.equals("null")){
                        sTotalDate = sSDate+"-"+sEDate;
                    }
                    else if(!sSDate.equals("null")&&sEDate.equals("null")){
                        sTotalDate = sSDate;
                    }
                    else if(sSDate.equals("null")&& !sEDate.equals("null")){
                        sTotalDate = sEDate;
                    }
                    else{
                        sTotalDate="";
                    }

                    // Same rule for times: 10:00 and 12:00 give "10:00-12:00", and a lone start or
                    // end time stands alone.
                    if(!sSTime.equals("null")&& !sETime.equals("null")){
                        sTotalTime = sSTime+"-"+sETime;
                    }
                    else if(!sSTime.equals("null")&&sETime.equals("null")){
                        sTotalTime = sSTime;
                    }
                    else if(sSTime.equals("null")&& !sETime.equals("null")){
                        sTotalTime = sETime;
                    }
                    else{
                        sTotalTime="";
                    }


                    // Joins with " , ", e.g. "S-E , 10:00-12:00"; an empty result hides the time
                    // row below.
                    if(sTotalDate.equals("")&&sTotalTime.equals("")){
                        sDateTime="";
                    }
                    else if(!sTotalDate.equals("")&&sTotalTime.equals("")){
                        sDateTime=sTotalDate;
                    }
                    else if(sTotalDate.equals("")&& !sTotalTime.equals("")){
                        sDateTime=sTotalTime;
                    }
                    else {
                        sDateTime=sTotalDate+" , "+sTotalTime;
                    }


                    // Only non-empty URLs are kept, in photo order, so positions shift: with photo
                    // 2 empty, photo 3 sits at index 1. The click listeners below look up indexes
                    // in this list for that reason.
                    final ArrayList<String> imageUrls = new ArrayList<String>();

                    if(!sPhoto1.equals("")){
                        imageUrls.add(sPhoto1);
                    }
                    if(!sPhoto2.equals("")){
                        imageUrls.add(sPhoto2);
                    }
                    if(!sPhoto3.equals("")){
                        imageUrls.add(sPhoto3);
                    }
                    if(!sPhoto4.equals("")){
                        imageUrls.add(sPhoto4);
                    }
                    if(!sPhoto5.equals("")){
                        imageUrls.add(sPhoto5);
                    }

                    // Only an empty min_age hides the age row; any other value is shown as given.
                    if(sAge.equals("")){
                        tvAge.setVisibility(View.GONE);
                        tvAgeName.setVisibility(View.GONE);
                    }
                    else{
                        tvAge.setVisibility(View.VISIBLE);
                        tvAgeName.setVisibility(View.VISIBLE);
                        tvAgeName.setText(sAge);
                    }
                    // Coordinates are parsed only when both are set, not empty or JSON null.
                    // Otherwise dLat and dLon keep their earlier values, null on a first load.
                    if(sLat.equals("")||sLon.equals("")||sLat.equals("null")||sLon.equals("null")){
                        flMap.setVisibility(View.GONE);
                        tvMap.setVisibility(View.GONE);
                    }
                    else {
                        dLat = Double.parseDouble(sLat);
                        dLon = Double.parseDouble(sLon);
                    }
                    // The club row is hidden only when club_name is JSON null.
                    if(sClubName.equals("null")){
                        tvClub.setVisibility(View.GONE);
                        tvClubName.setVisibility(View.GONE);
                    }
                    else {
                        tvClub.setVisibility(View.VISIBLE);
                        tvClubName.setVisibility(View.VISIBLE);
                        tvClubName.setText(sClubName);
                    }
                    if(sDateTime.equals("")){
                        tvTime.setVisibility(View.GONE);
                        tvMyTime.setVisibility(View.GONE);
                    }
                    else{
                        tvTime.setVisibility(View.VISIBLE);
                        tvMyTime.setVisibility(View.VISIBLE);
                        tvMyTime.setText(sDateTime);
                    }
                    // A value of "Y" shows the affirmative text; any other value, including null,
                    // shows "No". The type row is made visible in both cases.
                    if(sPublic.equals("Y")){
                        tvType.setVisibility(View.VISIBLE);
                        tvMyType.setText("S\u00ed");
                    }
                    else{
                        tvType.setVisibility(View.VISIBLE);
                        tvMyType.setText("No");
                    }
                    // An empty or null fee shows the free-entry label; the fee row is visible in
                    // every case.
                    if(sFees.equals("")||sFees.equals("null")){
                        tvFees.setVisibility(View.VISIBLE);
                        tvMyFees.setVisibility(View.VISIBLE);
                        tvMyFees.setText("Gratuit");
                    }
                    else{
                        tvFees.setVisibility(View.VISIBLE);
                        tvMyFees.setVisibility(View.VISIBLE);
                        tvMyFees.setText(sFees);
                    }
                    if(sAddress.equals("")){
                        tvVenue.setVisibility(View.GONE);
                        tvMyVenue.setVisibility(View.GONE);
                    }
                    else{
                        tvVenue.setVisibility(View.VISIBLE);
                        tvMyVenue.setVisibility(View.VISIBLE);
                        tvMyVenue.setText(sAddress);
                    }
                    // Each photo view is at least as wide as the screen, e.g. 1080 px on a display
                    // 1080 px wide.
                    ivEvent1.setMinimumWidth(width);
                    ivEvent1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Photo 1 opens at index 0 because, when present, it is always the
                            // first entry in imageUrls.
                            loadPhoto(imageUrls,0);
                        }
                    });
                    ivEvent2.setMinimumWidth(width);
                    ivEvent2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // indexOf returns the first match, so if two photos share a URL,
                            // tapping the later one opens the pager at the earlier position.
                            loadPhoto(imageUrls,imageUrls.indexOf(sPhoto2));
                        }
                    });
                    ivEvent3.setMinimumWidth(width);
                    ivEvent3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPhoto(imageUrls,imageUrls.indexOf(sPhoto3));
                        }
                    });
                    ivEvent4.setMinimumWidth(width);
                    ivEvent4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPhoto(imageUrls,imageUrls.indexOf(sPhoto4));
                        }
                    });
                    ivEvent5.setMinimumWidth(width);
                    ivEvent5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPhoto(imageUrls,imageUrls.indexOf(sPhoto5));
                        }
                    });
                    // Each present photo gets its own DownloadImageTask bound to its view; an
                    // empty URL hides the view, so its click listener cannot fire.
                    if(sPhoto1.equals("")){
                        ivEvent1.setVisibility(View.GONE);
                    }
                    else{
                        ivEvent1.setVisibility(View.VISIBLE);
                        new DownloadImageTask(ivEvent1)
                                .execute(sPhoto1);
                    }
                    if(sPhoto2.equals("")){
                        ivEvent2.setVisibility(View.GONE);
                    }
                    else {
                        ivEvent2.setVisibility(View.VISIBLE);
                        new DownloadImageTask(ivEvent2)
                                .execute(sPhoto2);
                    }
                    if(sPhoto3.equals("")){
                        ivEvent3.setVisibility(View.GONE);
                    }
                    else{
                        ivEvent3.setVisibility(View.VISIBLE);
                        new DownloadImageTask(ivEvent3)
                                .execute(sPhoto3);
                    }
                    if(sPhoto4.equals("")){
                        ivEvent4.setVisibility(View.GONE);
                    }
                    else {
                        ivEvent4.setVisibility(View.VISIBLE);
                        new DownloadImageTask(ivEvent4)
                                .execute(sPhoto4);
                    }
                    if(sPhoto5.equals("")){
                        ivEvent5.setVisibility(View.GONE);
                    }
                    else{
                        ivEvent5.setVisibility(View.VISIBLE);
                        new DownloadImageTask(ivEvent5)
                                .execute(sPhoto5);
                    }


                    // The title is hidden only when event_title is JSON null.
                    if(sTitle.equals("null")){
                        tvEventName.setVisibility(View.GONE);
                    }
                    else{
                        tvEventName.setVisibility(View.VISIBLE);
                        tvEventName.setText(sTitle);
                    }
                    // Likewise, the description is hidden only for JSON null; an empty description
                    // stays visible with no text.
                    if(sDesc.equals("null")){
                        tvDesc.setVisibility(View.GONE);
                    }
                    else {
                        tvDesc.setVisibility(View.VISIBLE);
                        tvDesc.setText(sDesc);
                    }


                    // This decides the map's final visibility for the event, overriding the hide
                    // at the coordinate check whenever dLat and dLon hold values.
                    if (dLat != null && dLon != null) {
                        flMap.setVisibility(View.VISIBLE);
                        tvMap.setVisibility(View.VISIBLE);
                        tvDirection.setVisibility(View.VISIBLE);
                        ivDirection.setVisibility(View.VISIBLE);
                        // The map fragment is found by its R.id.map id in this activity's layout.
                        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.map);
                        // getMapAsync calls onMapReady on the main thread once the map is ready,
                        // and the callback reads dLat and dLon at that moment.
                        mapFragment.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                mMap = googleMap;

                                LatLng latLng = new LatLng(dLat,dLon);
                                mMap.addMarker(new MarkerOptions().position(latLng));
                                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                mMap.getUiSettings().setZoomGesturesEnabled(true);

                                // moveCamera centres on the marker at once; animateCamera then
                                // zooms to level 12 around the same point.
                                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                            }
                        });
                    } else{
                        flMap.setVisibility(View.GONE);
                        tvMap.setVisibility(View.GONE);
                    }


                    // Opens turn-by-turn navigation to the event in Google Maps
                    rlEventDirection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The coordinates are joined into the navigation URI, e.g. 1.5 and
                            // 2.25 give google.navigation:q=1.5,2.25.
                            Uri gmmIntentUri = Uri.parse("google.navigation:q="+dLat+","+dLon);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            // Restricting the intent to the Maps package means startActivity
                            // throws ActivityNotFoundException when that app is not installed;
                            // this listener does not catch it.
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        }
                    });




                }
            }
            else {
                // Shows the server's message prefixed with a space.
                Toast.makeText(getBaseContext(), " "+message, Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Reached for any parse failure, including the empty reply left when Loader's request
            // fails.
            Toast.makeText(getBaseContext(), "No s'ha pogut carregar l'esdeveniment", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Opens a full-screen dialog whose pager pages through imageUrls, starting at index cur.
     */
    private void loadPhoto(final ArrayList<String> imageUrls,int cur) {
        final Dialog dialog = new Dialog(EventDetails.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // requestWindowFeature must run before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fulleventpic);
        dialog.show();
        // The pager and close button are looked up in the dialog's own layout, not the activity's.
        ViewPager mViewPager = (ViewPager) dialog.findViewById(R.id.pager);
        ImageView mivCancel = (ImageView) dialog.findViewById(R.id.iv_cancel);

        FullScreenImageAdapter adapter = new FullScreenImageAdapter(EventDetails.this, imageUrls);

        mViewPager.setAdapter(adapter);
        // Set after the adapter, since the pager has no pages to move to before it has one.
        mViewPager.setCurrentItem(cur);

        mivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    /**
     * Downloads one image URL off the UI thread and puts the decoded bitmap into the view it was
     * built with.
     */
    class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap bitmap = null;
            // Only the first URL is used; try-with-resources closes the stream even when decoding
            // fails.
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            // Null when the download or decoding fails.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result clears the view instead of leaving an earlier image in place.
            bmImage.setImageBitmap(result);
        }
    }
}
