package com.ralnelia.lohsy.ljsomsh;

/**
 * Receives the events of HYCenter.trigger; returning true stops the event there.
 */
public interface EventHandler {

	boolean onEvent( PluginEvent event );
}
