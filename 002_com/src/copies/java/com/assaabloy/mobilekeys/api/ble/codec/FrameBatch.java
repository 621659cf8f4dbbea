package com.assaabloy.mobilekeys.api.ble.codec;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a frame count with a list of frames, both public and mutable.
 */
public final class FrameBatch {
    public int count;
    public List<Frame> frames = new ArrayList<>();
}
