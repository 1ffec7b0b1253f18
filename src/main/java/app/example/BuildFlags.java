/*
 * Boolean flags read at class load: debugging on, test mode off.
 */
package app.example;

public final class BuildFlags {

    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final boolean TEST_MODE = Boolean.parseBoolean("false");
}
