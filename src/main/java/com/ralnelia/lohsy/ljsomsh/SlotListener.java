package com.ralnelia.lohsy.ljsomsh;

import java.util.Map;

/**
 * Handles a slot message posted with HYCenter.slotMessage, on HYCenter's looper.
 */
public interface SlotListener {

	void slotHandled( String slot, Map<String, Object> args );
}
