package com.drarezo.imfile.api;

/**
 * Hosts and ports of the file servers.
 */
public interface IMFileEnv {

    String getHostV4();

    int getPortV4();

    String getHostV5();

    int getPortV5();

    String getHttpHostV5();
}
