package com.brinono.dgbluancher;

/**
 * An app on a video or tools page tile; it carries the same data as App.
 */
public class VideoApp extends App {
}
