/*
 * Password-change screen: onCreateView inflates the form and routes both buttons to onClick, which
 * checks the three fields and posts the user id with the current and new password to a decoded
 * endpoint through AsyncHttpClient. The server's status and message are then shown in a
 * SweetAlertDialog. The ProgressDialog built in onCreateView is shown before each request and
 * closed in both response callbacks, so onCreateView has to run before any click is handled.
 * Cancel, and confirming a success dialog, both pop the fragment back stack to leave the screen.
 */
package app.example;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.prirara.cash.earn.money.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public final class ChangePasswordFragment extends Fragment implements View.OnClickListener {
    private Button cancelButton;
    private EditText currentPassword;
    private EditText newPassword;
    private EditText retypePassword;
    private Button saveButton;
    /**
     * Built once in onCreateView and reused for every request; both callbacks null-check it before
     * dismissing.
     */
    ProgressDialog progressDialog;
    private Context context;

    @Override
    public final void onClick(View view) {
        // Stays false unless all three fields are non-blank after trimming; only the first blank
        // field in order gets an error, e.g. with current and new both empty only current is
        // marked.
        boolean allOk = false;
        if (view.getId() == R.id.txt_save_profile) {
            if (currentPassword.getText().toString().trim().length() == 0) {
                currentPassword.setError("Please Enter Your Current Password");
            } else if (newPassword.getText().toString().trim().length() == 0) {
                newPassword.setError("Please Enter Your New Password");
            } else if (retypePassword.getText().toString().trim().length() == 0) {
                retypePassword.setError("Please Re-Type Your New Password");
            } else {
                allOk = true;
            }
            if (allOk) {
                // The comparison uses trimmed text, so "abc " and "abc" match; the trimmed values
                // are also what gets sent to the server.
                if (newPassword.getText().toString().trim().equals(retypePassword.getText().toString().trim())) {
                    String oldPass = currentPassword.getText().toString().trim();
                    String newPass = newPassword.getText().toString().trim();
                    progressDialog.setMessage("Please wait...");
                    progressDialog.show();
                    String url = "";
                    try {
                        // The endpoint comes from decryptDes with the package name and
                        // EncodedData.changePasswordUrl. UTF-8 is always supported, so this catch does not run
                        // in practice.
                        url = AppUtils.decryptDes(getActivity().getPackageName(), new String(EncodedData.changePasswordUrl, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    AsyncHttpClient httpClient = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    // Form fields are the stored user id plus the trimmed old and new passwords.
                    params.put("user_id", AppUtils.getUserId(getActivity()));
                    params.put("current_password", oldPass);
                    params.put("new_password", newPass);
                    httpClient.post(url, params, new ResponseHandler() {
                        @Override
                        public final void onFailure() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public final void onSuccess(byte[] bytes) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            try {
                                // The response bytes are decoded with the platform default charset
                                // before JSON parsing.
                                String data = new String(bytes);
                                JSONObject jObject = new JSONObject(data);
                                // A status of the string "1" counts as success; any other value
                                // shows msg in an error dialog. Invalid JSON or a missing status
                                // or msg key throws into the empty catch below, so after the
                                // spinner closes nothing else appears.
                                if (jObject.getString("status").equals("1")) {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText("Congratulation!!")
                                            .setContentText(jObject.getString("msg")).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public final void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            // The screen is left only after the user confirms the
                                            // success dialog, not when the response arrives.
                                            getActivity().getSupportFragmentManager().popBackStack();
                                        }
                                    }).show();
                                } else {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("Something wrong!!")
                                            .setContentText(jObject.getString("msg")).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public final void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    }).show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                } else {
                    Toast.makeText(context, "new password and re-type password doesn't match", Toast.LENGTH_LONG).show();
                }
            }
        }
        // Checked separately from the save branch; cancel pops the back stack and sends no
        // request.
        if (view.getId() == R.id.txt_cancle) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, so no container applies the root element's layout params.
        View rootView = layoutInflater.inflate(R.layout.fragment_edit_password, null);
        // Kept for the mismatch Toast in onClick.
        context = getActivity();
        currentPassword = rootView.findViewById(R.id.edt_current_password);
        newPassword = rootView.findViewById(R.id.edt_new_password);
        retypePassword = rootView.findViewById(R.id.edt_retype_password);
        cancelButton = rootView.findViewById(R.id.txt_cancle);
        saveButton = rootView.findViewById(R.id.txt_save_profile);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        progressDialog = new ProgressDialog(getActivity());
        return rootView;
    }
}
