// Stand-in for the Play Billing library's log-event message and its builder (not served here).
package com.google.android.gms.internal.play_billing;

public class zzfb {
    public zzfj details;
    public int apiType;

    public static Builder zzv() {
        return new Builder();
    }

    public static class Builder {
        final zzfb value = new zzfb();

        public Builder zzi(zzfj.Builder details) {
            value.details = details.value;
            return this;
        }

        public Builder zzk(int apiType) {
            value.apiType = apiType;
            return this;
        }

        public Object zzc() {
            return value;
        }
    }
}
