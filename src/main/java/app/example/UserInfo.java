/*
 * Lazily creates one shared instance carrying public appId, userId and apiKey strings.
 */
package app.example;

public final class UserInfo {

	static UserInfo instance = null;
	public String appId;
	public String userId;
	public String apiKey;

	public static synchronized UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

}
