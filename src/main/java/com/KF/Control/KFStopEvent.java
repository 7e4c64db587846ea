package com.KF.Control;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelStopEvent;

/**
 * Control event asking the KF module to stop running.
 */
public class KFStopEvent extends ModelStopEvent {
    /**
     * Instantiates a new Model stop event.
     *
     * @param name the name
     */
    public KFStopEvent(String name) {
        super(name);
    }
}
