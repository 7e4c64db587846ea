/*
 * Tests KFModel through the event bus under Robolectric. Before each test a fresh model is loaded
 * and initialised, and after each test it is destroyed and the test unregistered. Background
 * subscribers put answers and results into two queues. answer() expects the next queued response
 * to be the one for the event it just published, so each test must take every response it causes,
 * in order. Sensor tests publish from a separate thread and wait for the third result, and the
 * PreKF setters are also tested directly.
 */
package com.KF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.ModelResponseEvent;
import cn.edu.whu.lmars.loccore.event.AbstractEvent.Result.EnumResultType;
import cn.edu.whu.lmars.loccore.event.LocEventFactory;

import com.KF.Alogorithm.PreKF;
import com.KF.Response.KFDestroyResponseEvent;
import com.KF.Response.KFInitResponseEvent;
import com.KF.Response.KFStartResponseEvent;
import com.KF.Response.KFStopResponseEvent;
import com.KF.Result.KFResultEvent;
import com.KF.Utility.File_IO_KF;
import com.Sensors.SensorDataRecordEvent;
import com.Sensors.SensorDataRecordEventName;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.gispower.eventbus.Subscribe;
import org.gispower.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** KFModel as the host drives it: loaded by modelLoad, events published on LocEventFactory. */
@RunWith(RobolectricTestRunner.class)
public class KFModelTest {

    /**
     * Filled from background subscriber threads; read with a timed poll so a missing answer fails
     * rather than hangs.
     */
    private final BlockingQueue<ModelResponseEvent> responses = new LinkedBlockingQueue<>();
    private final BlockingQueue<KFResultEvent> results = new LinkedBlockingQueue<>();
    private final CountDownLatch destroyed = new CountDownLatch(1);
    private KFModel model;

    @Before
    public void loadAndInit() throws InterruptedException {
        model = new KFModel();
        model.modelLoad(RuntimeEnvironment::getApplication);
        LocEventFactory.registerEventHandle(this);
        assertEquals("OK", answer(model.getModelInitEvent(), KFInitResponseEvent.class));
    }

    /** Ends the model (its filter thread and its registration), unless the test has done so. */
    @After
    public void destroy() throws InterruptedException {
        // When a test has already destroyed its model, the latch is at zero and await returns at
        // once; on timeout await returns false without failing.
        LocEventFactory.publishEvent(model.getModelDestroyEvent());
        destroyed.await(10, TimeUnit.SECONDS);
        LocEventFactory.unregisterEventHandle(this);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onResponse(ModelResponseEvent response) {
        responses.add(response);
        if (response instanceof KFDestroyResponseEvent) {
            destroyed.countDown();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onResult(KFResultEvent result) {
        results.add(result);
    }

    /**
     * The fourth value is the wall-clock time in ms.
     */
    private static void publish(SensorDataRecordEventName type, double x, double y, double z) {
        LocEventFactory.publishEvent(new SensorDataRecordEvent(type, new double[] {x, y, z, System.currentTimeMillis()}));
    }

    /** Runs the publishing in a thread of its own, as the phone's sensors do: the model takes each event in it. */
    private static Thread sensorThread(Runnable publishing) {
        Thread sensors = new Thread(publishing);
        sensors.start();
        return sensors;
    }

    /**
     * Starts the (initialised) model and feeds it a phone lying flat with the given magnetometer x, y and gyro z
     * every 20 ms; gives the third result.
     */
    private KFResultEvent thirdResultOfStartedModel(double magX, double magY, double gyroZ) throws InterruptedException {
        // Takes the start answer out of the queue so a later answer() call does not read it. Tests
        // that also started the model themselves thereby publish a second start.
        answer(model.getModelStartEvent(), KFStartResponseEvent.class);
        // The loop ends only through the InterruptedException from sleep; an interrupt that
        // arrives during publish stays flagged and ends the next sleep at once.
        Thread sensors = sensorThread(() -> {
            try {
                while (true) {
                    publish(SensorDataRecordEventName.AccRecord, 0, 0, 9.81);
                    publish(SensorDataRecordEventName.MagRecord, magX, magY, -40);
                    publish(SensorDataRecordEventName.GyroRecord, 0, 0, gyroZ);
                    Thread.sleep(20);
                }
            } catch (InterruptedException stop) {
                // the test has its results
            }
        });
        try {
            KFResultEvent result = null;
            // Each of the three results may take up to 10 s; a null from poll fails the test.
            for (int i = 0; i < 3; i++) {
                result = results.poll(10, TimeUnit.SECONDS);
                assertNotNull(result);
            }
            return result;
        } finally {
            // Interrupting and joining make sure no publisher thread outlives the helper.
            sensors.interrupt();
            sensors.join();
        }
    }

    /** Publishes a control event and gives the message of the response, which must be of the given type. */
    private String answer(Object event, Class<?> responseType) throws InterruptedException {
        LocEventFactory.publishEvent(event);
        // If nothing arrives, response is null and the assertion fails with the message "null"
        // before getMsg is reached.
        ModelResponseEvent response = responses.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(response), responseType.isInstance(response));
        return response.getMsg();
    }

    @Test
    public void controlEventsAnswerOkAndStopBeforeStartFails() throws InterruptedException {
        // A stop published before any start is answered with "Fail".
        assertEquals("Fail", answer(model.getModelStopEvent(), KFStopResponseEvent.class));
        assertEquals("OK", answer(model.getModelStartEvent(), KFStartResponseEvent.class));
        assertEquals("OK", answer(model.getModelStopEvent(), KFStopResponseEvent.class));
        assertEquals("OK", answer(model.getModelDestroyEvent(), KFDestroyResponseEvent.class));
    }

    @Test
    public void controlEventsBeforeInitAreAnsweredAndDestroyEndsTheModel() throws InterruptedException {
        // After destroying the initialised model, a new model is only loaded and not initialised,
        // so start and stop are both expected to fail.
        assertEquals("OK", answer(model.getModelDestroyEvent(), KFDestroyResponseEvent.class));
        model = new KFModel();
        model.modelLoad(RuntimeEnvironment::getApplication);

        assertEquals("Fail", answer(model.getModelStartEvent(), KFStartResponseEvent.class));
        assertEquals("Fail", answer(model.getModelStopEvent(), KFStopResponseEvent.class));
        assertEquals("OK", answer(model.getModelDestroyEvent(), KFDestroyResponseEvent.class));
    }

    /** The threads that are running a KFManager. */
    private static List<Thread> filterThreads() {
        // Matches only frames whose class name equals KFManager's exactly, so frames of its nested
        // or anonymous classes do not count.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(thread -> Arrays.stream(thread.getValue())
                        .anyMatch(frame -> frame.getClassName().equals(KFManager.class.getName())))
                .map(thread -> thread.getKey()).collect(Collectors.toList());
    }

    @Test
    public void aSecondStartRunsNoSecondFilterThreadAndInitEndsTheRunningOne() throws InterruptedException {
        // Together with the start published by the helper, this is a second start, yet only one
        // filter thread may exist.
        assertEquals("OK", answer(model.getModelStartEvent(), KFStartResponseEvent.class));
        thirdResultOfStartedModel(20, 0, 0);
        List<Thread> running = filterThreads();
        assertEquals(1, running.size());

        // Re-init must end the running filter thread within the 10 s join.
        assertEquals("OK", answer(model.getModelInitEvent(), KFInitResponseEvent.class));
        running.get(0).join(10000);
        assertFalse(running.get(0).isAlive());
    }

    @Test
    public void sensorEventsKeepNewestGyroRatesAndHeadings() throws InterruptedException {
        // Joining ensures every event has been published before the static lists are read.
        sensorThread(() -> {
            for (int i = 0; i < 30; i++) {
                publish(SensorDataRecordEventName.GyroRecord, 0, 0, 0.01 * i);
            }
            publish(SensorDataRecordEventName.MagRecord, 0, 20, -40);
            for (int i = 0; i < 40; i++) {
                publish(SensorDataRecordEventName.AccRecord, 0, 0, 9.81);
            }
        }).join();

        List<double[]> gyro = KFModel.getGyDataList();
        // Thirty rates of 0.00 to 0.29 rad/s with 26 kept means the four oldest are dropped; the
        // rest are stored in degrees.
        assertEquals(26, gyro.size());
        assertEquals(Math.toDegrees(0.04), gyro.get(0)[2], 1e-9);
        assertEquals(Math.toDegrees(0.29), gyro.get(25)[2], 1e-9);
        List<double[]> headings = KFModel.getOriDataList();
        // One magnetometer reading followed by 40 accelerometer readings is expected to leave 36
        // headings.
        assertEquals(36, headings.size());
        assertEquals(94.52, headings.get(35)[0], 0.01);
    }

    @Test
    public void steadyReadingsGivePhonePoseWithTheirHeadingAndRate() throws InterruptedException {
        // A magnetometer of (20, 0) with no rotation is expected to give a heading near 184.52, a
        // rate near 0 and exactly 3 at index 7.
        KFResultEvent result = thirdResultOfStartedModel(20, 0, 0);

        assertEquals(EnumResultType.PhonePose, result.getRsltType());
        assertEquals(184.52, result.getRslt()[0], 0.5);
        assertEquals(0, result.getRslt()[1], 0.5);
        assertEquals(3, result.getRslt()[7], 0);
    }

    @Test
    public void fastGyroRateTakesTheTurnBranch() throws InterruptedException {
        // A gyro z of 1 rad/s is expected to select "Turn" and to report about 57.3 degrees per
        // second.
        KFResultEvent result = thirdResultOfStartedModel(0, 20, 1);

        List<String> mobility = PreKF.getMobility();
        assertEquals("Turn", mobility.get(mobility.size() - 1));
        assertEquals(Math.toDegrees(1), result.getRslt()[1], 0.5);
    }

    @Test
    public void clockOneRecordsEachFilterStepInTheKfFile() throws Exception {
        // KF_CLOCK is static, so it is reset in finally to keep later tests from logging.
        PreKF.KF_CLOCK = 1;
        try {
            thirdResultOfStartedModel(20, 0, 0);
        } finally {
            PreKF.KF_CLOCK = 0;
        }

        Path kfFile = Paths.get(File_IO_KF.GetFileName_KF());
        // The KF file must be located in the ADataKF folder under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ADataKF").toPath(), kfFile.getParent());
        List<String> lines = Files.readAllLines(kfFile);
        for (String tag : new String[] {"X:", "P:", "R:", "E:"}) {
            assertTrue(tag, lines.stream().anyMatch(line -> line.startsWith(tag)));
        }
        // the initial step and at least two more: the first result may be the previous test's model's last
        assertTrue(lines.stream().filter("-:----"::equals).count() >= 3);
    }

    @Test
    public void settersConvertKeepAndLogEachSample() throws IOException {
        // Calls PreKF directly, without the event bus.
        PreKF preKF = new PreKF();
        Path fusionFile = Paths.get(File_IO_KF.GetFileName_fusion());
        // Deleting the file first lets the line counts below start from zero.
        Files.deleteIfExists(fusionFile);
        // Fifty-two rates of 0, 0.5, ... 25.5 rad/s, each with time i.
        for (int i = 0; i < 52; i++) {
            preKF.setGyDataList(new double[] {0, 0, 0.5 * i, i});
        }
        preKF.setOriDataList(new double[] {0, 0, 0, 52});

        // Fifty-one are kept, the oldest dropped, so the first kept rate is 0.5 rad/s converted to
        // degrees.
        assertEquals(51, preKF.getGyDataList().size());
        assertEquals(Math.toDegrees(0.5), preKF.getGyDataList().get(0)[2], 1e-9);
        assertEquals(94.27, preKF.getOriDataList().get(0)[0], 1e-9);
        List<String> lines = Files.readAllLines(fusionFile);
        // The 52 G lines plus one O line give 53; the last G line holds 25.5 and 51 in radians, so
        // the log records each sample before conversion.
        assertEquals(53, lines.size());
        assertEquals("G:0.0,0.0,25.5,51.0", lines.get(51));
        assertEquals("O:0.0,0.0,0.0,52.0", lines.get(52));
    }
}
