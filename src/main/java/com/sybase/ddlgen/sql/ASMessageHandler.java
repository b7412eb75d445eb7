package com.sybase.ddlgen.sql;

import com.sybase.jdbcx.SybMessageHandler;

import java.sql.SQLException;

/**
 * Collects the messages the server prints (such as the output of sp_ddlgen) into a buffer.
 */
public class ASMessageHandler implements SybMessageHandler
{
    private StringBuffer _buffer;

    /**
     * The handler appends to the buffer the caller passed in, so the caller reads the collected
     * text from that same object.
     */
    public ASMessageHandler(StringBuffer buffer)
    {
        _buffer = buffer;
    }

    /**
     * Appends the message text and a newline; returning null consumes the message.
     */
    public SQLException messageHandler(SQLException sqe)
    {
        _buffer.append(sqe.getMessage()).append("\n");
        return null;
    }
}
