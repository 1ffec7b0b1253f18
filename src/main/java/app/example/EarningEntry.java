/*
 * Gson model for one earning row; earning, email and name are all read as strings from same-named
 * JSON keys.
 */
package app.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class EarningEntry {
    @Expose
    @SerializedName("earning")
    public String earning;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("name")
    public String name;
}
