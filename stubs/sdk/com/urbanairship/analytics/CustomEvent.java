// Stand-in for Urban Airship's custom event (com.urbanairship.analytics.CustomEvent), written from
// this project's callers (AirshipManager: CustomEvent.newBuilder(name).addProperty(key, value)
// .build().track()). It keeps every tracked event (name and properties) in the process; nothing is
// sent to Airship.
package com.urbanairship.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomEvent {
    static final List<CustomEvent> TRACKED = Collections.synchronizedList(new ArrayList<>());

    final String name;
    final Map<String, String> properties;

    private CustomEvent(String name, Map<String, String> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static Builder newBuilder(String name) {
        return new Builder(name);
    }

    public void track() {
        TRACKED.add(this);
    }

    public static class Builder {
        private final String name;
        private final Map<String, String> properties = new HashMap<>();

        Builder(String name) {
            this.name = name;
        }

        public Builder addProperty(String key, String value) {
            properties.put(key, value);
            return this;
        }

        public CustomEvent build() {
            return new CustomEvent(name, new HashMap<>(properties));
        }
    }
}
