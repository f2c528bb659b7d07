package com.ralnelia.lohsy.ljsomsh.floatwindow;

/**
 * An event for FloatWindowManager.onEvent.
 */
public class FloatWindowEvent {
}
