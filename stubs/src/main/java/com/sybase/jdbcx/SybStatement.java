// Stand-in (stubs/) for the database driver's statement interface: only what DDLGen calls.
package com.sybase.jdbcx;

import java.sql.Statement;

public interface SybStatement extends Statement
{
    void setSybMessageHandler(SybMessageHandler handler);
}
