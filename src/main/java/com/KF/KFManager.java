/*
 * Drives a PreKF instance on its own thread. run loops every 20 ms while the four volatile flags
 * allow, initialising the filter until it reports ready, then calculating and publishing each
 * result as a PhonePose event. The flag setters form a small state machine of init, then start,
 * then stop or destroy, which other threads call so the loop exits at its next check.
 */
package com.KF;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Result.EnumResultType;
import cn.edu.whu.lmars.loccore.event.LocEventFactory;

import com.KF.Alogorithm.PreKF;
import com.KF.Result.KFResultEvent;

/**
 * 在这个类里：
 * 1. 发布计算结果事件
 * 2. 保存和标记模型状态
 * 3. 运行 KF 算法
 */
public class KFManager implements Runnable{

    /*PreKF*/
    private PreKF prekf;

    /*模型状态*/
    private volatile boolean IsStart;
    private volatile boolean IsInit;
    private volatile boolean IsStop;
    private volatile boolean IsDestroy;


    /***********************************************************************************************
     *********************************************KF************************************************
     **********************************************************************************************/
    /**
     * 核心线程，运行 KF 算法
     */
    @Override
    public void run() {
        //进程
        while (IsInit && IsStart && !IsStop && !IsDestroy){
            //sleep 0.02s
            try {
                Thread.sleep(20L);
            } catch (InterruptedException ex) {
                //print the stack information
                ex.printStackTrace();
            }

            // Initialisation is retried on every pass until PreKF reports success, and calculation
            // starts in the same pass once it does.
            if (!prekf.getIsInit())
                prekf.KF_ini(); //滤波参数初始化

            if (prekf.getIsInit()) {
                prekf.KF_cal(); //KF 开始计算
            }

            // Publishes only when the calculation step reports a result.
            if (prekf.getIsInit() && prekf.getIsCal()) {
                RsltOut(); //计算结果输出
            }
        }
    }


    /**
     * 发布 KF 计算结果
     */
    public void RsltOut(){
        KFResultEvent resultEvent = new KFResultEvent();
        //set value
        resultEvent.setRslt(prekf.getKFresult().clone());
        resultEvent.setRsltType(EnumResultType.PhonePose);
        //publish
        LocEventFactory.publishEvent(resultEvent);
    }



    /**********************************************************************************************
     **********************************模型状态控制************************************************
     **********************************************************************************************/
    public void InitMarking(){
        IsInit = false;
        IsStart = false;
        IsStop = false;
        IsDestroy = false;
    }


    /**
     * 设置 Init，初始化 KF，并执行参数初始化操作
     */
    public void setInit() {
        // Each call builds a fresh PreKF, discarding any earlier filter state.
        IsInit = true;
        prekf = new PreKF();
        prekf.InitPara();
    }

    public boolean getIsInit(){
        return IsInit;
    }



    /**
     * 设置 Start
     */
    public void setStart(){
        //先初始化
        if (!IsInit){
            // Start is refused without a prior setInit, leaving IsStart false.
            return;
        }
        IsStart = true;
    }

    public boolean getIsStart(){
        return IsStart;
    }


    /**
     * 线程停止
     */
    public void setStop(){
        if (!IsInit){
            return;
        }
        if (!IsStart){
            return;
        }
        // Clearing IsInit and IsStart also ends the run loop; a stop before start changes nothing,
        // so IsStop stays false.
        IsStop = true;
        IsInit = false;
        IsStart = false;
    }

    public boolean getIsStop() {
        return IsStop;
    }



    /**
     * 线程销毁
     */
    public void setDestroy(){
        // Unconditional, unlike setStop, so it also ends a loop that was never stopped.
        IsDestroy = true;
        IsStop = false;
        IsInit = false;
        IsStart = false;
    }

    public boolean getIsDestroy(){
        return IsDestroy;
    }

}
