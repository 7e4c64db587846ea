package com.KF.Control;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelInitEvent;

/**
 * Control event asking the KF module to initialise its state.
 */
public class KFInitEvent extends ModelInitEvent {
    /**
     * Instantiates a new Model init event.
     *
     * @param name the name
     */
    public KFInitEvent(String name) {
        super(name);
    }
}
