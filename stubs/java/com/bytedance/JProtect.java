package com.bytedance;

/** Stand-in for the ad SDK's JProtect marker annotation (code protection); it does nothing here. */
public @interface JProtect {
}
