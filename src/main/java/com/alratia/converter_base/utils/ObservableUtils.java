package com.alratia.converter_base.utils;

/**
 * The file manager's schedulers: work on io, results on the main thread.
 */
public class ObservableUtils extends com.alratia.filemanager.utils.ObservableUtils {
}
