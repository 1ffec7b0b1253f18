/*
 * Gson model for one withdrawal record; all five fields, coins and updated_date included, are
 * strings, and WithdrawHistoryAdapter shows each as-is in its row.
 */
package app.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class WithdrawItem {
    @Expose
    @SerializedName("coins")
    public String coins;
    @Expose
    @SerializedName("updated_date")
    public String updatedDate;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("method")
    public String method;
    @Expose
    @SerializedName("status")
    public String status;
}
