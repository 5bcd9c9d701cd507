package com.mitero.roov.model.dao

import java.io.Serializable

/**
 * The "meta" block of every API response; no field of it is read.
 */
class MetaDao : Serializable
