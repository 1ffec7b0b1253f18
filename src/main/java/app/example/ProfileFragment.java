/*
 * onCreateView fills the three fields from the stored profile. Save trims the inputs, keeps them
 * in public fields and sends them with the user id through ApiRequest. Cancel pops the back stack.
 * Both dialog listeners only dismiss their dialog.
 */
package app.example;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.prirara.cash.earn.money.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Profile screen: shows the stored name, email and phone, and sends the edited values with request
 * code 6. ApiRequest stores name, email and phoneNumber on success and calls showProfile().
 */
public final class ProfileFragment extends Fragment implements View.OnClickListener {
    private EditText nameEditText;
    private EditText emailEditText;
    private EditText phoneEditText;
    /**
     * The last values sent, kept for ApiRequest to store once the server answers; empty until the
     * first save.
     */
    public String name = "";
    public String email = "";
    public String phoneNumber = "";

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied.
        View rootView = layoutInflater.inflate(R.layout.fragment_profile, null);
        nameEditText = rootView.findViewById(R.id.edt_profile_name);
        emailEditText = rootView.findViewById(R.id.edt_profile_email);
        phoneEditText = rootView.findViewById(R.id.edt_profile_phone);
        rootView.findViewById(R.id.txt_cancle).setOnClickListener(this);
        rootView.findViewById(R.id.txt_save_profile).setOnClickListener(this);
        // Must run after the three fields are looked up, since showProfile writes to them.
        showProfile();
        return rootView;
    }

    /**
     * Fills the fields from "UserDetailes".
     */
    public final void showProfile() {
        // Reads the keys "Name", "Email" and "PhoneNumber"; a missing key shows an empty field.
        SharedPreferences prefs = getActivity().getSharedPreferences("UserDetailes", Context.MODE_PRIVATE);
        nameEditText.setText(prefs.getString("Name", ""));
        emailEditText.setText(prefs.getString("Email", ""));
        phoneEditText.setText(prefs.getString("PhoneNumber", ""));
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.txt_save_profile) {
            // Trimmed, so "  Ann " is sent as "Ann". Empty fields are sent as empty strings
            // without a check.
            name = nameEditText.getText().toString().trim();
            email = emailEditText.getText().toString().trim();
            phoneNumber = phoneEditText.getText().toString().trim();
            RequestParams params = new RequestParams();
            params.put("user_id", AppUtils.getUserId(getActivity()));
            params.put("name", name);
            params.put("email", email);
            params.put("phone_number", phoneNumber);
            // Gets this fragment, so its callback can read the public fields and call showProfile.
            new ApiRequest(ApiRequest.PROFILE, this, true).sendRequest(getActivity(), EncodedData.profileUrl, params);
        }
        // A separate if rather than an else. The two ids differ, so at most one branch runs.
        if (view.getId() == R.id.txt_cancle) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Confirm listener that only dismisses the dialog; the stored fragment is unused.
     */
    public static final class SuccessDialogListener implements SweetAlertDialog.OnSweetClickListener {

        final ProfileFragment fragment;

        public SuccessDialogListener(ProfileFragment profilefragment) {
            super();
            fragment = profilefragment;
        }

        @Override
        public final void onClick(SweetAlertDialog sweetalertdialog) {
            sweetalertdialog.dismiss();
        }
    }

    /**
     * Confirm listener that only dismisses the dialog; the stored fragment is unused.
     */
    public static final class ErrorDialogListener implements SweetAlertDialog.OnSweetClickListener {

        final ProfileFragment fragment;

        public ErrorDialogListener(ProfileFragment profilefragment) {
            super();
            fragment = profilefragment;
        }

        @Override
        public final void onClick(SweetAlertDialog sweetalertdialog) {
            sweetalertdialog.dismiss();
        }
    }
}
