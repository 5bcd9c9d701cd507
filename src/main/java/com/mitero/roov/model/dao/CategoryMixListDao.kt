/*
 * Holds a category mix list response in which all three parts may be absent.
 */
package com.mitero.roov.model.dao

import java.io.Serializable

data class CategoryMixListDao(

    val data : DataCategoryMixListDao? = null,
    val meta : MetaDao? = null,
    val status : StatusDao? = null
) : Serializable
