/*
 * Turns a set of Binding pairs into a map from handler class to handler type, built once in the
 * constructor.
 */
package app.registry;

import app.handler.HandlerType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HandlerRegistry {
    private final Map bindings;

    public HandlerRegistry(Set<Binding> cmsgHandlerMap) {
        this.bindings = new HashMap();
        Iterator iterator = cmsgHandlerMap.iterator();

        while(iterator.hasNext()) {
            Binding h = (Binding)iterator.next();
            // If two bindings share a handler class, the type from whichever binding the set's
            // iterator yields last replaces the earlier one.
            this.bindings.put(h.getHandler(), h.getType());
        }

    }

    public static class Binding {
        private final Class handler;
        private final HandlerType type;

        public Binding(Class h, HandlerType type) {
            this.handler = h;
            this.type = type;
        }

        final HandlerType getType() {
            return this.type;
        }

        final Class getHandler() {
            return this.handler;
        }
    }
}
