package com.drarezo.im.api.type;

/**
 * Where a query takes its data from: the local database, the server, the local data first and
 * the server after, or only the copy kept in memory.
 */
public enum DataFetchType {
    LOCAL, REMOTE, LOCAL_REMOTE, MEMORY
}
