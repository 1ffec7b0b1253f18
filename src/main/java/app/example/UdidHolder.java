/*
 * Process-wide cache of the device id; an empty string means it has not been read yet.
 */
package app.example;

public final class UdidHolder {
    public static String udid = "";
}
