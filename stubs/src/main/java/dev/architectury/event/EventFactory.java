// Stand-in for Architectury's EventFactory: events whose invoker calls the listeners in registration order.
package dev.architectury.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class EventFactory {
    private EventFactory() {}

    public static <T> Event<T> of(Function<List<T>, T> invokerFactory) {
        return new Event<>() {
            private final List<T> listeners = new ArrayList<>();
            private T invoker;

            @Override
            public T invoker() {
                if (invoker == null) invoker = invokerFactory.apply(listeners);
                return invoker;
            }

            @Override
            public void register(T listener) { listeners.add(listener); }

            @Override
            public void unregister(T listener) { listeners.remove(listener); }
        };
    }

    // Calls each listener until one returns an EventResult that interrupts; that result is returned, else pass().
    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T> Event<T> createEventResult(T... typeGetter) {
        // Unlike Architectury, a typeGetter array that is not empty is not rejected; only its
        // component type is used.
        Class<T> type = (Class<T>) typeGetter.getClass().getComponentType();
        return of(listeners -> (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(listeners, args);
            for (T listener : List.copyOf(listeners)) {
                Object r;
                try {
                    r = method.invoke(listener, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (r instanceof EventResult er && er.interruptsFurtherEvaluation()) return er;
            }
            return EventResult.pass();
        }));
    }
}
