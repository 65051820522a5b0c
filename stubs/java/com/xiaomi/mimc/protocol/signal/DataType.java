package com.xiaomi.mimc.protocol.signal;

/**
 * Stand-in for the Xiaomi MIMC SDK's signalling type of this name: the tree's call classes only
 * carry it through, so it has no members.
 */
public class DataType {
}
