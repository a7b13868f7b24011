// Stand-in for the Play Billing library's log-event details message (not served here).
package com.google.android.gms.internal.play_billing;

public class zzfj {
    public int responseCode;
    public String debugMessage;
    public int reason;

    public static Builder zzv() {
        return new Builder();
    }

    public static class Builder {
        final zzfj value = new zzfj();

        public Builder zzj(int code) {
            value.responseCode = code;
            return this;
        }

        public Builder zzi(String message) {
            value.debugMessage = message;
            return this;
        }

        public Builder zzk(int reason) {
            value.reason = reason;
            return this;
        }
    }
}
