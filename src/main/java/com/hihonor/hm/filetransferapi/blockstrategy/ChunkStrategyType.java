package com.hihonor.hm.filetransferapi.blockstrategy;

/**
 * How a file is cut into chunks.
 */
public enum ChunkStrategyType {
    ADAPTIVE
}
