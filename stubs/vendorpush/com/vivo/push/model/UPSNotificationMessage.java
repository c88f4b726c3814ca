// Stand-in for the vivo push SDK (com.vivo.push), written for this project.
// Not the vendor's code: the project only prints this message.
package com.vivo.push.model;

/** A notification message shown in the foreground. The project calls no getter on it. */
public class UPSNotificationMessage {
    public UPSNotificationMessage() {
    }
}
