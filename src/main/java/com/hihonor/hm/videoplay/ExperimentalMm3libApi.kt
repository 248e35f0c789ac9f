package com.hihonor.hm.videoplay

/**
 * Marks the parts of the player that build on media3's unstable API.
 */
@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalMm3libApi
