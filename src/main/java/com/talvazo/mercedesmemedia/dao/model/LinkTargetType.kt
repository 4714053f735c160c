/*
 * Marks where an external link opens, with UNKNOWN as the fallback when unspecified.
 */
package com.talvazo.mercedesmemedia.dao.model

enum class LinkTargetType {
    UNKNOWN,
    SELF
}
