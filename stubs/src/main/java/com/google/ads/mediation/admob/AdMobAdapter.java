// Stand-in for the ad network's mediation adapter class (ads libraries are not served by the
// registries reached here): the code only names its class as the key of the request's extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
