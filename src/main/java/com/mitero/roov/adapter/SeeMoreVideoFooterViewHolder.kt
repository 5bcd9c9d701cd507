/*
 * Marks the load-more footer row; it adds nothing to SeeMoreVideoViewHolder.
 */
package com.mitero.roov.adapter

import android.view.View

class SeeMoreVideoFooterViewHolder(itemView: View) : SeeMoreVideoViewHolder(itemView)
