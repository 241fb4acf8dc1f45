// Stand-in for the WindMill/ToBid ads SDK (com.windmill.sdk), which no registry serves: only the members this app calls.
package com.windmill.sdk.splash;

/** The splash "eye" (small window after close); this stand-in never offers one (null). */
public interface IWMSplashEyeAd {
}
