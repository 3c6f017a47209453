// Stand-in for Urban Airship (com.urbanairship.UAirship), written from this project's callers
// (AirshipManager: UAirship.shared().namedUser). A plain stand-in: one in-process instance that
// keeps the named user; nothing is sent to Airship.
package com.urbanairship;

import com.urbanairship.push.NamedUser;

public final class UAirship {
    private static final UAirship SHARED = new UAirship();

    private final NamedUser namedUser = new NamedUser();

    private UAirship() {
    }

    public static UAirship shared() {
        return SHARED;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }
}
