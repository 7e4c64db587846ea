/*
 * Response event carrying a KF model's destroy result, with no fields or behaviour of its own.
 */
package com.KF.Response;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.EnumModelState;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.ModelDestroyResponseEvent;

public class KFDestroyResponseEvent extends ModelDestroyResponseEvent {
    /**
     * The model name and resulting state pass unchanged to ModelDestroyResponseEvent.
     */
    public KFDestroyResponseEvent(String name,EnumModelState state) {
        super(name,state);
    }
}
