// Stand-in for AndroidEventBus' org.simple.eventbus.EventBus, written from this project's callers
// (getDefault, register, unregister, post(event, tag), postSticky(event, tag)).
// Dispatch: every registered object's @Subscriber methods (those its own class declares) whose tag equals the
// posted tag and whose single parameter type accepts the event are invoked, on the main thread. Registering an
// object that has no such methods is accepted and does nothing. Sticky events are kept (the last one per tag and
// event class) and are handed to matching methods of each object when it registers; postSticky also
// delivers to the objects registered at that moment.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

    private static volatile EventBus sDefault;

    /** Registered objects with their subscriber methods, in registration order. */
    private final List<Registration> mRegistrations = new ArrayList<Registration>();
    /** Sticky events, in the order they were first posted. */
    private final List<StickyEvent> mStickyEvents = new ArrayList<StickyEvent>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        Registration registration;
        List<StickyEvent> stickies;
        synchronized (this) {
            if (indexOf(subscriber) >= 0) {
                return;
            }
            registration = new Registration(subscriber, findSubscriberMethods(subscriber.getClass()));
            mRegistrations.add(registration);
            stickies = new ArrayList<StickyEvent>(mStickyEvents);
        }
        for (StickyEvent sticky : stickies) {
            deliver(registration, sticky.event, sticky.tag);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (this) {
            int i = indexOf(subscriber);
            if (i >= 0) {
                mRegistrations.remove(i);
            }
        }
    }

    public void post(Object event, String tag) {
        if (event == null) {
            return;
        }
        List<Registration> targets;
        synchronized (this) {
            targets = new ArrayList<Registration>(mRegistrations);
        }
        for (Registration registration : targets) {
            deliver(registration, event, tag);
        }
    }

    public void postSticky(Object event, String tag) {
        if (event == null) {
            return;
        }
        synchronized (this) {
            for (int i = 0; i < mStickyEvents.size(); i++) {
                StickyEvent old = mStickyEvents.get(i);
                if (old.tag.equals(tag) && old.event.getClass() == event.getClass()) {
                    mStickyEvents.remove(i);
                    break;
                }
            }
            mStickyEvents.add(new StickyEvent(event, tag));
        }
        post(event, tag);
    }

    private int indexOf(Object subscriber) {
        for (int i = 0; i < mRegistrations.size(); i++) {
            if (mRegistrations.get(i).subscriber == subscriber) {
                return i;
            }
        }
        return -1;
    }

    private void deliver(Registration registration, Object event, String tag) {
        for (Method method : registration.methods) {
            Subscriber annotation = method.getAnnotation(Subscriber.class);
            if (annotation.tag().equals(tag) && method.getParameterTypes()[0].isInstance(event)) {
                dispatch(registration.subscriber, method, event);
            }
        }
    }

    private void dispatch(final Object subscriber, final Method method, final Object event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                invoke(subscriber, method, event);
            }
        };
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(call);
        } else {
            call.run();
        }
    }

    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    /** Methods annotated @Subscriber with one parameter, declared by the class itself. */
    private static List<Method> findSubscriberMethods(Class<?> clazz) {
        List<Method> methods = new ArrayList<Method>();
        for (Method m : clazz.getDeclaredMethods()) {
            if (m.isAnnotationPresent(Subscriber.class) && m.getParameterTypes().length == 1) {
                m.setAccessible(true);
                methods.add(m);
            }
        }
        return methods;
    }

    private static class Registration {
        final Object subscriber;
        final List<Method> methods;

        Registration(Object subscriber, List<Method> methods) {
            this.subscriber = subscriber;
            this.methods = methods;
        }
    }

    private static class StickyEvent {
        final Object event;
        final String tag;

        StickyEvent(Object event, String tag) {
            this.event = event;
            this.tag = tag;
        }
    }
}
