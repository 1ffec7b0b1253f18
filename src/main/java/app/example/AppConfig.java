/*
 * Holds one lazily created, shared instance with public appId, userId and apiKey fields.
 */
package app.example;

public final class AppConfig {

	static AppConfig instance = null;
	public String appId;
	public String userId;
	public String apiKey;

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

}
