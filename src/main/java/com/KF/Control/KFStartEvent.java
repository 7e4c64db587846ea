package com.KF.Control;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelStartEvent;

/**
 * Control event asking the KF module to start running.
 */
public class KFStartEvent extends ModelStartEvent {
    /**
     * Instantiates a new Model start event.
     *
     * @param name the name
     */
    public KFStartEvent(String name) {
        super(name);
    }
}
