package com.solbelor.sdk.exception;

/** A call to the ad service failed. */
public class ApiException extends Exception {
}
