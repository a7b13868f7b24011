package j6;

import android.content.Context;

// Stand-in for an ad SDK's holder of the application context (the SDK is not rebuilt); the start sets it.
public final class m_2 {
    public static Context b_3;
}
