/* Stand-in for the NIM SDK's MixPushConfig (the IM cloud can't be had here): the push settings the app fills; no push is sent. */
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
    public String hwCertificateName;
}
