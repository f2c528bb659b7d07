package com.ralnelia.lohsy.ljsomsh;

/**
 * The base of the common-activity requests: the same request as HttpRequest.
 */
public abstract class CommonHttpRequest extends HttpRequest {
}
