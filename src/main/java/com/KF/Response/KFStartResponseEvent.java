/*
 * Carries a KF start result and adds no fields beyond ModelStartResponseEvent.
 */
package com.KF.Response;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.EnumModelState;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.ModelStartResponseEvent;

/**
 * Description 开启KF模块响应事件类
 */
public class KFStartResponseEvent extends ModelStartResponseEvent {
    /**
     * Name and state are forwarded unchanged, so any checks on them belong to the superclass.
     */
    public KFStartResponseEvent(String name,EnumModelState state){
        super(name,state);
    }
}
