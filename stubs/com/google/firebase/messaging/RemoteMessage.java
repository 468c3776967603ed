// Stand-in for Firebase's RemoteMessage (Firebase is not served): a received push message.
package com.google.firebase.messaging;

/**
 * Has no members, unlike Firebase's, which carries the message data.
 */
public class RemoteMessage {
}
