/*
 * Turns the withdrawal server's reply into an alert on the fragment's activity. onStart does
 * nothing. onSuccess decodes the body with the platform default charset and parses it as JSON. It
 * shows a success alert when status is "1", and otherwise an error alert whose text is the msg
 * value.
 */
package app.example;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

final class WithdrawResponseHandler extends ResponseHandler {
    final WithdrawFragment fragment;

    WithdrawResponseHandler(WithdrawFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(byte[] responseBody) {
        String resp = new String(responseBody);
        try {
            JSONObject object = new JSONObject(resp);
            // A body that is not JSON, or lacks status, or lacks msg on the error path, throws
            // JSONException. That exception is only printed, so no alert appears.
            String status = object.getString("status");
            if (status.equals("1")) {
                new SweetAlertDialog(fragment.getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText("Congratulation")
                        .setContentText("Transaction successfully completed! ").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                        .show();
            } else {
                new SweetAlertDialog(fragment.getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("Payment")
                        .setContentText(String.valueOf(object.get("msg")))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();


                            }
                        }).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
