/*
 * Sends a form POST for one app screen and routes the reply back to that screen. Each constructor
 * fixes the request type and stores the one screen the reply belongs to, along with a progress
 * dialog. sendRequest then adds a device description to the parameters, turns the byte array into
 * a URL through decrypt, and posts with a one-minute timeout. The anonymous handler switches on
 * the request type. Some branches pass the raw text to the screen; others parse the JSON status
 * and update preferences, views and paged lists directly. Both callbacks dismiss the dialog in a
 * finally block.
 */
package app.example;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.prirara.cash.earn.money.R;
import com.prirara.money.earn.cash.activity.ForgotPasswordActivity;
import com.prirara.money.earn.cash.activity.LoginActivity;
import com.prirara.money.earn.cash.activity.MainActivity;
import com.prirara.money.earn.cash.activity.ReferrActivity;
import com.prirara.money.earn.cash.activity.SignUpActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one request: only the screen field set by the chosen constructor is used,
 * and the handler dereferences it without a null check.
 */
public final class ApiRequest {

    /**
     * Checked in onStart to decide whether the dialog appears; each constructor assigns it itself.
     */
    boolean showProgress = true;
    /**
     * Created in every constructor from the screen's context, shown in onStart when showProgress
     * is true, and dismissed after either callback.
     */
    TransparentProgressDialog progressDialog;
    WatchVideoFragment watchVideoFragment;
    OfferwallFragment homeFragment;
    ReferralHistoryFragment listFragment;
    OfferListFragment pagedListFragment;
    AllCoinsListFragment coinsFragment;
    PointHistoryFragment historyFragment;
    ProfileFragment profileFragment;
    CoinHistoryFragment coinHistoryFragment;
    MainActivity mainActivity;
    LoginActivity loginActivity;
    SignUpActivity signUpActivity;
    ForgotPasswordActivity forgotPasswordActivity;

    /**
     * Switch keys for the response handler; each constructor stores one of these no matter what
     * its requestType argument holds.
     */
    public static final int LOGIN = 1;
    public static final int SIGNUP = 2;
    public static final int ALL_COINS_LIST = 3;
    public static final int COIN_HISTORY = 4;
    public static final int MAIN = 5;
    public static final int PROFILE = 6;
    public static final int POINT_HISTORY = 7;
    public static final int OFFER_LIST = 8;
    public static final int FORGOT = 9;
    public static final int WATCH_VIDEO = 10;
    public static final int REFERRAL_HISTORY = 11;
    public static final int OFFER_WALL = 12;
    /**
     * Last reply body as text, kept on the instance so onFailure can pass it to LoginActivity; it
     * is still null unless an earlier call on this instance succeeded.
     */
    String response;

    int requestType;

    /**
     * The overload picks the request type, and the requestType and showProgress arguments are not
     * read. List, wall, video, main and history screens load without the dialog. The fragment must
     * be attached, since getActivity supplies the dialog's context.
     */
    public ApiRequest(int requestType, OfferListFragment fragment, boolean showProgress) {
        this.requestType = OFFER_LIST;
        pagedListFragment = fragment;
        this.showProgress = false;
        progressDialog = new TransparentProgressDialog(fragment.getActivity());
    }

    public ApiRequest(int requestType, ReferralHistoryFragment fragment, boolean showProgress) {
        this.requestType = REFERRAL_HISTORY;
        listFragment = fragment;
        this.showProgress = false;
        progressDialog = new TransparentProgressDialog(fragment.getActivity());
    }


    public ApiRequest(int requestType, OfferwallFragment fragment, boolean showProgress) {
        this.requestType = OFFER_WALL;
        homeFragment = fragment;
        this.showProgress = false;
        progressDialog = new TransparentProgressDialog(fragment.getActivity());
    }

    public ApiRequest(int requestType, WatchVideoFragment fragment, boolean showProgress) {
        this.requestType = WATCH_VIDEO;
        watchVideoFragment = fragment;
        this.showProgress = false;
        progressDialog = new TransparentProgressDialog(fragment.getActivity());
    }

    /**
     * The activity itself serves as the dialog context.
     */
    public ApiRequest(int requestType, MainActivity mainActivity, boolean showProgress) {
        this.requestType = MAIN;
        this.mainActivity = mainActivity;
        this.showProgress = false;
        progressDialog = new TransparentProgressDialog(mainActivity);
    }

    public ApiRequest(int requestType, AllCoinsListFragment fragment, boolean showProgress) {
        this.requestType = ALL_COINS_LIST;
        coinsFragment = fragment;
        this.showProgress = false;
        progressDialog = new TransparentProgressDialog(fragment.getActivity());
    }

    public ApiRequest(int requestType, PointHistoryFragment fragment, boolean showProgress) {
        this.requestType = POINT_HISTORY;
        historyFragment = fragment;
        this.showProgress = false;
        progressDialog = new TransparentProgressDialog(fragment.getActivity());
    }

    public ApiRequest(int requestType, CoinHistoryFragment fragment, boolean showProgress) {
        this.requestType = COIN_HISTORY;
        coinHistoryFragment = fragment;
        this.showProgress = false;
        progressDialog = new TransparentProgressDialog(fragment.getActivity());
    }

    /**
     * Profile, login, forgot-password and sign-up requests set showProgress to true, so a dialog
     * covers the screen while they run.
     */
    public ApiRequest(int requestType, ProfileFragment fragment, boolean showProgress) {
        this.requestType = PROFILE;
        profileFragment = fragment;
        this.showProgress = true;
        progressDialog = new TransparentProgressDialog(fragment.getActivity());
    }

    public ApiRequest(int requestType, LoginActivity activity, boolean showProgress) {
        this.requestType = LOGIN;
        this.loginActivity = activity;
        this.showProgress = true;
        progressDialog = new TransparentProgressDialog(activity);
    }

    public ApiRequest(int requestType, ForgotPasswordActivity activity, boolean showProgress) {
        this.requestType = FORGOT;
        this.forgotPasswordActivity = activity;
        this.showProgress = true;
        progressDialog = new TransparentProgressDialog(activity);
    }

    public ApiRequest(int requestType, SignUpActivity activity, boolean showProgress) {
        this.requestType = SIGNUP;
        this.signUpActivity = activity;
        this.showProgress = true;
        progressDialog = new TransparentProgressDialog(activity);
    }

    /**
     * Progress overlay whose window background is made transparent, so only the layout's own
     * content is visible.
     */
    public final class TransparentProgressDialog extends Dialog {

        protected TransparentProgressDialog(Context context) {
            super(context);
            // A failure while reaching the window is swallowed, and the dialog then keeps its
            // default background.
            try {
                getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
            }
        }

        @Override
        public void show() {
            // The layout is set after super.show(), so it is applied on each showing rather than
            // once at construction.
            super.show();
            setContentView(R.layout.dialog_progress);
        }
    }

    /**
     * Posts params to the URL obtained by decrypting encrData with packageName as the key text.
     * encrData is read as UTF-8 Base64 text, and if decryption fails decrypt returns that text,
     * which is then used as the URL.
     */
    public final void sendRequest(Context context, byte[] encrData, RequestParams params) {
        // The caller's params object is modified, not copied.
        params.put("device_info", getDeviceInfo(context, false));
        String url = null;
        try {
            url = decrypt(packageName, new String(encrData, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        final AsyncHttpClient client = new AsyncHttpClient();
        // Only spaces are percent-encoded; any other character that needs escaping passes through
        // unchanged.
        url = url.replace(" ", "%20");
        // Timeout in milliseconds: 60 * 1000 = 60000, one minute.
        client.setTimeout(60 * 1000);

        ResponseHandler responseHandler = new ResponseHandler() {

            @Override
            public void onSuccess(byte[] responseBody) {
                // Decoded with the platform default charset and kept on the instance for onFailure
                // as well.
                response = new String(responseBody);
                try {
                    // WATCH_VIDEO has no branch here, so for that type a successful reply only
                    // dismisses the dialog; FragmentResponseHandler is the handler that acts on
                    // it.
                    switch (requestType) {
                        case LOGIN:
                            // Login, coin list, coin history and offer wall pass the raw text to
                            // the screen, which does the parsing.
                            loginActivity.handleResponse(requestType, response);
                            break;
                        case SIGNUP:
                            if (requestType == SIGNUP) {
                                try {
                                    // A reply whose status is the string "1" counts as success; a
                                    // missing status or data field throws, and the error is only
                                    // printed.
                                    JSONObject object = new JSONObject(response);
                                    if (object.getString("status").equals("1")) {
                                        JSONObject data = object.getJSONObject("data");
                                        String userId = data.getString("user_id");
                                        String name = data.getString("name");
                                        String email = data.getString("email");
                                        String phoneNumber = data.getString("phone_number");
                                        String loginId = data.getString("login_id");
                                        // Written to the same preference file and keys (Name,
                                        // Email, PhoneNumber) that the profile branch later
                                        // updates.
                                        signUpActivity.preferences = signUpActivity.getSharedPreferences("UserDetailes", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = signUpActivity.preferences.edit();
                                        editor.putString("UserId", "" + userId);
                                        editor.putString("Email", "" + email);
                                        editor.putString("Name", "" + name);
                                        editor.putString("PhoneNumber", "" + phoneNumber);
                                        editor.putString("login_id", "" + loginId);
                                        // commit writes synchronously, so the details are stored
                                        // before ReferrActivity is started.
                                        editor.commit();
                                        Intent intent = new Intent(signUpActivity, ReferrActivity.class);
                                        intent.putExtra("isFromSignup", true);
                                        // NEW_TASK with CLEAR_TASK removes the sign-up screen and
                                        // everything beneath it from the back stack, so Back
                                        // cannot return to it.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        signUpActivity.startActivity(intent);
                                        signUpActivity.finish();
                                    } else {
                                        // optString yields an empty string when msg is absent, so
                                        // a failed sign-up still shows a toast.
                                        Toast.makeText(signUpActivity.getApplicationContext(), "" + object.optString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case ALL_COINS_LIST:
                            coinsFragment.parseCoinsJson(response);
                            break;
                        case COIN_HISTORY:
                            coinHistoryFragment.handleResponse(response);
                            break;
                        case MAIN:
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getString("status").equals("1")) {
                                    // getInt also accepts a numeric string; a non-numeric balance
                                    // throws before any view is touched.
                                    int balance = object.getInt("balance");
                                    mainActivity.toolbarCoinText.setText(String.valueOf(balance));
                                    mainActivity.navCoinText.setText(String.valueOf(balance));
                                    mainActivity.prefs = mainActivity.getSharedPreferences("TotelCoinStore", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = mainActivity.prefs.edit();
                                    // Saved as text, not as an int, and apply writes it in the
                                    // background.
                                    editor.putString("TotelCoinStore_value", "" + balance);
                                    editor.apply();
                                    // Refreshes the drawer list after the coin values change.
                                    mainActivity.drawerAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case PROFILE:
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getString("status").equals("1")) {
                                    // On success the values saved are the ones the fragment
                                    // already holds, not values from the reply; the reply only
                                    // confirms the update.
                                    SharedPreferences.Editor editor = profileFragment.getActivity()
                                            .getSharedPreferences("UserDetailes", Context.MODE_PRIVATE).edit();
                                    editor.putString("Name", "" + profileFragment.name);
                                    editor.putString("Email", "" + profileFragment.email);
                                    editor.putString("PhoneNumber", "" + profileFragment.phoneNumber);
                                    editor.commit();
                                    profileFragment.showProfile();
                                    new SweetAlertDialog(profileFragment.getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText("Profile Updated")
                                            .setContentText("Your profile sucessfully updated.")
                                            .setConfirmClickListener(new ProfileFragment.SuccessDialogListener(profileFragment)).show();
                                } else {
                                    // object.get throws when msg is missing; only JSONException is
                                    // caught here, and anything else reaches the outer catch.
                                    new SweetAlertDialog(profileFragment.getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("Error")
                                            .setContentText(String.valueOf(object.get("msg")))
                                            .setConfirmClickListener(new ProfileFragment.ErrorDialogListener(profileFragment)).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case POINT_HISTORY:
                            try {
                                // pageItems is emptied before parsing and, on success, replaced by
                                // the new page, while allItems keeps every page loaded so far.
                                historyFragment.pageItems.clear();
                                JSONObject object = new JSONObject(response);
                                if (object.getString("status").equals("1")) {
                                    GsonBuilder builder = new GsonBuilder();
                                    // Dates in the reply are parsed with this pattern: month and
                                    // day without padding, a two-digit year, and 12-hour time with
                                    // AM or PM.
                                    builder.setDateFormat("M/d/yy hh:mm a");
                                    builder.serializeNulls();
                                    RewardResponse result = builder.create().fromJson(response, RewardResponse.class);
                                    historyFragment.pageItems = result.data;
                                    // Example: a first page of 10 items gives allItems 10 and
                                    // hasMore true. A following empty page leaves allItems at 10,
                                    // shows the end-of-data toast and sets hasMore false. An empty
                                    // first page sets hasMore false with no toast and shows the
                                    // not-found text.
                                    historyFragment.allItems.addAll(historyFragment.pageItems);
                                    if (historyFragment.pageItems.size() == 0) {
                                        if (historyFragment.allItems.size() != 0) {
                                            Toast.makeText(historyFragment.context, "No more Data Avilable", Toast.LENGTH_LONG).show();
                                        }
                                        historyFragment.hasMore = false;
                                    } else {
                                        historyFragment.hasMore = true;
                                    }
                                    if (historyFragment.allItems.size() == 0) {
                                        historyFragment.notFoundText.setVisibility(View.VISIBLE);
                                    }
                                    if (historyFragment.hasMore) {
                                        // The load-more listener is installed only while more
                                        // pages may exist.
                                        historyFragment.adapter.loadMoreListener = new HistoryLoadMoreListener(historyFragment);
                                    }
                                    historyFragment.adapter.notifyDataSetChanged();
                                    // isLoading is reset only on the success path; after a non-1
                                    // status or an exception it keeps its value.
                                    historyFragment.adapter.isLoading = false;
                                    historyFragment.swipeRefresh.setEnabled(true);
                                    historyFragment.recyclerView.setNestedScrollingEnabled(true);
                                    historyFragment.listLayout.setVisibility(View.VISIBLE);
                                    historyFragment.loadingText.setVisibility(View.GONE);
                                } else {
                                    historyFragment.listLayout.setVisibility(View.GONE);
                                    historyFragment.loadingText.setVisibility(View.GONE);
                                    historyFragment.notFoundText.setVisibility(View.VISIBLE);
                                    // The msg value is read and discarded; if msg is absent this
                                    // throws, so the toast is skipped after the views have already
                                    // switched.
                                    object.getString("msg");
                                    Toast.makeText(historyFragment.context, "Getting Something Wrong", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Same paging flow as POINT_HISTORY, with WithdrawResponse as the parsed
                        // type and PagedLoadMoreListener for further pages.
                        case OFFER_LIST:
                            try {
                                pagedListFragment.pageItems.clear();
                                JSONObject object = new JSONObject(response);
                                if (object.getString("status").equals("1")) {
                                    GsonBuilder builder = new GsonBuilder();
                                    builder.setDateFormat("M/d/yy hh:mm a");
                                    builder.serializeNulls();
                                    WithdrawResponse result = builder.create().fromJson(response, WithdrawResponse.class);
                                    pagedListFragment.pageItems = result.data;
                                    pagedListFragment.allItems.addAll(pagedListFragment.pageItems);
                                    if (pagedListFragment.pageItems.size() == 0) {
                                        if (pagedListFragment.allItems.size() != 0) {
                                            Toast.makeText(pagedListFragment.context, "No more Data Avilable", Toast.LENGTH_LONG).show();
                                        }
                                        pagedListFragment.hasMore = false;
                                    } else {
                                        pagedListFragment.hasMore = true;
                                    }
                                    if (pagedListFragment.allItems.size() == 0) {
                                        pagedListFragment.notFoundText.setVisibility(View.VISIBLE);
                                    }
                                    if (pagedListFragment.hasMore) {
                                        pagedListFragment.adapter.loadMoreListener = new PagedLoadMoreListener(pagedListFragment);
                                    }
                                    pagedListFragment.adapter.notifyDataSetChanged();
                                    pagedListFragment.adapter.isLoading = false;
                                    pagedListFragment.swipeRefresh.setEnabled(true);
                                    pagedListFragment.recyclerView.setNestedScrollingEnabled(true);
                                    pagedListFragment.listLayout.setVisibility(View.VISIBLE);
                                    pagedListFragment.loadingText.setVisibility(View.GONE);
                                } else {
                                    pagedListFragment.listLayout.setVisibility(View.GONE);
                                    pagedListFragment.loadingText.setVisibility(View.GONE);
                                    pagedListFragment.notFoundText.setVisibility(View.VISIBLE);
                                    object.getString("msg");
                                    Toast.makeText(pagedListFragment.context, "Getting Something Wrong", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case FORGOT:
                            // Both outcomes show the server's msg in a dialog; any parse error,
                            // including a missing msg, is dropped without a trace and no dialog
                            // appears.
                            if (requestType == FORGOT) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if (object.getString("status").equals("1")) {
                                        new SweetAlertDialog(forgotPasswordActivity, SweetAlertDialog.SUCCESS_TYPE).setTitleText("Congratulation!!")
                                                .setContentText(object.getString("msg"))
                                                .setConfirmClickListener(new ForgotPasswordActivity.SuccessDialogListener(forgotPasswordActivity)).show();
                                    } else {
                                        new SweetAlertDialog(forgotPasswordActivity, SweetAlertDialog.ERROR_TYPE).setTitleText("Something wrong!!")
                                                .setContentText(object.getString("msg"))
                                                .setConfirmClickListener(new ForgotPasswordActivity.ErrorDialogListener(forgotPasswordActivity)).show();
                                    }
                                } catch (Exception e) {
                                }
                            }
                            break;
                        case OFFER_WALL:
                            homeFragment.handleResponse(requestType, response);
                            break;
                        // Same paging flow again, parsing EarningResponse; this screen's views are
                        // named listContainer and emptyText.
                        case REFERRAL_HISTORY:
                            try {
                                listFragment.pageItems.clear();
                                JSONObject object = new JSONObject(response);
                                if (object.getString("status").equals("1")) {
                                    GsonBuilder builder = new GsonBuilder();
                                    builder.setDateFormat("M/d/yy hh:mm a");
                                    builder.serializeNulls();
                                    EarningResponse result = builder.create().fromJson(response, EarningResponse.class);
                                    listFragment.pageItems = result.data;
                                    listFragment.allItems.addAll(listFragment.pageItems);
                                    if (listFragment.pageItems.size() == 0) {
                                        if (listFragment.allItems.size() != 0) {
                                            Toast.makeText(listFragment.context, "No more Data Avilable", Toast.LENGTH_LONG).show();
                                        }
                                        listFragment.hasMore = false;
                                    } else {
                                        listFragment.hasMore = true;
                                    }
                                    if (listFragment.allItems.size() == 0) {
                                        listFragment.emptyText.setVisibility(View.VISIBLE);
                                    }
                                    if (listFragment.hasMore) {
                                        listFragment.adapter.loadMoreListener = new ListLoadMoreListener(listFragment);
                                    }
                                    listFragment.adapter.notifyDataSetChanged();
                                    listFragment.adapter.isLoading = false;
                                    listFragment.swipeRefresh.setEnabled(true);
                                    listFragment.recyclerView.setNestedScrollingEnabled(true);
                                    listFragment.listContainer.setVisibility(View.VISIBLE);
                                    listFragment.loadingText.setVisibility(View.GONE);
                                } else {
                                    listFragment.listContainer.setVisibility(View.GONE);
                                    listFragment.loadingText.setVisibility(View.GONE);
                                    listFragment.emptyText.setVisibility(View.VISIBLE);
                                    object.getString("msg");
                                    Toast.makeText(listFragment.context, "Getting Something Wrong", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    // Runs after every branch, including those whose exception was caught, so the
                    // dialog is closed whatever the branch did.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure() {
                try {
                    // Only LOGIN reacts to a failure, and it receives the last stored response,
                    // which may be null; other screens get no notice beyond the dialog closing.
                    switch (requestType) {
                        case LOGIN:
                            loginActivity.handleResponse(requestType, response);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shown only for the four request types whose constructors set showProgress.
                if (showProgress && progressDialog != null) {
                    progressDialog.show();
                }
            }
        };
        // Returns at once; the handler callbacks run later, when the POST completes or fails.
        client.post(url, params, responseHandler);
    }

    // Decodes the Base64 text and decrypts it with a DES key built from the given key text;
    // returns the input unchanged when decryption fails.
    public static String decrypt(String keyText, String encoded) {
        // Starting from the input means any exception below leaves the Base64 text itself as the
        // result.
        String sRet = encoded;
        try {
            // DESKeySpec uses the first 8 bytes of the key text; a key shorter than 8 bytes
            // throws, and the input is returned.
            DESKeySpec keySpec = new DESKeySpec(keyText.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            // Bare "DES" leaves mode and padding to the provider's defaults, which the encrypting
            // side must match.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptedWithoutPadding = cipher.doFinal(data);
            // Decoded with the platform default charset.
            sRet = new String(decryptedWithoutPadding);
        } catch (Exception e) {
        }
        return sRet;
    }

    /**
     * Replaced on each getDeviceInfo call by the telephony device ID, or reset to this literal
     * when that lookup throws.
     */
    private String imei = "3481156846581195";
    /**
     * Used by sendRequest as the DES key text, and only its first 8 bytes take part in the key.
     */
    public String packageName = "com.prirara.money.earn.cash";

    /**
     * Builds one string of seven key=value pairs joined by "||", e.g.
     * device_type=android||device_name=...||udid=.... The isWeather argument is not read.
     */
    public final String getDeviceInfo(Context context, boolean isWeather) {
        // UdidHolder.udid is a shared cache: once it holds a non-empty ANDROID_ID, later calls
        // reuse it instead of querying settings again.
        if (UdidHolder.udid.equals(""))
            UdidHolder.udid = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String manufact = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        String serialNo = Build.SERIAL;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Throws without the phone-state permission, which sends control to the fallback;
                // a null result is kept and appears in the output as the text null.
                imei = telephonyManager.getDeviceId();

        } catch (Exception e) {
            imei = "3481156846581195";
            e.getMessage();
        }

        // Default used only if the package lookup throws; the installed versionName normally
        // replaces it.
        String version = "2.4.4";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception e) {
        }
        // A null or empty value becomes unknown so that each of these pairs keeps a value; imei
        // and udid are not checked this way.
        if (manufact == null || manufact.equals(""))
            manufact = "unknown";
        if (model == null || model.equals(""))
            model = "unknown";
        if (version == null || version.equals(""))
            version = "unknown";
        if (serialNo == null || serialNo.equals(""))
            serialNo = "unknown";
        String deviceInfo = "device_type=android" + "||" + "device_name=" + manufact + "||" + "device_model=" + model + "||" + "imei=" + imei + "||" + "serial_number=" + serialNo + "||" + "app_version=" + version + "||" + "udid=" + UdidHolder.udid;
        return deviceInfo;
    }

}
