package com.mintegral.msdk.out;

/**
 * One frame (page) of a rolling native ad; the view for it comes from the app's frame view factory.
 */
public class Frame {
}
