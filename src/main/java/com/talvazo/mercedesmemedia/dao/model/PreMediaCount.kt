/*
 * Three counts, all zero by default; total is stored independently rather than summed.
 */
package com.talvazo.mercedesmemedia.dao.model

data class PreMediaCount(
    val total: Int = 0,
    val confirmed: Int = 0,
    val unconfirmed: Int = 0
)
