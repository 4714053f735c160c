/*
 * Groups one BuildNetworkConfig per build environment: dev, prev, stage and production.
 */
package com.talvazo.mercedesmemedia.api.model

data class NetworkConfig(
    val dev: BuildNetworkConfig,
    val prev: BuildNetworkConfig,
    val stage: BuildNetworkConfig,
    val production: BuildNetworkConfig
)
