package com.ss.android.socialbase.downloader.exception;

/** Stand-in for the downloader's BaseException; f_2 only passes it on. */
public class BaseException extends Exception {
}
