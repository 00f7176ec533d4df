/*
 * Stand-in for the analytics SDK's graph response, handed to GraphRequest.b_2.
 */
package com.facebook;

public class x {
}
