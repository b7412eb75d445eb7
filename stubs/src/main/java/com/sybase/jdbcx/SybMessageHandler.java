// Stand-in (stubs/) for the database driver's message handler interface: only what DDLGen calls.
package com.sybase.jdbcx;

import java.sql.SQLException;

/**
 * Receives the messages the server prints; returning null consumes the message.
 */
public interface SybMessageHandler
{
    SQLException messageHandler(SQLException sqe);
}
