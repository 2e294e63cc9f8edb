// Stand-in for Google Mobile Ads, whose SDK is not served here and whose ad servers cannot be reached:
// only the members this project calls, written from its calls.
package com.google.android.gms.ads;

public class AdError {
    /**
     * Message only in this stub; Google Mobile Ads' AdError also carries a code and a domain.
     */
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
