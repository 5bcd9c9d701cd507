/*
 * Wraps a banner list response whose fields are publicly readable but have private setters, so
 * they stay null unless set inside the class or by reflection.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

class WrapperBannerDao : Serializable {
    var data: List<BannerDao>? = null
        private set
    var meta: MetaDao? = null
        private set
    var status: StatusDao? = null
        private set
}
