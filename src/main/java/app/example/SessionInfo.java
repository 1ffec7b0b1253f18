/*
 * Holds one shared session of appId, apiKey and userId, set together through setSession and
 * checked with isInitialized.
 */
package app.example;

public final class SessionInfo {

	static SessionInfo instance = null;
	public String appId;
	public String userId;
	public String apiKey;

	public static synchronized SessionInfo getInstance() {
		if (instance == null) {
			instance = new SessionInfo();
		}
		return instance;
	}

	/**
	 * Argument order differs from the field order: apiKey is second and userId third; returns this
	 * for chaining.
	 */
	public SessionInfo setSession(String appId, String apiKey, String userId) {
		this.appId = appId;
		this.userId = userId;
		this.apiKey = apiKey;
		return this;
	}

	public boolean isInitialized() {
		return appId != null && apiKey != null && userId != null;
	}

}
