/*
 * Gives BuildNetworkConfig a language tag taken from the device locale, ignoring the receiver
 * itself, so en_US becomes en-US.
 */
@file:JvmName("NetworkConfigKt")

package com.talvazo.mercedesmemedia.api.model

import java.util.Locale

fun BuildNetworkConfig.getDefaultLang(): String {
    val localeString = Locale.getDefault().toString() // en_US
    return localeString.replace("_", "-")
}
