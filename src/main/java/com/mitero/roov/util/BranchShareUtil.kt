/*
 * Builds the three Branch objects used to share an item: the universal object describing the
 * content, the link properties controlling channel, campaign and deep-link routing, and the style
 * of the share sheet dialog. The methods don't call one another; a caller builds each part and
 * combines them when asking Branch to generate or show a share link.
 */
package com.mitero.roov.util

import android.content.Context
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.SharingHelper
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import io.branch.referral.util.ShareSheetStyle

object BranchShareUtil {

    /**
     * The canonical identifier and URL identify the item to Branch, and the $og_ metadata fills
     * the link preview with the description and image. Content indexing is private while local
     * indexing is public. The backslash before each $ stops Kotlin from reading it as a string
     * template.
     */
    fun getBranchUniversalObject(context: Context,title: String,description: String,conicalIdentifier: String,conicalUrl: String, contentImageUrl: String): BranchUniversalObject {
        return BranchUniversalObject()
            .setCanonicalIdentifier(conicalIdentifier)
            .setTitle(title)
            .setContentDescription(description)
            .setCanonicalUrl(conicalUrl)
            .setContentImageUrl(contentImageUrl)
            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PRIVATE)
            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setContentMetadata(
                ContentMetadata()
                    .addCustomMetadata("\$og_description", description)
                    .addCustomMetadata(
                        "\$og_image_url",
                        contentImageUrl
                    )
                    .addCustomMetadata("\$og_image_width", "200")
            )
    }

    /**
     * Every link gets the same fixed channel, feature and campaign, with the caller's tag as its
     * stage; deeplinkPath is sent both as the Android-specific and as the general deep-link path.
     */
    fun getLinkProperties(tag: String,deeplinkPath: String,desktopUrl: String): LinkProperties {
        return LinkProperties()
            .setChannel("Facebook")
            .setFeature("sharing")
            .setCampaign("Android Campaign")
            .setStage(tag)
            .addControlParameter("\$uri_redirect_mode", "1")
            .addControlParameter("\$android_deeplink_path", deeplinkPath)
            .addControlParameter("\$android_deepview", "branch_default")
            .addControlParameter("\$deeplink_path", deeplinkPath)
            .setDuration(100)
    }

    /**
     * Preferred sharing options are added in the order shown, and the copy-link and more-options
     * entries each get a system icon and label.
     */
    fun getShareSheetStyle(context: Context,messageContent: String): ShareSheetStyle {
        return ShareSheetStyle(context, "Check this out", messageContent)
            .setCopyUrlStyle(
                context.resources.getDrawable(
                    android.R.drawable.ic_menu_send
                ), "Save this URl", "Link added to clipboard"
            )
            .setMoreOptionStyle(
                context.resources.getDrawable(
                    android.R.drawable.ic_menu_search
                ), "Show more"
            )
            .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
            .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
            .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
            .addPreferredSharingOption(SharingHelper.SHARE_WITH.TWITTER)
            .addPreferredSharingOption(SharingHelper.SHARE_WITH.WHATS_APP)
            .setAsFullWidthStyle(true)
            .setSharingTitle("Share With")
    }
}
