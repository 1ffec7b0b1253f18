/*
 * Offers two ways to watch a video, each followed by an ad wall. onCreateView sets static AdConfig
 * values, creates an AdCache bound to adListener, configures AdColony and requests its
 * interstitial, then wires the two cards. One card shows the prepared AdColony interstitial after
 * a one-second wait. The other loads and shows a Google Mobile Ads rewarded video. When that video
 * closes after onRewarded, a one-coin credit with the user id and an MD5 signature is posted, and
 * every closing path ends in showSmartWall. Two progress dialogs are shared across the callbacks
 * and dismissed in onDestroy.
 */
package app.example;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.prirara.cash.earn.money.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.peoaoavwnx.pjihcsmdjb290673.AdConfig;
import com.peoaoavwnx.pjihcsmdjb290673.AdListener;

import java.io.UnsupportedEncodingException;

public final class WatchVideoFragment extends Fragment {
    String TAG = "WatchVideoOfferActivity";
    private AdColonyAdOptions adOptions;
    AdCache adManager;
    String adTag = "TAG_adcolony";
    private LinearLayout adcolonyLayout;
    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    ImageView backButton;
    private LinearLayout admobLayout;
    static String adNetworkName = "admob";
    /**
     * Filled by onRequestFilled and shown by the AdColony card; while it is null, the card shows
     * the no-video dialog instead.
     */
    AdColonyInterstitial interstitial;
    private AdColonyInterstitialListener interstitialListener;
    /**
     * Set by onRewarded and read when the video closes, to tell a finished view from an early
     * close; it is cleared before the credit request, so one reward leads to at most one post.
     */
    boolean rewardGranted = false;
    private final String zoneId = "YOUR_ADCOLONY_ZONE_ID";
    ProgressDialog progressDialog;
    /**
     * A separate dialog for the AdColony card, so its callbacks can dismiss it without touching
     * the rewarded-video dialog.
     */
    ProgressDialog secondProgressDialog;
    /**
     * Set true on each click and false after the first show, so a later load event for the same
     * click does not show the video again.
     */
    boolean shouldShowVideo = true;
    /**
     * MD5 of the user id plus a fixed salt, sent as sig with the credit request.
     */
    String signature = "";
    String userId = "";
    CardView adColonyCard;
    CardView rewardedVideoCard;

    /**
     * The callbacks that take an AdConfig.AdType or an error type ask adManager for an ad again,
     * the error one always for the smartwall type; exceptions are printed and dropped, so neither
     * callback throws.
     */
    AdListener adListener = new AdListener() {
        @Override
        public final void onAdLoaded() {
        }

        @Override
        public final void a(AdConfig.AdType adType) {
            try {
                WatchVideoFragment.this.adManager.requestAd(adType, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void tZ() {
        }

        @Override
        public final void onAdClicked() {
        }

        @Override
        public final void onAdClosed() {
        }

        @Override
        public final void ua() {
        }

        @Override
        public final void a(AdListener.ErrorType errorType, String str) {
            try {
                WatchVideoFragment.this.adManager.requestAd(AdConfig.AdType.smartwall, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    RewardedVideoAd rewardedVideoAd;

    private void configureAdColony(Activity activity) {
        // The whole setup sits in one try whose catch ignores every exception, so a failed setup
        // leaves interstitial null and the card takes its no-video branch.
        try {

            AdColony.configure(activity, new AdColonyAppOptions().setUserID(this.userId), "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
            // Turns off AdColony's own confirmation and result dialogs and attaches fixed user
            // metadata; the same options object is reused for every request, including the request
            // made on expiry.
            this.adOptions = new AdColonyAdOptions().enableConfirmationDialog(false).enableResultsDialog(false).setUserMetadata(new AdColonyUserMetadata().setUserAge(26).setUserEducation("bachelors_degree").setUserGender("male"));
            // AdColony reward events are ignored, so this class posts no credit on the AdColony
            // path.
            AdColony.setRewardListener(new AdColonyRewardListener() {
                public final void onReward(AdColonyReward adColonyReward) {
                }
            });
            this.interstitialListener = new AdColonyInterstitialListener() {
                public final void onClosed(AdColonyInterstitial adColonyInterstitial) {
                    WatchVideoFragment.this.showSmartWall();
                }

                public final void onExpiring(AdColonyInterstitial adColonyInterstitial) {
                    // An expiring fill is followed by a new request with the same listener, so a
                    // fresh ad reaches interstitial through onRequestFilled.
                    AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", this, WatchVideoFragment.this.adOptions);
                }

                public final void onOpened(AdColonyInterstitial adColonyInterstitial) {
                    // The card's wait dialog is closed only once the ad has actually opened.
                    if (WatchVideoFragment.this.secondProgressDialog != null && WatchVideoFragment.this.secondProgressDialog.isShowing()) {
                        WatchVideoFragment.this.secondProgressDialog.dismiss();
                    }
                }

                public final void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                    WatchVideoFragment.this.interstitial = adColonyInterstitial;
                }

                public final void onRequestNotFilled(AdColonyZone adColonyZone) {

                    // On no fill, confirming the error dialog still moves on to the ad wall.
                    new SweetAlertDialog(WatchVideoFragment.this.getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("No Video !!").setContentText("Please Try after few second !!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        public final void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            WatchVideoFragment.this.showSmartWall();
                        }
                    }).show();
                }
            };
            // The first request is made during onCreateView, so a fill may already be waiting when
            // the user taps the card.
            AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", this.interstitialListener, this.adOptions);
        } catch (Exception unused) {
        }
    }

    final void loadRewardedVideo() {
        // The ad unit id comes from the reward_video string resource, and getActivity must be
        // non-null when this runs.
        this.rewardedVideoAd.loadAd(getActivity().getResources().getString(R.string.reward_video), new AdRequest.Builder().build());
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // These static AdConfig calls run before AdCache.init and before adManager is created.
        AdConfig.setAppId(0);
        AdConfig.dR("YOUR_API_KEY");
        AdConfig.au(true);
        AdConfig.at(false);
        AdConfig.cK(0);
        AdCache.init(getActivity(), true);
        this.adManager = new AdCache(getActivity(), this.adListener);
        View view = inflater.inflate(R.layout.fragment_watch_video, viewGroup, false);
        this.backButton = view.findViewById(R.id.img_back);
        this.adcolonyLayout = view.findViewById(R.id.adcolony_watch_video_lin);
        this.admobLayout = view.findViewById(R.id.admob_watch_video_lin);
        this.rewardedVideoCard = view.findViewById(R.id.card_view_watch_video2);
        this.adColonyCard = view.findViewById(R.id.card_view_watch_video1);
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setMessage("Please Wait...");
        // Neither dialog can be cancelled by the user, so each stays up until an ad callback or
        // onDestroy dismisses it.
        this.progressDialog.setCancelable(false);
        this.secondProgressDialog = new ProgressDialog(getActivity());
        this.secondProgressDialog.setMessage("Please Wait...");
        this.secondProgressDialog.setCancelable(false);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                WatchVideoFragment.this.getFragmentManager().popBackStack();
            }
        });
        this.userId = AppUtils.getUserId(getActivity());
        // AppUtils.getUserId is called again here rather than reusing userId, and the result is
        // hashed together with the salt.
        this.signature = AppUtils.md5(AppUtils.getUserId(getActivity()) + "YOUR_SIGNATURE_SALT");
        // Runs after userId is set because the AdColony app options carry that id.
        configureAdColony(getActivity());
        ((AdView) view.findViewById(R.id.adview_banner)).loadAd(new AdRequest.Builder().build());
        this.adColonyCard.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (WatchVideoFragment.this.secondProgressDialog != null) {
                    WatchVideoFragment.this.secondProgressDialog.show();
                }
                // The AdColony request gets one more second to fill before interstitial is
                // checked; if the fragment has left its activity by then, nothing is shown.
                new Handler().postDelayed(new Runnable() {
                    public final void run() {
                        if (WatchVideoFragment.this.getActivity() == null) {
                            return;
                        }
                        if (WatchVideoFragment.this.interstitial != null) {
                            WatchVideoFragment.this.interstitial.show();
                        } else {
                            if (WatchVideoFragment.this.secondProgressDialog != null && WatchVideoFragment.this.secondProgressDialog.isShowing()) {
                                WatchVideoFragment.this.secondProgressDialog.dismiss();
                            }

                            new SweetAlertDialog(WatchVideoFragment.this.getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("No Video !!").setContentText("Please Try after few second !!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                public final void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                        }
                    }
                }, 1000);
            }
        });
        // A single rewarded-video instance is kept, and its listener is replaced on every click,
        // so only the latest click's callbacks run.
        this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        this.rewardedVideoCard.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (WatchVideoFragment.this.progressDialog != null) {
                    WatchVideoFragment.this.progressDialog.show();
                }
                // loadRewardedVideo is called both before and after the listener is set, so the
                // flag makes sure only one show comes from this click.
                WatchVideoFragment.this.shouldShowVideo = true;
                WatchVideoFragment.this.loadRewardedVideo();
                WatchVideoFragment.this.rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    public final void onRewarded(RewardItem rewardItem) {
                        WatchVideoFragment.this.rewardGranted = true;
                    }

                    public final void onRewardedVideoAdClosed() {
                        if (WatchVideoFragment.this.progressDialog != null && WatchVideoFragment.this.progressDialog.isShowing()) {
                            WatchVideoFragment.this.progressDialog.dismiss();
                        }
                        // An early close gives no credit and moves straight to the ad wall.
                        if (!WatchVideoFragment.this.rewardGranted) {
                            WatchVideoFragment.this.showSmartWall();
                            return;
                        }
                        // Cleared before posting, so a later close without a new onRewarded does
                        // not post again.
                        WatchVideoFragment.this.rewardGranted = false;
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("user_id", "" + WatchVideoFragment.this.userId);
                        requestParams.put("coins", "1");
                        requestParams.put("title", "Watch video 1");
                        requestParams.put("sig", "" + WatchVideoFragment.this.signature);
                        ApiRequest apiRequest = new ApiRequest(ApiRequest.WATCH_VIDEO, WatchVideoFragment.this, false);
                        // The device info string from ApiRequest goes with the credit request.
                        requestParams.put("device_info", apiRequest.getDeviceInfo(WatchVideoFragment.this.getActivity(), false));
                        String url = null;
                        try {
                            // The endpoint bytes are read as UTF-8 and passed to
                            // ApiRequest.decrypt with the package name; an encoding exception is
                            // only printed.
                            url = ApiRequest.decrypt(apiRequest.packageName, new String(EncodedData.videoRewardEndpoint, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        AsyncHttpClient httpClient = new AsyncHttpClient();
                        // Spaces are turned into %20 because AsyncHttpClient receives the URL as
                        // given. The timeout is 60 seconds, and the reply goes to a
                        // FragmentResponseHandler built around apiRequest, which was created with
                        // this fragment.
                        String encodedUrl = url.replace(" ", "%20");
                        httpClient.setTimeout(60000);
                        httpClient.post(encodedUrl, requestParams, new FragmentResponseHandler(apiRequest));
                        // The ad wall opens as soon as the post is queued, without waiting for the
                        // server reply.
                        WatchVideoFragment.this.showSmartWall();
                    }

                    public final void onRewardedVideoAdFailedToLoad(int i) {
                        // The wait dialog stays up until the user confirms this error, and then
                        // the flag is reset and the ad wall opens.
                        new SweetAlertDialog(WatchVideoFragment.this.getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("No Video...").setContentText("No Video Available.Please try after sometime ").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            public final void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                if (WatchVideoFragment.this.progressDialog != null && WatchVideoFragment.this.progressDialog.isShowing()) {
                                    WatchVideoFragment.this.progressDialog.dismiss();
                                }
                                WatchVideoFragment.this.rewardGranted = false;
                                WatchVideoFragment.this.showSmartWall();
                            }
                        }).show();
                    }

                    public final void onRewardedVideoAdOpened() {
                        if (WatchVideoFragment.this.progressDialog != null && WatchVideoFragment.this.progressDialog.isShowing()) {
                            WatchVideoFragment.this.progressDialog.dismiss();
                        }
                    }

                    public final void onRewardedVideoStarted() {
                    }

                    public final void onRewardedVideoAdLeftApplication() {
                    }

                    public final void onRewardedVideoAdLoaded() {
                        if (!(WatchVideoFragment.this.progressDialog == null || !WatchVideoFragment.this.progressDialog.isShowing())) {
                            WatchVideoFragment.this.progressDialog.show();
                        }
                        // The first load event after a click shows the video and clears the flag;
                        // onRewardedVideoAdOpened then dismisses the wait dialog.
                        if (WatchVideoFragment.this.shouldShowVideo) {
                            WatchVideoFragment.this.rewardedVideoAd.show();
                            WatchVideoFragment.this.shouldShowVideo = false;
                        }
                    }
                });
                WatchVideoFragment.this.loadRewardedVideo();
            }
        });
        return view;
    }

    public final void onDestroy() {
        // Dialogs still showing are dismissed here so they do not outlive the fragment's activity
        // window.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        if (this.secondProgressDialog != null && this.secondProgressDialog.isShowing()) {
            this.secondProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    public final void showSmartWall() {
        // Asks adManager for the smartwall type with adListener, whose error callback requests
        // that same type again.
        this.adManager.loadAd(AdConfig.AdType.smartwall, this.adListener);
    }

    public final void handleResponse(int requestCode, String responseText) {
        // The request code is not checked, so every response text goes to AppUtils.showResponse.
        AppUtils.showResponse(getActivity(), responseText);
    }
}
