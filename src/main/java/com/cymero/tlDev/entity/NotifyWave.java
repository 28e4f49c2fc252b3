/*
 * Callback that returns a list of byte arrays for a given integer id.
 */
package com.cymero.tlDev.entity;

import java.util.List;

public interface NotifyWave {
    List<byte[]> getWaveById(int id);
}
