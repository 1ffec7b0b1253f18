package app.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one earnings row. earning is kept as a string.
 */
public final class EarningEntry {
    @Expose
    @SerializedName(sm = "earning")
    public String earning;
    @Expose
    @SerializedName(sm = "email")
    public String email;
    @Expose
    @SerializedName(sm = "name")
    public String name;
}
