package com.selbevia.origo.ip.internal.reader;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the reader locations (reader ids) that the positioning scan reports, in the order they
 * come; the function references of this package call it through the static forms below.
 */
public class OrigoReaderLocationHandler {
    private final List<String> locations = new ArrayList<>();

    void onLocation(String locationKey) {
        synchronized (locations) {
            locations.add(locationKey);
        }
    }

    public static void handleLocation(OrigoReaderLocationHandler handler, String locationKey) {
        handler.onLocation(locationKey);
    }

    public static void relayLocation(OrigoReaderLocationHandler handler, String locationKey) {
        handler.onLocation(locationKey);
    }

    public static void handleLocationString(OrigoReaderLocationHandler handler, String locationKey) {
        handler.onLocation(locationKey);
    }

    /** args holds the handler and the location; the numbers select the call in the hidden code. */
    public static Object dispatch(Object[] args, int selector, int check, int time) {
        handleLocation((OrigoReaderLocationHandler) args[0], (String) args[1]);
        return null;
    }
}
