/*
 * Holds a text value with a Boolean flag that may be null.
 */
package app.example;

public final class StringBooleanPair {
    public String text;
    public Boolean enabled;

    public StringBooleanPair(String str, Boolean bool) {
        this.text = str;
        this.enabled = bool;
    }
}
