package com.hk.beldelix;

/**
 * Sink that Serializable writes its fields to.
 */
interface Output {
}
