package com.ralrobex.calendar.weather;

import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashSet;

/**
 * Event, Dispatcher and NoOpListener are inner classes, so each one needs an enclosing
 * WeatherEventSupport instance to be created.
 */
public class WeatherEventSupport {

    /**
     * Interface for listening to change events.
     */
    public interface Listener extends EventListener {

        /**
         * Handles a change event
         *
         * @param event the event carrying the changed data
         */
        void onChange(Event event);
    }

    /**
     * Event which carries data.
     */
    public class Event extends EventObject {

        private Object payload;

        public Event(Object source, Object payload) {
            super(source);
            this.payload = payload;
        }
    }

    /**
     * Dispatcher of events.
     */
    public class Dispatcher {

        private Collection<Listener> listeners;

        /**
         * Adds a listener for change events
         */
        public void addListener(Listener listener) {
            // The set is created lazily on the first add. Because it is a HashSet, an equal
            // listener added twice is called once, in no fixed order.
            if (listeners == null) {
                listeners = new HashSet<>();
            }

            listeners.add(listener);
        }

        /**
         * Dispatches a change event to any registered listener
         */
        public void dispatch(Object payload) {
            // Dispatching with no listener ever added does nothing. The event's source is this
            // dispatcher.
            if (listeners != null) {
                notifyListeners(new Event(this, payload));
            }
        }

        private void notifyListeners(Event event) {
            // The HashSet iterator is fail-fast, so onChange must not add listeners during
            // dispatch.
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onChange(event);
                }
            }
        }
    }

    /**
     * Null object pattern of {@link Listener}.
     */
    public class NoOpListener implements Listener {

        @Override
        public void onChange(Event event) {
            // do nothing
        }
    }
}
