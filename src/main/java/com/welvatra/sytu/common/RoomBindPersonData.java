/*
 * Holds one list of person maps for the whole process, created lazily by getInstance so that
 * screens can share it. The getter returns the live list, and the setter swaps in the caller's
 * list itself in place of the old one.
 */
package com.welvatra.sytu.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomBindPersonData {

    private static RoomBindPersonData m_roomBindPersonData = null;
    private List<HashMap<String, Object>> m_bindPersonList = new ArrayList<HashMap<String, Object>>();

    public static RoomBindPersonData getInstance() {
        if (m_roomBindPersonData == null) {
            m_roomBindPersonData = new RoomBindPersonData();
        }
        return m_roomBindPersonData;
    }

    public List<HashMap<String, Object>> getBindPersonList() {
        return m_bindPersonList;
    }

    public void setBindPersonList(List<HashMap<String, Object>> m_bindPersonList) {
        this.m_bindPersonList = m_bindPersonList;
    }
}
