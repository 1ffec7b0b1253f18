/*
 * Gson wrapper whose data list holds RewardItem entries; it stays null when the JSON has no data
 * key.
 */
package app.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardResponse {
    @Expose
    @SerializedName("data")
    public List<app.example.RewardItem> data = null;
}
