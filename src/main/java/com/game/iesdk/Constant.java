/*
 * Holds the game's fixed ad ids, channel and company details as string constants.
 */
package com.game.iesdk;

/**
 * 游戏的配置：广告的媒体id与广告位id、渠道、公司信息与隐私政策地址（示例值）。
 */
public class Constant {
    /** The game's media id at the ad server, used to start the SDK. */
    public static final String MediaId = "example-media";

    /**
     * Default position ids; AdTool uses each one when the call's params carry no adId.
     */
    public static final String BannerId = "example-banner";
    public static final String InterstitialtId = "example-interstitial";
    public static final String NativeId = "example-native";
    public static final String RewardId = "example-reward";

    public static final String Channel = "official";

    public static final String SoftName = "Example Game";
    public static final String SoftNum = "0000000";
    public static final String CompanyName = "example-company";
    public static final String CompanyEmail = "support@example.com";
    /** The privacy page is PrivacyUrl + CompanyName + "/privacy.html?email=" + CompanyEmail. */
    public static final String PrivacyUrl = "https://example.com/";
}
