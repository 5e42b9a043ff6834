/*
 * Package-private enum with four constants, three named sources plus NONE, and no fields or
 * methods.
 */
package com.hk.garralia.qrcode;

enum IntentSource {
  NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
