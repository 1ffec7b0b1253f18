/*
 * Static holder for the rewards page URL. instance stays null until something assigns it.
 */
package app.example;

/**
 * What RewardsCenterActivity shows: the rewards page that initPersona sets.
 */
public final class RewardsCenterSettings {
    public static RewardsCenterSettings instance;
    public String rewardsUrl;
}
