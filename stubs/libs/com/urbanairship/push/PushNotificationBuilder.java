// Stand-in for the Urban Airship notification builder type (no notifications are shown).
package com.urbanairship.push;

public interface PushNotificationBuilder {
}
