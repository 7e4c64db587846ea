/*
 * Hosts the KF model on the event bus and answers init, start, stop and destroy control events by
 * driving a KFManager and publishing a matching response event. It also turns raw sensor record
 * events into history lists that other code reads through static getters. Gyroscope events are
 * converted to degrees, time-stamped and kept in a bounded list. Accelerometer and magnetometer
 * events update cached vectors, and once both have arrived, each such event recomputes an
 * orientation sample for a second bounded list. modelLoad must run first, since it resets that
 * state and registers the handlers.
 */
package com.KF;

import android.content.Context;
import android.hardware.SensorManager;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelDestroyEvent;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelInitEvent;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelStartEvent;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Control.ModelStopEvent;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.EnumModelState;
import cn.edu.whu.lmars.loccore.event.LocEventFactory;
import cn.edu.whu.lmars.loccore.model.ILocContext;
import cn.edu.whu.lmars.loccore.model.ILocModel;

import com.KF.Control.KFDestroyEvent;
import com.KF.Control.KFInitEvent;
import com.KF.Control.KFStartEvent;
import com.KF.Control.KFStopEvent;
import com.KF.Control.ModelName;
import com.KF.Response.KFDestroyResponseEvent;
import com.KF.Response.KFInitResponseEvent;
import com.KF.Response.KFStartResponseEvent;
import com.KF.Response.KFStopResponseEvent;
import com.KF.Utility.File_IO_KF;
import com.Sensors.SensorDataRecordEvent;
import com.Sensors.SensorDataRecordEventName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.gispower.eventbus.Subscribe;
import org.gispower.eventbus.ThreadMode;

public class KFModel implements ILocModel {

    private Context context;
    private KFManager kfManager = new KFManager();

    private boolean IsInitEvent;
    private boolean IsInProcess = false;
    private double timeForOri;


    //暂时保存获取的方向
    private float[] accValues = new float[3];
    private float[] magValues = new float[3];
    private double[] gyValues = new double[4]; //xyz = 012, rad ---> deg; prd[3]=time
    private double[] oriValues = new double[4];
    private float[] rotationMatrix = new float[9];
    private float[] baseOrientation = new float[3]; // 0=azimuth, 1=pitch, 2=roll, rad
    private boolean HasAccValue;
    private boolean HasMagValue;
    /**
     * Static, so shared by every KFModel instance and by callers of the static getters.
     */
    private static CopyOnWriteArrayList<double[]> vGyDataList = new CopyOnWriteArrayList<>();
    private static CopyOnWriteArrayList<double[]> vOriDataList = new CopyOnWriteArrayList<>();
    private static List<double[]> OriDataList = Collections.synchronizedList(new ArrayList<double[]>());
    /**
     * Guard flag that is cleared while an orientation sample is being computed and set again
     * afterwards, so an event that finds it false skips the computation.
     */
    private boolean IsCalOriOver;



    public String getModelName() {
        return "KF";
    }

    @Override
    public String getVersion() {
        return "0.1"; // 模型版本
    }


    @Override
    public ModelInitEvent getModelInitEvent() {
        return new KFInitEvent(ModelName.KF_NAME);
    }

    @Override
    public ModelStartEvent getModelStartEvent() {
        return new KFStartEvent(ModelName.KF_NAME);
    }

    @Override
    public ModelStopEvent getModelStopEvent() {
        return new KFStopEvent(ModelName.KF_NAME);
    }

    @Override
    public ModelDestroyEvent getModelDestroyEvent() {
        return new KFDestroyEvent(ModelName.KF_NAME);
    }



    /**
     * Raw-typed accessors returning the lists themselves, not copies; elements are the double[4]
     * arrays built in onEvent.
     */
    public static CopyOnWriteArrayList getGyDataList() {
        return vGyDataList;
    }

    public static CopyOnWriteArrayList getOriDataList(){return vOriDataList;}




    /***********************************************************************************************
     * *******************************SensorRecord*事件订阅*******************************************
     **********************************************************************************************/
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(SensorDataRecordEvent dataEvents) {
        //保存最近数据为全局变量，并保留最近的陀螺仪数据

        switch (dataEvents.getDataType()) {
            // Accelerometer and magnetometer vectors are narrowed to float because SensorManager
            // takes float arrays.
            case AccRecord:
                double[] accData = dataEvents.getData().clone();
                accValues[0] = (float) accData[0];
                accValues[1] = (float) accData[1];
                accValues[2] = (float) accData[2];
                HasAccValue = true;
                break;
            case MagRecord:
                double[] magData = dataEvents.getData().clone();
                magValues[0] = (float) magData[0];
                magValues[1] = (float) magData[1];
                magValues[2] = (float) magData[2];
                HasMagValue = true;
                break;
            case GyroRecord:
                // Index 3 is overwritten below, so the event's data must hold at least four
                // values; the clone keeps that write off the event's own array.
                gyValues = dataEvents.getData().clone(); //锁定的陀螺仪数据，用于多线程
                // Stamps wall-clock arrival time in milliseconds.
                gyValues[3] = System.currentTimeMillis();

                //use deg instead of rad
                gyValues[0] = Math.toDegrees(gyValues[0]);
                gyValues[1] = Math.toDegrees(gyValues[1]);
                gyValues[2] = Math.toDegrees(gyValues[2]);

                // Above 25 entries one is dropped before adding, so a full list holds 26: 26
                // entries, remove to 25, add back to 26.
                if (vGyDataList.size() > 25) { // 超过 25 个时移除最旧的数据
                    vGyDataList.remove(0);
                    vGyDataList.add(gyValues.clone());
                } else {
                    vGyDataList.add(gyValues.clone());
                }
                break;
            default:
                break;
        }

        //计算姿态角
        if (dataEvents.getDataType() == SensorDataRecordEventName.GyroRecord)
            return;
        // Gyro events returned above, so this runs only for accelerometer or magnetometer events,
        // and only after each of those has arrived once since ModelInit.
        if (HasAccValue && HasMagValue && IsCalOriOver) {
            IsCalOriOver = false;
            // Builds the device rotation matrix from the gravity and geomagnetic vectors without
            // an inclination matrix, then getOrientation fills azimuth, pitch and roll in radians.
            SensorManager.getRotationMatrix(rotationMatrix, null,  accValues, magValues);
            SensorManager.getOrientation(rotationMatrix, baseOrientation);

            // 0=azimuth, 1=pitch, 2=roll, rad
            // azimuth
            oriValues[0] = baseOrientation[0] - Math.toRadians(4.52); // psi
            // pitch
            oriValues[1] = baseOrientation[1]; // -pi/2 to pi/2
            // roll
            oriValues[2] = baseOrientation[2]; // -pi to pi
            oriValues[3] = System.currentTimeMillis(); // time
            // Turns the offset azimuth into degrees counted the other way from a 90-degree origin:
            // 30 degrees becomes 90 - 30 = 60, 120 degrees becomes 450 - 120 = 330, and -90
            // degrees becomes 180.
            if (oriValues[0] < Math.toRadians(90))//0-90-180-270
                oriValues[0] = 90-Math.toDegrees(oriValues[0]);
            else
                oriValues[0] = 450-Math.toDegrees(oriValues[0]);
            // Same bounding as the gyro list, but a full list holds 36 samples.
            if (vOriDataList.size() > 35) { // 超过 35 个时移除最旧的数据
                vOriDataList.remove(0);
                vOriDataList.add(oriValues.clone());
            } else {
                vOriDataList.add(oriValues.clone());
            }
            IsCalOriOver = true;
        }
    }

    @Override
    public boolean modelLoad(ILocContext locContext) {
        // Prepares the output folder and resets the buffers before registering, so no event
        // reaches the handlers ahead of the reset; it always returns true.
        File_IO_KF.Dir("ADataKF");
        ModelInit();
        LocEventFactory.registerEventHandle(this);
        this.context = locContext.getAppContext();
        return true;
    }

    /*模型初始化的自定义*/
    private void ModelInit() {
        //模型相关变量初始化部分
        IsCalOriOver = true;
        HasAccValue = false;
        HasMagValue = false;
        // Clearing the static lists also clears them for any other KFModel instance.
        vGyDataList.clear();
        vOriDataList.clear();
        timeForOri = 0;
    }





    /***********************************************************************************************
     *****************************ModelInit/Destroy/Pause/Resume最新方法*****************************
     **********************************************************************************************/

    /**
     * 监听到模型初始化事件，新建 KFManager
     * @param e 模型初始化事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onInitEvent(KFInitEvent e){

        // Every init event ends the previous manager's thread and creates a new manager. Start, stop
        // and destroy act on whichever manager was created most recently.
        kfManager.setDestroy();
        kfManager = new KFManager();
        // Flags are zeroed before setInit creates the PreKF and calls its InitPara; setInit always
        // leaves IsInit true.
        kfManager.InitMarking();
        kfManager.setInit();
        if (kfManager.getIsInit()){
            KFInitResponseEvent modelInitResponse = new KFInitResponseEvent(ModelName.KF_NAME, EnumModelState.OK);
            modelInitResponse.setMsg("OK");
            LocEventFactory.publishEvent(modelInitResponse);
        }else{
            KFInitResponseEvent modelInitResponse = new KFInitResponseEvent(ModelName.KF_NAME, EnumModelState.OK);
            modelInitResponse.setMsg("Fail");
            LocEventFactory.publishEvent(modelInitResponse);
        }
    }


    /**
     * 监听到模型开始事件，新建线程，运行 KF 算法
     * @param e 模型事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onStartEvent(KFStartEvent e){
        // The thread is started even when setStart is refused. Its loop condition is then false,
        // so run returns at once. A manager that was already started keeps its one thread.
        boolean isRunning = kfManager.getIsStart();
        Thread kfManagerThread = new Thread(kfManager);
        // Refused unless an init event has already set up the current manager, and the response
        // message then reads Fail.
        kfManager.setStart();
        if (kfManager.getIsStart()){
            KFStartResponseEvent modelStartResponse = new KFStartResponseEvent(ModelName.KF_NAME, EnumModelState.OK);
            modelStartResponse.setMsg("OK");
            LocEventFactory.publishEvent(modelStartResponse);
        } else {
            KFStartResponseEvent modelStartResponse = new KFStartResponseEvent(ModelName.KF_NAME, EnumModelState.OK);
            modelStartResponse.setMsg("Fail");
            LocEventFactory.publishEvent(modelStartResponse);
        }
        if (!isRunning) {
            kfManagerThread.start();
        }
    }


    /**
     * 监听到模型停止事件，线程相关标志置为停止状态
     * @param e 模型事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onStopEvent(KFStopEvent e){
        // Before an init event the manager is not initialised, so stop is refused.
        kfManager.setStop();
        // True only if the manager had been initialised and started. A repeated stop finds IsInit
        // false, returns early and still reads the earlier IsStop, so it also answers OK.
        if (kfManager.getIsStop()){
            KFStopResponseEvent modelStopResponse = new KFStopResponseEvent(ModelName.KF_NAME, EnumModelState.OK);
            modelStopResponse.setMsg("OK");
            LocEventFactory.publishEvent(modelStopResponse);
        } else {
            KFStopResponseEvent modelStopResponse = new KFStopResponseEvent(ModelName.KF_NAME, EnumModelState.OK);
            modelStopResponse.setMsg("Fail");
            LocEventFactory.publishEvent(modelStopResponse);
        }
    }


    /**
     * 监听到模型销毁事件，线程相关标志置为销毁状态
     * @param e 模型事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDestroyEvent(KFDestroyEvent e){
        // setDestroy is unconditional, so the OK branch is always taken and any running loop ends
        // at its next check.
        kfManager.setDestroy();
        // After this the model no longer receives sensor or control events until modelLoad
        // registers it again.
        LocEventFactory.unregisterEventHandle(this); // 在销毁时取消事件注册
        if (kfManager.getIsDestroy()){
            KFDestroyResponseEvent modelDestroyResponse = new KFDestroyResponseEvent(ModelName.KF_NAME, EnumModelState.OK);
            modelDestroyResponse.setMsg("OK");
            LocEventFactory.publishEvent(modelDestroyResponse);
        } else {
            KFDestroyResponseEvent modelDestroyResponse = new KFDestroyResponseEvent(ModelName.KF_NAME, EnumModelState.OK);
            modelDestroyResponse.setMsg("Fail");
            LocEventFactory.publishEvent(modelDestroyResponse);
        }
    }

}
