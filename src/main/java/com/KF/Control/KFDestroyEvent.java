/*
 * Control event asking the KF model to be destroyed, adding nothing to its superclass.
 */
package com.KF.Control;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelDestroyEvent;

public class KFDestroyEvent extends ModelDestroyEvent {
    public KFDestroyEvent(String name){
        super(name);
    }
}
