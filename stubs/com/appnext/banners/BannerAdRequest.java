/*
 * Stand-in for the ad network SDK's banner request (no settings are used).
 */
package com.appnext.banners;

public class BannerAdRequest {
}
