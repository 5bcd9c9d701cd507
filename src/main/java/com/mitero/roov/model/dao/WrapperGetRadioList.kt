/*
 * Radio list response with nullable data, meta and status, plus a total count that stays zero
 * unless set.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

class WrapperGetRadioList : Serializable {
    var data: List<RadioDetailDao>? = null
    var meta: MetaDao? = null
    var status: StatusDao? = null
    var total: Int = 0

    /**
     * The text leaves out total, so logs show only data, meta and status.
     */
    override fun toString(): String {
        return "WrapperGetRadioList{" +
                "data=" + data +
                ", meta=" + meta +
                ", status=" + status +
                '}'.toString()
    }
}
