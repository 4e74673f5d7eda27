package com.lorbevel.browser.report;

/**
 * A detected video's report data, kept with the video; nothing reads it yet.
 */
public class ReportStructure {
}
