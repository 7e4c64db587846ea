package com.KF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.edu.whu.lmars.loccore.event.AbstractEvent.Response.ModelResponseEvent;
import cn.edu.whu.lmars.loccore.event.LocEventFactory;

import com.KF.Response.KFDestroyResponseEvent;
import com.KF.Response.KFInitResponseEvent;
import com.KF.Response.KFStartResponseEvent;
import com.KF.Response.KFStopResponseEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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

    private final BlockingQueue<ModelResponseEvent> responses = new LinkedBlockingQueue<>();
    private KFModel model;

    @Before
    public void load() {
        model = new KFModel();
        model.modelLoad(RuntimeEnvironment::getApplication);
        LocEventFactory.registerEventHandle(this);
    }

    @After
    public void destroy() {
        LocEventFactory.publishEvent(model.getModelDestroyEvent());
        LocEventFactory.unregisterEventHandle(this);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onResponse(ModelResponseEvent response) {
        responses.add(response);
    }

    /** Publishes a control event and gives the message of the response, which must be of the given type. */
    private String answer(Object event, Class<?> responseType) throws InterruptedException {
        LocEventFactory.publishEvent(event);
        ModelResponseEvent response = responses.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(response), responseType.isInstance(response));
        return response.getMsg();
    }

    @Test
    public void controlEventsAnswerOkAndStopBeforeStartFails() throws InterruptedException {
        assertEquals("OK", answer(model.getModelInitEvent(), KFInitResponseEvent.class));
        assertEquals("Fail", answer(model.getModelStopEvent(), KFStopResponseEvent.class));
        assertEquals("OK", answer(model.getModelStartEvent(), KFStartResponseEvent.class));
        assertEquals("OK", answer(model.getModelStopEvent(), KFStopResponseEvent.class));
        assertEquals("OK", answer(model.getModelDestroyEvent(), KFDestroyResponseEvent.class));
    }
}
