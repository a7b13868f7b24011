// Stand-in for the Play Billing library's typed log-event message and its builder (not served here).
package com.google.android.gms.internal.play_billing;

public class zzff {
    public int apiType;

    public static Builder zzv() {
        return new Builder();
    }

    public static class Builder {
        final zzff value = new zzff();

        public Builder zzj(int apiType) {
            value.apiType = apiType;
            return this;
        }

        public Object zzc() {
            return value;
        }
    }
}
