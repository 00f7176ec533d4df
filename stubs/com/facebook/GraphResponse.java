/*
 * Stand-in for the analytics SDK's graph response, handed to GraphRequest.Callback.
 */
package com.facebook;

public class GraphResponse {
}
