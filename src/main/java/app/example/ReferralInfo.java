/*
 * Keeps one lazily created instance holding appId, userId and apiKey; creation is synchronized,
 * field access is not.
 */
package app.example;

public final class ReferralInfo {

	static ReferralInfo instance = null;
	public String appId;
	public String userId;
	public String apiKey;

	public static synchronized ReferralInfo getInstance() {
		if (instance == null) {
			instance = new ReferralInfo();
		}
		return instance;
	}

}
