/*
 * Runs KFModel by hand outside of assertions. It loads, inits and starts the model on
 * LocEventFactory, replays a samples file as timed accelerometer, magnetometer and gyroscope
 * events, then stops and destroys the model. Responses and results are printed as they arrive on
 * background subscribers. The destroy response releases a latch, so the run ends only after the
 * model has answered or ten seconds have passed.
 */
package com.KF;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.ModelResponseEvent;
import cn.edu.whu.lmars.loccore.event.LocEventFactory;

import com.KF.Alogorithm.PreKF;
import com.KF.Response.KFDestroyResponseEvent;
import com.KF.Result.KFResultEvent;
import com.Sensors.SensorDataRecordEvent;
import com.Sensors.SensorDataRecordEventName;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.gispower.eventbus.Subscribe;
import org.gispower.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Plays the host: loads KFModel, starts it, publishes sensor events made from a samples file and prints what the
 * model answers. Run with {@code mvn -q test -Dtest=KFModelExample -Dsamples=path/to/file.csv}; each line of the
 * file is {@code hold_ms,ax,ay,az,mx,my,mz,gx,gy,gz}. With {@code -DKF_CLOCK=1} the filter records its steps in
 * target/sdcard/ADataKF.
 */
@RunWith(RobolectricTestRunner.class)
public class KFModelExample {

    /**
     * Released by the destroy answer; run() waits on it before unregistering.
     */
    private final CountDownLatch destroyed = new CountDownLatch(1);

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onResponse(ModelResponseEvent response) {
        System.out.println(response.getClass().getSimpleName() + ": " + response.getMsg());
        if (response instanceof KFDestroyResponseEvent) {
            destroyed.countDown();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onResult(KFResultEvent result) {
        System.out.println(result.getRsltType() + ": " + Arrays.toString(result.getRslt()));
    }

    @Test
    public void run() throws Exception {
        // Points Android external storage at target/sdcard under the project, so any files the
        // model writes land there.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard").toAbsolutePath());
        // Reads the KF_CLOCK system property and defaults to 0. It must be set before the model
        // starts.
        PreKF.KF_CLOCK = Integer.getInteger("KF_CLOCK", 0);
        KFModel model = new KFModel();
        // The method reference serves as the ILocContext, whose only method returns the
        // application context.
        model.modelLoad(RuntimeEnvironment::getApplication);
        // Registering before the init event is published makes sure the init answer is not missed.
        LocEventFactory.registerEventHandle(this);
        LocEventFactory.publishEvent(model.getModelInitEvent());
        LocEventFactory.publishEvent(model.getModelStartEvent());

        for (String line : Files.readAllLines(Paths.get(System.getProperty("samples", "src/test/resources/samples.csv")))) {
            // A blank or non-numeric field throws NumberFormatException and aborts the run.
            double[] v = Arrays.stream(line.split(",")).mapToDouble(Double::parseDouble).toArray();
            // Publishes the same reading every 20 ms until hold_ms has passed: a hold of 100 gives
            // about five rounds, and a hold of 0 publishes nothing.
            for (long end = System.currentTimeMillis() + (long) v[0]; System.currentTimeMillis() < end; Thread.sleep(20)) {
                publish(SensorDataRecordEventName.AccRecord, v[1], v[2], v[3]);
                publish(SensorDataRecordEventName.MagRecord, v[4], v[5], v[6]);
                publish(SensorDataRecordEventName.GyroRecord, v[7], v[8], v[9]);
            }
        }

        LocEventFactory.publishEvent(model.getModelStopEvent());
        LocEventFactory.publishEvent(model.getModelDestroyEvent());
        // A timeout does not fail; the method unregisters either way.
        destroyed.await(10, TimeUnit.SECONDS);
        LocEventFactory.unregisterEventHandle(this);
    }

    private static void publish(SensorDataRecordEventName type, double x, double y, double z) {
        // The fourth value is the wall-clock time in ms.
        LocEventFactory.publishEvent(new SensorDataRecordEvent(type, new double[] {x, y, z, System.currentTimeMillis()}));
    }
}
