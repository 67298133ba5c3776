// Stand-in for Google Mobile Ads, which is not served here: the global request settings, which no ad here reads.
package com.google.android.gms.ads;

public class RequestConfiguration {
    public Builder toBuilder() { return new Builder(); }

    public static class Builder {
        public Builder setTagForChildDirectedTreatment(int tag) { return this; }
        public Builder setTagForUnderAgeOfConsent(int tag) { return this; }
        public Builder setMaxAdContentRating(String rating) { return this; }
        public RequestConfiguration build() { return new RequestConfiguration(); }
    }
}
