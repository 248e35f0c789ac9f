package com.hihonor.hm.filetransferapi.util.network;

/**
 * Kind of network a transfer runs on.
 */
public enum NetType {
    TYPE_NONE, TYPE_WIFI, TYPE_OTHER, TYPE_2G, TYPE_3G, TYPE_4G, TYPE_5G
}
