/*
 * Response event reporting a KF model's stop result, adding no state of its own.
 */
package com.KF.Response;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.EnumModelState;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.ModelStopResponseEvent;

public class KFStopResponseEvent extends ModelStopResponseEvent {
    /**
     * The name and state pass directly to ModelStopResponseEvent unchanged.
     */
    public KFStopResponseEvent(String name, EnumModelState state){
        super(name, state);
    }
}
