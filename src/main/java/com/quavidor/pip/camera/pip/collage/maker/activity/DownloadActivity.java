/*
 * Shows a two-column grid of downloadable sticker packs, filled page by page from a remote JSON
 * list, with a banner ad below it and, on some openings, an interstitial ad. init sets up the
 * toolbar and grid. When a connection is present, it inserts a header row and requests page 0
 * behind a progress dialog. Scrolling to the last item appends a null loading row and requests the
 * next page. getProductListResponseHandler removes that row, appends the parsed StickerData items
 * and advances page_no. The shared loading flag stops scrolling from starting another request
 * while one is pending.
 */
package com.quavidor.pip.camera.pip.collage.maker.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quavidor.pip.camera.pip.collage.maker.R;
import com.quavidor.pip.camera.pip.collage.maker.adapter.DownloadStickerGridAdapter;
import com.quavidor.pip.camera.pip.collage.maker.object.StickerData;
import com.quavidor.pip.camera.pip.collage.maker.utils.BannerAdListner;
import com.quavidor.pip.camera.pip.collage.maker.utils.ConnectionDetector;
import com.quavidor.pip.camera.pip.collage.maker.utils.Constant;
import com.quavidor.pip.camera.pip.collage.maker.utils.ToastAdListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadActivity extends AppCompatActivity {

    Toolbar toolbar;
    ConnectionDetector cd;
    /**
     * Read once in init; when false, no header row is added and no first page is requested, so the
     * grid stays empty.
     */
    Boolean isInternetPresent = false;
    RecyclerView gridSticker;
    AdView adView;
    FrameLayout adBar;
    /**
     * Index of the next page to request. It starts at 0 and rises by one after each page that
     * brings items; page 0 also decides whether the adapter is created or only refreshed.
     */
    int page_no=0;

    /**
     * Cleared by the scroll listener before each request and set again by the response handler
     * after a page with items or after a failure.
     */
    private boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Copied from the latest getProductList argument; the handler reads this field, so it follows
     * the most recent call rather than the call that started each response.
     */
    boolean isprogress;
    GridLayoutManager mLayoutManager;
    /**
     * Backing list shared with the adapter: position 0 holds the header row and items follow. A
     * trailing null stands for the loading row while a later page is fetched.
     */
    ArrayList<StickerData> stickerDatas=new ArrayList<>();
    ProgressDialog pd;
    DownloadStickerGridAdapter downloadStickerGridAdapter;
    Handler bannerHandler;
    private InterstitialAd interstitialAds;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        init();
    }

    public void init(){
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);

            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Typeface myCustomFont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_regular));
                // Only the TextView holding the current title gets the custom font at 16 scaled
                // pixels, and the loop stops there.
                if(textView.getText().equals(getTitle())) {
                    textView.setTypeface(myCustomFont);
                    textView.setTextSize(16);
                    break;
                }
            }
        }
        getSupportActionBar().setTitle("STICKERS");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        gridSticker=findViewById(R.id.gridSticker);
        mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        gridSticker.setLayoutManager(mLayoutManager);
        // The header goes in before any request, so it stays at position 0 ahead of every page's
        // items.
        if (isInternetPresent) {
            StickerData stickerData = new StickerData();
            stickerData.setType(DownloadStickerGridAdapter.VIEW_TYPE_HEADER);
            stickerDatas.add(0,stickerData);
            getProductList(true);
        }

        gridSticker.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger the next page.
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Fires when the last item is on screen; for example, with 6 visible
                        // children, the first at position 15 and 21 items in all, 6 + 15 >= 21.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            loading = false;

                            if(page_no != -1) {
                                // The null entry is drawn as the loading row spanning both columns
                                // until the response handler removes it.
                                stickerDatas.add(null);
                                downloadStickerGridAdapter.notifyItemInserted(stickerDatas.size() - 1);
                                getProductList(false);
                            }
                        }
                    }
                }
            }
        });
        adBar=findViewById(R.id.addbar);
        // Hidden until the banner handler receives its message.
        adBar.setVisibility(View.GONE);
        LoadBannerAd(adBar);

        Random random = new Random();
        // nextInt(2) + 1 yields 1 or 2, so the interstitial is requested on about half of the
        // openings.
        int rendomnumber = random.nextInt(2) + 1;
        if(rendomnumber==1) {
            AdLoard();
        }
    }
    public void LoadBannerAd(FrameLayout adBar)
    {
        // Makes the bar visible only for a message whose what is 121; returning false lets the
        // Handler's own handleMessage run as well.
        bannerHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 121) {
                    DownloadActivity.this.adBar.setVisibility(View.VISIBLE);
                }
                return false;

            }
        });

        adView = new AdView(getApplicationContext());

        adView.setAdUnitId(getResources().getString(R.string.banner_ad));
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(new BannerAdListner(getApplicationContext(),bannerHandler));

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        adBar.addView(adView, adParams);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        System.out.println("admob called");

    }


    public void getProductList(boolean isprogres) {

        isprogress=isprogres;
        if(isprogres){
            pd = ProgressDialog.show(DownloadActivity.this, "", "Loading...", true, false);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout in milliseconds, so 60 seconds.
        client.setTimeout(60000);
        Log.e("page",page_no+"");
        // The page number travels in the pno query parameter, and the reply arrives asynchronously
        // in getProductListResponseHandler.
        client.get(Constant.withHost("http://api.stickers.duapps.com/material-list?pno="+ page_no + "&app_id=YOUR_APP_ID&platform=android&version=1.4.1&language=en&private_engin_version=2"), new getProductListResponseHandler());
    }

    /**
     * Parses one page of the sticker list and updates the shared list, the adapter and the paging
     * fields of the activity.
     */
    public class getProductListResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            if (isprogress) {
                pd.show();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (isprogress) {
                pd.dismiss();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String strOrderData = new String(responseBody);
                Log.e("stickerData",strOrderData+"");
                JSONObject jr = new JSONObject(strOrderData);
                // Only an err_msg of "ok" counts as a page; otherwise the server's msg text is
                // shown in a toast and the paging fields stay as they are.
                if(jr.getString("err_msg").equals("ok")) {

                    // Page 0 has no loading row to drop. Removing first makes size() the old last
                    // index: 22 entries with a null at 21 become 21, and position 21 is reported
                    // removed.
                    if(page_no != 0 && stickerDatas.get(stickerDatas.size() - 1) == null){
                        stickerDatas.remove(stickerDatas.size() - 1);
                        downloadStickerGridAdapter.notifyItemRemoved(stickerDatas.size());
                    }

                    JSONArray jsonArray = jr.getJSONObject("data").getJSONArray("list");

                    // An empty list leaves loading false and page_no unchanged, so scrolling
                    // requests no further pages.
                    if(jsonArray.length() > 0) {


                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            StickerData data = new StickerData();
                            data.setId(object.getString("id"));
                            data.setName(object.getString("name"));
                            data.setDesc(object.getString("desc"));
                            data.setRecommend_image(object.getString("recommend_image"));
                            data.setRecommend_banner(object.getString("recommend_banner"));
                            data.setCover(object.getString("cover"));
                            data.setIcon(object.getString("icon"));
                            data.setPageimg(object.getString("pageimg"));

                            // The small and thumb arrays hold strings and are copied into lists in
                            // server order.
                            JSONArray smallArr = object.getJSONArray("small");
                            ArrayList<String> smallstr = new ArrayList<>();
                            for (int j = 0; j < smallArr.length(); j++) {
                                smallstr.add(smallArr.getString(j));
                            }
                            data.setSmall(smallstr);

                            JSONArray thumbArr = object.getJSONArray("thumb");
                            ArrayList<String> thumbstr = new ArrayList<>();
                            for (int k = 0; k < thumbArr.length(); k++) {
                                thumbstr.add(thumbArr.getString(k));
                            }
                            data.setThumb(thumbstr);

                            data.setZipurl(object.getString("zipurl"));
                            data.setAmount(object.getString("amount"));
                            data.setSize(object.getString("size"));
                            data.setIs_free(object.getString("is_free"));
                            data.setIs_new(object.getString("is_new"));
                            data.setIs_hot(object.getString("is_hot"));
                            data.setBaseurl(object.getString("baseurl"));
                            data.setType(DownloadStickerGridAdapter.VIEW_TYPE_ITEM);
                            stickerDatas.add(data);
                        }
                        //Setup Adepter
                        if(page_no == 0){
                            downloadStickerGridAdapter = new DownloadStickerGridAdapter(DownloadActivity.this, stickerDatas);
                            gridSticker.setAdapter(downloadStickerGridAdapter);

                            // Header and loading rows fill both columns and each sticker fills
                            // one; with the header at position 0, items 1 and 2 share the next
                            // row.
                            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    if (stickerDatas != null) {
                                        if (downloadStickerGridAdapter.getItemViewType(position) == DownloadStickerGridAdapter.VIEW_TYPE_LOADING) {
                                            return 2;
                                        } else if (downloadStickerGridAdapter.getItemViewType(position) == DownloadStickerGridAdapter.VIEW_TYPE_HEADER) {
                                            return 2;
                                        } else {
                                            return 1;
                                        }
                                    } else {
                                        return 1;
                                    }
                                }
                            });

                        }else{
                            downloadStickerGridAdapter.notifyDataSetChanged();
                        }
                        loading = true;
                        // Advanced only after items arrive, so a failed request is sent again with
                        // the same number on the next scroll.
                        page_no = page_no + 1;

                    }
                }else{
                    Toast.makeText(getApplicationContext(),jr.getString("msg"), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Malformed JSON or a missing key ends parsing here with only a logged stack
                // trace.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (isprogress) {
                pd.dismiss();
            }
            // A failed page takes its loading row away, and the next scroll asks for it again.
            if (stickerDatas.get(stickerDatas.size() - 1) == null) {
                stickerDatas.remove(stickerDatas.size() - 1);
                downloadStickerGridAdapter.notifyItemRemoved(stickerDatas.size());
            }
            loading = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen started with request code 2 that returns RESULT_OK also closes this
        // screen and passes RESULT_OK on to its caller.
        if(resultCode==Activity.RESULT_OK && requestCode==2){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Neither the banner nor a dialog still loading may outlive the screen.
        adView.destroy();
        if (pd != null) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    public void AdLoard() {
        interstitialAds = new InterstitialAd(getApplicationContext());
        interstitialAds.setAdUnitId(getResources().getString(R.string.intersial_ad));
        AdRequest request = new AdRequest.Builder().build();
        interstitialAds.loadAd(request);

        // The interstitial is shown as soon as it finishes loading, after isLoaded confirms it.
        interstitialAds.setAdListener(new ToastAdListener(getApplicationContext()) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAds.isLoaded()) {
                    interstitialAds.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }
}
