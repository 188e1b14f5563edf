// Stand-in de JxBrowser (stubs/jxbrowser): sustituto sin motor Chromium, escrito a partir de las llamadas del proyecto.
package com.teamdev.jxbrowser.internal;

import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Guarda los observadores de eventos y los callbacks que registra el proyecto. fire y callback
 * permiten hacer el papel del navegador (una tecla, un clic derecho, un fallo del motor...).
 */
public class EventsAndCallbacks {

    private final Map<Class<?>, List<Observer<?>>> observers = new ConcurrentHashMap<>();

    private final Map<Class<?>, Object> callbacks = new ConcurrentHashMap<>();

    public <E> Subscription on(Class<E> eventType, Observer<E> observer) {
        List<Observer<?>> list = observers.computeIfAbsent(eventType, k -> new CopyOnWriteArrayList<>());
        list.add(observer);
        return () -> list.remove(observer);
    }

    /** Entrega el evento a los observadores de su clase, en el hilo que llama. */
    @SuppressWarnings("unchecked")
    public <E> void fire(E event) {
        List<Observer<?>> list = observers.get(event.getClass());
        if (list != null) {
            for (Observer<?> observer : list) {
                try {
                    ((Observer<E>) observer).on(event);
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public <C> void set(Class<C> callbackType, C callback) {
        callbacks.put(callbackType, callback);
    }

    public void remove(Class<?> callbackType) {
        callbacks.remove(callbackType);
    }

    /** El callback registrado para ese tipo, o null. */
    public <C> C callback(Class<C> callbackType) {
        return callbackType.cast(callbacks.get(callbackType));
    }
}
