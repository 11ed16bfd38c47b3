/*
 * Names the onboarding preferences store and its onboarding-completed key.
 */
package com.torderex.news.preferences;

public class OnboardingPreferences {
    public static String ONBOARDING_PREFERENCES = "onboarding";
    public static String COMPLETED_ONBOARDING = "completed_onboarding";
}
