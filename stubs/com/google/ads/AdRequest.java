// Stand-in for AdMob's AdRequest (the ad service is not rebuilt here): a request with nothing in it.
package com.google.ads;

public class AdRequest {
}
