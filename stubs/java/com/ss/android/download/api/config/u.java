package com.ss.android.download.api.config;

/** Stand-in for the ad SDK's u; f_2 only passes it on. */
public interface u {
}
