// Stand-in for the localization host's event bus (the host is not part of this project): it hands on to
// greenrobot EventBus, telling it the org.gispower.eventbus @Subscribe methods through a subscriber index.
package cn.edu.whu.lmars.loccore.event;

import org.gispower.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's event bus: a published event reaches every registered object's @Subscribe method whose parameter
 * type it is an instance of, in the thread mode that the annotation names.
 */
public class LocEventFactory {

    private static final EventBus BUS = EventBus.builder().addIndex(LocEventFactory::subscriberInfo).build();

    public static void registerEventHandle(Object handle) {
        BUS.register(handle);
    }

    public static void unregisterEventHandle(Object handle) {
        BUS.unregister(handle);
    }

    public static void publishEvent(Object event) {
        BUS.post(event);
    }

    /** The methods that one class declares with @Subscribe, or null where it declares none. */
    private static SubscriberInfo subscriberInfo(Class<?> subscriberClass) {
        List<SubscriberMethodInfo> methods = new ArrayList<>();
        for (Method method : subscriberClass.getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null) {
                methods.add(new SubscriberMethodInfo(method.getName(), method.getParameterTypes()[0],
                        ThreadMode.valueOf(subscribe.threadMode().name())));
            }
        }
        if (methods.isEmpty()) {
            return null;
        }
        return new SimpleSubscriberInfo(subscriberClass, true, methods.toArray(new SubscriberMethodInfo[0]));
    }
}
