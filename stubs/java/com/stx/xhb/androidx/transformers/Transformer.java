// Small replacement of XBanner (com.stx.xhb.androidx, not served): page transition kinds.
package com.stx.xhb.androidx.transformers;

public enum Transformer {
    Default
}
