// Stand-in (stubs/) for the database driver's connection interface: only what DDLGen calls.
package com.sybase.jdbcx;

import java.sql.Connection;

public interface SybConnection extends Connection
{
    void setSybMessageHandler(SybMessageHandler handler);
}
