package com.lorbevel.browser.slice;

/**
 * One segment of a detected video that comes in pieces, kept with the video; nothing reads it yet.
 */
public class VideoTaskSlice {
}
