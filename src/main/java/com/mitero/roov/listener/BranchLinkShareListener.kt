/*
 * Implements every Branch link-share callback with an empty body, so share results, chosen
 * channels and dialog launch or dismissal are received but ignored.
 */
package com.mitero.roov.listener

import io.branch.referral.Branch
import io.branch.referral.BranchError

class BranchLinkShareListener : Branch.BranchLinkShareListener {
    override fun onLinkShareResponse(sharedLink: String?, sharedChannel: String?, error: BranchError?){
    }

    override fun onChannelSelected(channelName: String) {
    }

    override fun onShareLinkDialogDismissed() {
    }

    override fun onShareLinkDialogLaunched() {
    }
}
