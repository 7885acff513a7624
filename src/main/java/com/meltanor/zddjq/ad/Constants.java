/*
 * String constants for the ad code: the SDK app id and code ids used by AdUtil's ad slots, plus a
 * channel name and config address.
 */
package com.meltanor.zddjq.ad;

public class Constants {
    public static final String UMCHANNEL = "channel6001";
    public static final String URLAD = "https://downloads.example/channel/app6001/config.json";

    public static final String ADID = "YOUR_APP_ID";
    public static final String REWARD_AD = "YOUR_REWARD_CODE_ID";
    public static final String FEED_AD = "YOUR_FEED_CODE_ID";
    public static final String SPLASH_AD = "YOUR_SPLASH_CODE_ID";
}
