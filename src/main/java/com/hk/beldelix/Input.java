package com.hk.beldelix;

/**
 * Source that Serializable reads its fields from.
 */
interface Input {
}
