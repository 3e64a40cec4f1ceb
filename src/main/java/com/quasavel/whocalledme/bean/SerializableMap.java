package com.quasavel.whocalledme.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Carries a number-to-count map from the scan screen to the result screen as one Serializable
 * bundle extra.
 */
public class SerializableMap implements Serializable {
    private HashMap<String, Integer> map;

    public HashMap<String, Integer> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Integer> map) {
        this.map = map;
    }
}
