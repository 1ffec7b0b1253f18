/*
 * Offers six payout tiles, three per payment method, and sends a withdrawal request for the one
 * chosen. Each tile click reloads the stored coin balance and compares it with the tile's amount.
 * It then opens showPaymentDialog with a method type and that amount, or shows the
 * not-enough-coins alert. The dialog checks the entered email or phone number. When the check
 * passes, it posts the request with AsyncHttpClient and hands the reply to
 * WithdrawResponseHandler. The back icon pops the fragment back stack.
 */
package app.example;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.prirara.cash.earn.money.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public final class WithdrawFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private LinearLayout paypal20Layout, paypal10Layout, paypal30Layout, paytm10Layout, paytm20Layout, paytm30Layout;
    SharedPreferences prefs;
    /**
     * Last balance read by loadCoinBalance. It keeps its earlier value, 0 on a new instance, when
     * no balance is stored.
     */
    long coinBalance;
    private ImageView backButton;
    /**
     * Matches 1 to 256 letters, digits or + . _ % - characters, then @, then a label starting with
     * a letter or digit, then one or more dot-separated labels.
     */
    public static final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.withdraw_fragment_layout, null);

        context = getActivity();
        backButton = rootView.findViewById(R.id.iv_back);
        paypal10Layout = rootView.findViewById(R.id.payout_paypal_10);
        paypal20Layout = rootView.findViewById(R.id.payout_paypal_20);
        paypal30Layout = rootView.findViewById(R.id.payout_paypal_30);

        paytm10Layout = rootView.findViewById(R.id.payout_paytm_10);
        paytm20Layout = rootView.findViewById(R.id.payout_paytm_20);
        paytm30Layout = rootView.findViewById(R.id.payout_paytm_30);
        AdView bannerView = rootView.findViewById(R.id.adview_banner);
        bannerView.loadAd(new AdRequest.Builder().build());

        // This fragment is the one click listener for the back icon and all six tiles, and onClick
        // tells them apart by view id.
        backButton.setOnClickListener(this);
        paypal10Layout.setOnClickListener(this);
        paypal20Layout.setOnClickListener(this);
        paypal30Layout.setOnClickListener(this);
        paytm10Layout.setOnClickListener(this);
        paytm20Layout.setOnClickListener(this);
        paytm30Layout.setOnClickListener(this);


        return rootView;
    }

    private static void showNotEnoughCoinsDialog(Context context){
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("Opps..").setContentText("Not Enough Coins!!").show();

    }

    /**
     * type 1 sets the dialog up for an email address and the method value "paypal". Any other type
     * asks for a phone number and sends method "paytm". coins is sent unchanged as the coins
     * parameter.
     */
    private void showPaymentDialog(final int type, final String coins) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView paymentType = dialog.findViewById(R.id.txt_payment_type);
        TextView method = dialog.findViewById(R.id.txt_method);
        final EditText input = dialog.findViewById(R.id.edt_input_data);
        if (type == 1) {
            paymentType.setText("Paypal Payout");
            method.setText("Enter Email Address");
            input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            input.setHint("adc@mail.com");
        } else {
            paymentType.setText("Paytm Payout");
            method.setText("Enter Phone Number");
            input.setHint("+91 99########");
            input.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        Button okButton = dialog.findViewById(R.id.btn_ok);
        Button cancelButton = dialog.findViewById(R.id.btn_cancle);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the passing branch dismisses the dialog, so after a failed check it stays
                // open with the error shown on the input.
                boolean ok = true;
                String paymentMethod = type == 1 ? "paypal" : "paytm";

                if (type == 1) {
                    // The trimmed text must match Patterns.EMAIL_ADDRESS, and an empty entry fails
                    // either test.
                    if (!Patterns.EMAIL_ADDRESS.matcher(input.getText().toString().trim()).matches()
                            || input.getText().toString().trim().length() == 0) {
                        input.setError("Enter Valid Email Address");
                        input.requestFocus();
                        ok = false;
                    }
                } else {
                    // Only the trimmed length is checked, not which characters are used. For
                    // example, "98765 4321" has 10 characters and passes, while a nine-digit entry
                    // is rejected.
                    if (input.getText().toString().trim().length() < 10) {
                        input.setError("Enter Valid Phone Number");
                        input.requestFocus();
                        ok = false;
                    }
                }

                if (ok) {
                    dialog.dismiss();
                    // The user id is read from the UserDetailes preferences when OK is pressed,
                    // not when the dialog opens.
                    final SharedPreferences prefs = context.getSharedPreferences("UserDetailes", Context.MODE_PRIVATE);

                    String userId = prefs.getString("UserId", "");
                    String url = "";
                    // UTF-8 is a charset every Java platform must support, so this catch is not
                    // reached in practice. If it were, url would stay empty and the request
                    // would still be sent.
                    try {
                        // The request URL comes from AppUtils.decryptDes, given the package name
                        // and EncodedData.withdrawUrl read as UTF-8 text.
                        url = AppUtils.decryptDes(getActivity().getPackageName(), new String(EncodedData.withdrawUrl, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    RequestParams params = new RequestParams();
                    params.put("user_id", userId);
                    params.put("method", paymentMethod);
                    // The entered value goes under the email key for both methods, so a phone
                    // number is also sent as email.
                    params.put("email", input.getText().toString().trim());
                    params.put("coins", coins);
                    params.put("device_info", AppUtils.buildDeviceInfo(context, false));

                    AsyncHttpClient client = new AsyncHttpClient();
                    // Timeout in milliseconds: 60 * 1000 = 60000, that is sixty seconds.
                    client.setTimeout(60 * 1000);
                    client.post(url, params, new WithdrawResponseHandler(WithdrawFragment.this));

                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void loadCoinBalance() {
        // The balance is stored as a decimal string under TotelCoinStore_value. An empty or absent
        // value leaves coinBalance unchanged. Any other value must parse as an int, or parseInt
        // throws out of the click handler.
        prefs = getActivity().getSharedPreferences("TotelCoinStore", Context.MODE_PRIVATE);
        if (!prefs.getString("TotelCoinStore_value", "").equals("")) {
            coinBalance = Integer.parseInt(prefs.getString("TotelCoinStore_value", ""));
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are checked with separate ifs, and each view has one id, so at most one branch
        // runs per click.
        if (v.getId() == R.id.iv_back) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        if (v.getId() == R.id.payout_paypal_10) {
            loadCoinBalance();
            // Each tile reloads the balance before comparing. For example, a stored 1800 opens the
            // dialog for the 1500 tiles but shows the alert for the 2000 and 3000 tiles.
            if (coinBalance >= 1500) {
                showPaymentDialog(1, "1500");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }
        if (v.getId() == R.id.payout_paypal_20) {
            loadCoinBalance();
            if (coinBalance >= 2000) {
                showPaymentDialog(1, "2000");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }
        if (v.getId() == R.id.payout_paypal_30) {
            loadCoinBalance();
            if (coinBalance >= 3000) {
                showPaymentDialog(1, "3000");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }
        // These three tiles use the same thresholds as the three above, with type 0 for phone
        // input.
        if (v.getId() == R.id.payout_paytm_10) {
            loadCoinBalance();
            if (coinBalance >= 1500) {
                showPaymentDialog(0, "1500");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }
        if (v.getId() == R.id.payout_paytm_20) {
            loadCoinBalance();
            if (coinBalance >= 2000) {
                showPaymentDialog(0, "2000");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }
        if (v.getId() == R.id.payout_paytm_30) {
            loadCoinBalance();
            if (coinBalance >= 3000) {
                showPaymentDialog(0, "3000");
            } else {
                showNotEnoughCoinsDialog(getActivity());
            }
        }

    }
}
