/*
 * Queries the server's monThreadPool table for pools whose name matches a pattern, wraps each row
 * in a ThreadPoolItem and keeps it as a child, then starts DDL generation for the set. The columns
 * are selected in the order ThreadPoolItem indexes them: name, size, description, idle timeout.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.ThreadPoolItem;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;

/**
 * This class loads all the thread pools from the ASE.
 */

public class ThreadPoolContainer extends DDLBaseContainer
{

	public ThreadPoolContainer(DDLBaseContainer parent)
	{
		this();
		_parent = parent;
	}

	public ThreadPoolContainer()
	{
	}

	public void open(ASConnection con)
	{
		ASResultSet ppRS = new ASResultSet(con);
		String queryExec[] = new String[1];
		// At top level (no parent) the pattern is the requested object name passed through
		// ignorePatternCharacters; as a child of another container, "%" matches every pool.
		queryExec[0] = _parent == null ? ignorePatternCharacters(_ddlGlobalParameters.getObjectName()) : "%";
		try
		{
			if(con.isThreadPoolApplicable())
			{
				ppRS.open(ASQueryParser.parseQuery("select ThreadPoolName, Size, ThreadPoolDescription, IdleTimeout from monThreadPool where ThreadPoolName like " + " ''{0}'' " + "ORDER BY 1", queryExec), "THREAD_POOL_QUERY");
				while(ppRS.getNextRow())
				{
					String data[] = ppRS.getColumnsAsArray();
					ThreadPoolItem item = new ThreadPoolItem(data, this);
					// An item goes to a free worker thread, or is opened on this thread when none
					// is free; it joins _children either way.
					DDLThread thread = _threadPool.getFreeThread();
					if(thread != null)
						thread.setItem(item);
					else
						item.open(con);
					_children.addElement(item);
				}

			}
			else
				new DDLBaseException("TP4", "THREAD_POOL_NOT_AVAILABLE", 1);
		}
		catch(SQLException e)
		{
			new DDLBaseException("TP1", e, 2);
		}
		catch(Exception e)
		{
			new DDLBaseException("TP2", e, "INTERNAL_ERROR", 1);
		}
		finally
		{
			ppRS.close();
			ppRS = null;
		}
		// The exception is constructed but not thrown, so control continues: an empty top-level
		// result still clears the DDL, sets thread pool status and marks the run DDL_COMPLETE.
		if((_children.size() == 0) && (_parent == null))
			new DDLBaseException("TP3", "THREAD_POOL_NOTFOUND_ERROR", 1, queryExec[0]);
		if(_children.size() > 0)
			generateDDLs();
		else if((_children.size() == 0) && (_parent == null))
		{
			_ddlString = "";
			setThreadPoolStatus();
			_ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_COMPLETE);
		}
		else
			_ddlString = "";
	}

}
