/*
 * Static helpers shared by the app: DES decryption of Base64 text, reading the user id and coin
 * total from their own preference files, showing a server JSON reply in a dialog, MD5 hex hashing,
 * and building a device description joined by "||". buildDeviceInfo fills UdidHolder.udid on its
 * first call and reuses it afterward.
 */
package app.example;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public final class AppUtils {

    /**
     * Reassigned on every getUserId call, so it holds whichever "UserDetailes" preferences were
     * opened last.
     */
    static SharedPreferences userPrefs;

    // Returns the input unchanged when it cannot be decrypted.
    public static String decryptDes(String seed, String encrypted) {

        try {
            // The key is built from the seed's UTF-8 bytes; DESKeySpec uses only the first 8 bytes
            // and throws if there are fewer, which leads to the input being returned.
            DESKeySpec keySpec = new DESKeySpec(seed.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);

            byte[] encrData = Base64.decode(encrypted, Base64.DEFAULT);

            // "DES" with no mode or padding takes the provider's default transformation, so the
            // sender must encrypt with the same defaults.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            byte[] input = cipher.doFinal(encrData);
            // The decrypted bytes are turned into a String with the platform default charset.
            return new String(input);
        } catch (Exception e) {
        }

        return encrypted;
    }

    public static String getUserId(Context context) {
        userPrefs = context.getSharedPreferences("UserDetailes", Context.MODE_PRIVATE);
        return userPrefs.getString("UserId", "");
    }


    /**
     * Shows the server's msg: a success dialog for status "1", an error dialog otherwise.
     */
    public static void showResponse(Context context, String responseText) {
        try {
            JSONObject object = new JSONObject(responseText);
            // A reply that is not JSON, or lacks "status" or "msg", throws and is only logged, so
            // no dialog appears.
            int type = object.getString("status").equals("1") ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE;
            new SweetAlertDialog(context, type).setTitleText(type == SweetAlertDialog.SUCCESS_TYPE ? "Congratulation!!" : "Something wrong!!")
                    .setContentText(object.getString("msg")).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getTotalCoins(Context context) {

        // The total is stored as a string in its own "TotelCoinStore" file; a missing or empty
        // value gives 0, while a non-numeric one throws NumberFormatException to the caller.
        SharedPreferences coinPrefs = context.getSharedPreferences("TotelCoinStore", Context.MODE_PRIVATE);
        String storedCoins = coinPrefs.getString("TotelCoinStore_value", "");
        int value = 0;

        if (!storedCoins.equals(""))
            value = Integer.parseInt(coinPrefs.getString("TotelCoinStore_value", ""));

        return value;

    }

    public static String md5(final String s) {
        final String MD5 = "MD5";
        String hash;
        try {
            MessageDigest md = MessageDigest.getInstance(MD5);
            // getBytes uses the platform default charset, so the hash of non-ASCII input depends
            // on that charset.
            md.update(s.getBytes());

            // Signum 1 makes the digest a positive number, and toString(16) drops leading zeros; a
            // digest starting with byte 0x0a prints 31 digits, and the loop pads it back to 32.
            hash = new BigInteger(1, md.digest()).toString(16);
            while (hash.length() < 32) hash = "0" + hash;
        } catch (NoSuchAlgorithmException ex) {
            hash = null;
            ex.printStackTrace();
        }
        return hash;
    }

    public static String buildDeviceInfo(Context context, boolean withSeed) {
        // ANDROID_ID is read once per process and cached in UdidHolder; this check assumes the
        // field is never null.
        if (UdidHolder.udid.equals(""))
            UdidHolder.udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String deviceName = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        String serialNumber = Build.SERIAL;

        String deviceType = "android";

        String imei;
        // This default is kept only if the package lookup below fails.
        String appVersion = "2.4.4";
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here, such as a missing permission or telephony service, puts a fixed
            // fallback value in place of the device id.
            imei = telManager.getDeviceId();

        } catch (Exception e) {
            imei = "3481156846581195";
            e.getMessage();
        }

        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            //Nothing to do
        }

        // Each field falls back to "unknown" when null or empty; imei does not go through this
        // step, so a null device id shows up as "imei=null".
        deviceName = ((deviceName != null && !deviceName.equals("")) ? deviceName : "unknown");
        deviceModel = ((deviceModel != null && !deviceModel.equals("")) ? deviceModel : "unknown");
        deviceType = ((deviceType != null && !deviceType.equals("")) ? deviceType : "unknown");
        serialNumber = ((serialNumber != null && !serialNumber.equals("")) ? serialNumber : "unknown");
        appVersion = ((appVersion != null && !appVersion.equals("")) ? appVersion : "unknown");

        // Produces "device_type=android||device_name=...||...||udid=...", always with the fields
        // in this order.
        String deviceData =
                "device_type=" + deviceType +
                        "||device_name=" + deviceName +
                        "||device_model=" + deviceModel +
                        "||imei=" + imei +
                        "||serial_number=" + serialNumber +
                        "||app_version=" + appVersion +
                        "||udid=" + UdidHolder.udid;

        return deviceData;

    }
}
