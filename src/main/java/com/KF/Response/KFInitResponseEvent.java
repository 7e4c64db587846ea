/*
 * Subclass used only as a distinct type; all data lives in ModelInitResponseEvent.
 */
package com.KF.Response;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.EnumModelState;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.ModelInitResponseEvent;

/**
 * Description 卡尔曼滤波模块初始化响应事件
 */
public class KFInitResponseEvent extends ModelInitResponseEvent {
    /**
     * Both arguments go straight to the superclass, so a null name or state is handled there.
     */
    public  KFInitResponseEvent(String name, EnumModelState state){
        super(name, state);
    }
}
