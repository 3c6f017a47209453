// Stand-in for Urban Airship's named user (com.urbanairship.push.NamedUser), written from this
// project's callers (AirshipManager: namedUser.id = ..., editTagGroups().setTags(group, tags).apply()).
// It keeps the id and the tag groups it is given; setTags replaces a whole group on apply.
package com.urbanairship.push;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NamedUser {
    private String id;
    final Map<String, Set<String>> tagGroups = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TagGroupsEditor editTagGroups() {
        return new TagGroupsEditor();
    }

    public class TagGroupsEditor {
        private final Map<String, Set<String>> pending = new HashMap<>();

        public TagGroupsEditor setTags(String group, Set<String> tags) {
            pending.put(group, new HashSet<>(tags));
            return this;
        }

        public void apply() {
            synchronized (tagGroups) {
                tagGroups.putAll(pending);
            }
        }
    }
}
