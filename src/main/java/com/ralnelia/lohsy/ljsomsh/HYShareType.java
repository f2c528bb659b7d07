/*
 * The share systems that HYCenter.setShare can register; only Facebook exists.
 */
package com.ralnelia.lohsy.ljsomsh;

public enum HYShareType {

	Facebook
}
