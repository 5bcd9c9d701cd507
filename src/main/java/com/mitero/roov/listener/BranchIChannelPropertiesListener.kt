/*
 * Returns a fixed share title and share message for Branch based on substrings of the channel
 * name. A channel that matches none of the three checks gets null from both methods.
 */
package com.mitero.roov.listener

import io.branch.referral.Branch

class BranchIChannelPropertiesListener : Branch.IChannelProperties {
    override fun getSharingTitleForChannel(channel: String): String? {
        var channelMessage: String? = null
        // Checks run in order and the first match wins, so a name containing both "Messaging" and
        // "Slack" gets the SMS text.
        if (channel.contains("Messaging"))
        {
            channelMessage = "title for SMS"
        }
        else if (channel.contains("Slack"))
        {
            channelMessage = "title for slack"
        }
        else if (channel.contains("Gmail"))
        {
            channelMessage = "title for gmail"
        }
        return channelMessage
    }

    override fun getSharingMessageForChannel(channel: String): String? {
        var channelTitle: String? = null
        if (channel.contains("Messaging"))
        {
            channelTitle = "message for SMS"
        }
        else if (channel.contains("Slack"))
        {
            channelTitle = "message for slack"
        }
        else if (channel.contains("Gmail"))
        {
            channelTitle = "message for gmail"
        }
        return channelTitle
    }
}
