package app.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one reward entry. All values arrive as strings.
 */
public final class RewardItem2 {
    @Expose
    @SerializedName(sm = "coins")
    public String coins;
    @Expose
    @SerializedName(sm = "created_date")
    public String createdDate;
    @Expose
    @SerializedName(sm = "title")
    public String title;
}
