/*
 * Inflates the wall list and binds every row to the same click listener. onClick dispatches on the
 * view id to open one wall: an activity, the rewards center, a NativeX ad when one is ready, the
 * SuperRewards dialog, a browser page or a toast. The user id is read when the view is made and
 * passed to each wall. Static activity fields carry the activity from each init method to its show
 * method, so init must run first.
 */
package app.example;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.adscendmedia.sdk.ui.OffersActivity;
import com.galvatia.plsdk.RewardsCenterActivity;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.playerize.superrewards.SuperRewards;
import com.prirara.cash.earn.money.R;

/**
 * Home page: the list of offer walls; a tap opens that wall.
 */
public final class OfferwallFragment extends Fragment implements View.OnClickListener, MonetizationManager.AdEventListener {
    public String adscendPublisherId = "YOUR_ADSCEND_PUBLISHER_ID";
    public String adscendAdwallId = "YOUR_ADSCEND_ADWALL_ID";
    public String ownerId = "YOUR_SUPERREWARDS_OWNER_ID";
    /**
     * Refreshed in onCreateView; empty before the view exists.
     */
    public String userId = "";
    /**
     * Static: written by initPersona and initAdManager, then read by showPersonaOffers and
     * showOffersWall. They stay null until the matching init call.
     */
    private static Activity personaActivity;
    private static Activity adManagerActivity;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_offerwall, viewGroup, false);
        userId = AppUtils.getUserId(getActivity());
        // Each id must exist in fragment_offerwall. Otherwise findViewById returns null and
        // setOnClickListener throws.
        int[] ids = {R.id.offerwall_adscend, R.id.offerwall_persona, R.id.offerwall_adxmi, R.id.offerwall_nativex,
                R.id.offerwall_superrewards, R.id.offerwall_champ};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.offerwall_adscend) {
            startActivity(OffersActivity.getIntentForOfferWall(getActivity(), adscendPublisherId, adscendAdwallId, userId));
        } else if (id == R.id.offerwall_persona) {
            initPersona(getActivity());
            showPersonaOffers();
        } else if (id == R.id.offerwall_adxmi) {
            initAdManager(getActivity());
            showOffersWall(getActivity());
        } else if (id == R.id.offerwall_nativex) {
            initNativeX(getActivity());
            // A session is created on every tap, but only an ad already loaded for the Game_Launch
            // placement is shown. Otherwise the user gets a toast.
            if (MonetizationManager.isAdReady(NativeXAdPlacement.Game_Launch)) {
                MonetizationManager.showReadyAd(getActivity(), NativeXAdPlacement.Game_Launch, this);
            } else {
                Toast.makeText(getActivity(), "Not Available at a time", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.offerwall_superrewards) {
            new SuperRewards(getResources(), "com.playerize.awesomeapp").showOffers(getActivity(), ownerId, userId);
        } else if (id == R.id.offerwall_champ) {
            // The user id is appended as-is after subid=.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cpalead.com/mobile/locker/?pub=YOUR_PUB_ID&gateid=YOUR_GATE_ID&&subid=" + userId)));
        }
    }

    /**
     * Points the rewards center at the rewards page of the signed-in user; its fragment is the
     * page title.
     */
    public final void initPersona(Activity activity) {
        personaActivity = activity;
        // Each call replaces the static settings object with a new one.
        RewardsCenterSettings.instance = new RewardsCenterSettings();
        // Uri.encode escapes the user id. The fragment's %20 is an encoded space, so the title
        // decodes to "Rewards Center".
        RewardsCenterSettings.instance.rewardsUrl = EncodedData.baseUrl + "rewards?user_id="
                + Uri.encode(AppUtils.getUserId(activity)) + "#Rewards%20Center";
    }

    public static void showPersonaOffers() {
        personaActivity.startActivity(new Intent(personaActivity, RewardsCenterActivity.class));
    }

    public static void initAdManager(Activity activity) {
        adManagerActivity = activity;
    }

    /**
     * No SDK is behind this wall, so the user is told it is not available.
     */
    public static void showOffersWall(Activity activity) {
        // Uses the activity stored by initAdManager, not the argument, so initAdManager must run
        // first.
        Toast.makeText(adManagerActivity, "Not Available at a time", Toast.LENGTH_SHORT).show();
    }

    public final void initNativeX(Activity activity) {
        MonetizationManager.createSession(activity, "YOUR_NATIVEX_APP_ID");
    }

    public final void handleResponse(int requestCode, String responseText) {
        // Shows the server's text the same way for every requestCode.
        AppUtils.showResponse(getActivity(), responseText);
    }
}
