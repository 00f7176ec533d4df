/*
 * Stand-in for the analytics SDK's state a response is forwarded with (a plain holder).
 */
package com.facebook.appevents;

public class SessionEventsState {
}
