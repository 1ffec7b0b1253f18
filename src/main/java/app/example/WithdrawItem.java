package app.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one withdrawal. Every field, coins included, is a string and is shown as text by
 * WithdrawHistoryAdapter.
 */
public final class WithdrawItem {
    @Expose
    @SerializedName(sm = "coins")
    public String coins;
    @Expose
    @SerializedName(sm = "updated_date")
    public String updatedDate;
    @Expose
    @SerializedName(sm = "email")
    public String email;
    @Expose
    @SerializedName(sm = "method")
    public String method;
    @Expose
    @SerializedName(sm = "status")
    public String status;
}
