/*
 * Holds one reward row as Gson maps it from the keys coins, created_date and title. Every field is
 * a String, so coins must be parsed before any arithmetic.
 */
package app.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one reward entry. All values arrive as strings.
 */
public final class RewardItem {
    @Expose
    @SerializedName("coins")
    public String coins;
    @Expose
    @SerializedName("created_date")
    public String createdDate;
    @Expose
    @SerializedName("title")
    public String title;
}
