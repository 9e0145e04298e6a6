// Stand-in for the ads consent library (not served by any registry here): the consent answers.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
