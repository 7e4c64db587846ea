/*
 * Carries one filter result on the event bus: a result array and its type, stored and returned by
 * reference without checks.
 */
package com.KF.Result;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Result.EnumResultType;

/**
 * KF 计算结果事件: PreKF's result array and its type.
 */
public class KFResultEvent {
    private double[] rslt;
    private EnumResultType rsltType;

    public double[] getRslt() {
        return rslt;
    }

    public void setRslt(double[] rslt) {
        this.rslt = rslt;
    }

    public EnumResultType getRsltType() {
        return rsltType;
    }

    public void setRsltType(EnumResultType rsltType) {
        this.rsltType = rsltType;
    }
}
