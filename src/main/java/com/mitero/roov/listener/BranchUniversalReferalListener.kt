/*
 * Handles the Branch session-init callback and only writes the received universal object to the
 * debug log; link properties and any error are not read.
 */
package com.mitero.roov.listener

import android.util.Log
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.LinkProperties

class BranchUniversalReferalListener : Branch.BranchUniversalReferralInitListener {
    override fun onInitFinished(
        branchUniversalObject: BranchUniversalObject?,
        linkProperties: LinkProperties?,
        error: BranchError?
    ) {
        Log.d("BRANCHHH", "onInitFinished: YIHA $branchUniversalObject")
    }
}
