/*
 * Builds the commands that recreate one named data cache from a row of cache settings: an
 * sp_cacheconfig call with size, type, optional instance, replacement policy and partition count,
 * then an sp_poolconfig call with pool size and wash value. open validates the row, queries the
 * current pool configuration, then builds the text, so generateDDL depends on load having run
 * first. Cache type and policy come from bit tests on the numeric status column.
 * getIfExistsParameters supplies an existence check and a drop that reconfigures the cache with
 * size zero.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;

public class CacheItem extends DDLBaseItem
{
	/**
	 * The instance name is read only when the row has more than four columns.
	 */
	private static final int	CACHE_NAME		= 0;
	private static final int	STATUS		    = 1;
	private static final int	CACHE_SIZE		= 2;
	private static final int	CACHE_PT		= 3;
	private static final int	CACHE_INSTANCENAME = 4;
	
	/**
	 * Log-only and in-memory tests differ: log-only needs any bit of its mask, while in-memory,
	 * relaxed and strict need every bit of theirs.
	 */
	private static final int	SY_CACHE_LOG	= 0x0004;
	private static final int	SY_CACHE_IN_MEMORY = 0x30020;
	private static final int	RELAXED = 0x0100;
	private static final int	STRICT = 0x0200;

	private String				_size			= "";
	private String				_status			= "";
	private String				_partition		= "";
	private String				_instanceName		= "";
	/**
	 * Both stay null unless the pool query returns a row; with several rows, the last row's values
	 * are kept.
	 */
	private String				_memSize;
	private String				_memUsed;

	private String[]			_columns;

	public CacheItem()
	{
	}

	public CacheItem(String[] columns, DDLBaseContainer parent)
	{
		_parent = parent;
		_columns = columns;
	}

	@Override
	public void open(ASConnection connection) throws DDLBaseException
	{
		load(connection);
		this._ddlString = generateDDL();
	}

	@Override
	public String[] getIfExistsParameters() 
	{
		String[] params = new String[4];
		params[DBNAME] = "master";
		params[USERNAME] = null;
		params[IF_EXISTS_QUERY] = ASQueryParser.parseQuery(
			"SELECT 1 FROM master.dbo.sysconfigures WHERE name = ''{0}'' "
			+ "AND parent = 19", new String[] {_name});
		params[DROP_QUERY] = ASQueryParser.parseQuery(
			"exec sp_cacheconfig ''{0}'', ''0''", new String[] {_name});
		return params;
	}

	private void load(ASConnection connection) throws DDLBaseException
	{
		// Name, status and size must be non-empty or load throws before any query runs; an empty
		// partition later fails to parse, leaving the count at 0 and omitting the partition
		// clause.
		_name = _columns[CACHE_NAME];
		if(_name.equals(""))throw new DDLBaseException("C51", "CACHE_NAME_NULL_ERROR", 2);
		_status = _columns[STATUS];
		if(_status.equals(""))throw new DDLBaseException("C52", "CACHE_STATUS_NULL_ERROR", 2, _name);
		_size = _columns[CACHE_SIZE];
		if(_size.equals(""))	throw new DDLBaseException("C53", "ERROR_OCCURED_IN_CACHE", 2, _name);
		_partition = _columns[CACHE_PT];
		if(_columns.length > CACHE_INSTANCENAME)
		{
			_instanceName = _columns[CACHE_INSTANCENAME];
		}
		setParameters(connection);
	}

	private void setParameters(ASConnection connection)
	{
		ASResultSet result = null;

		try
		{
			result = new ASResultSet(connection);
			String[] args = new String[] {_name};
			String query = null;

			if (result != null)
			{
				// The first column keeps the comment text before its first 'K', so "2048K" gives
				// "2048"; generateDDL appends the K again.
				query = ASQueryParser.parseQuery("SELECT substring( a.comment, 1, charindex(''K'', a.comment) -1), b.memory_used "
						+ "FROM master.dbo.sysconfigures a, master.dbo.syscurconfigs b "
						+ "WHERE a.parent = 19 AND a.config != a.parent AND b.config = a.config and a.name = ''{0}'' AND b.comment = a.name", args);
				result.open(query, "CACHE_OPEN_QUERY");
			}

			String[] columns = null;

			while (result.getNextRow())
			{
				columns = result.getColumnsAsArray();
				_memSize = columns[0];
				_memUsed = columns[1];
			}

			if (result != null)
			{
				result.close();
			}

		}
		catch (SQLException sqlException)
		{
			new DDLBaseException("C54", sqlException, 2, _name);
		}
		catch (Exception exception)
		{
			new DDLBaseException("C55", exception, "INTERNAL_ERROR", 1, _name);
		}
	}
	
	/*
	 * Additional methods for cache type 
	 */
	private boolean isLogOnly()
	{
		// Status is checked non-empty in load but not numeric, so a non-numeric value makes
		// parseInt throw here.
		return (Integer.parseInt(_status) & SY_CACHE_LOG) != 0;
	}
	
	public boolean isInMemoryStorage()
	{
		return (Integer.parseInt(_status) & SY_CACHE_IN_MEMORY) == SY_CACHE_IN_MEMORY;
	}
	
	private String getReplacementPolicy()
	{
		// Relaxed is checked first, so it wins when both bits are set; with neither, the policy
		// clause is omitted.
		if ((Integer.parseInt(_status) & RELAXED) == RELAXED)
		{
			return "relaxed";
		}
		if ((Integer.parseInt(_status) & STRICT) == STRICT)
		{
			return "strict";
		}
		return "";
	}

	@Override
	public String generateDDL()
	{
		StringBuffer buffer = new StringBuffer();

		int size = 0;
		try
		{
			// A size that fails to parse leaves size 0, which skips sp_cacheconfig while still
			// emitting sp_poolconfig.
			size = Integer.parseInt(_size);
		}
		catch (Exception exception)
		{
			new DDLBaseException("C56", exception, "INTERNAL_ERROR", 1, _name);
		}
		if (size > 0)
		{
			buffer.append("exec ").append(" ").append("sp_cacheconfig ");
			buffer.append(" ").append("'").append(_name).append("'")
				.append(" ").append(",").append(" ")
				.append("'").append(_size).append("K")
				.append("'").append(" ").append(",")
				.append(" ");
			// Type precedence is logonly, then inmemory_storage, then mixed.
			if (isLogOnly())
			{
				buffer.append("logonly");
			}
			else if (isInMemoryStorage())
			{
				buffer.append("inmemory_storage");
			}
			else
			{
				buffer.append("mixed");
			}
			if (_instanceName != null)
			{
				if (_instanceName.length() > 0)
				{
					// Adds the instance clause in the form 'instance name' inside one pair of
					// quotes.
					buffer.append(" ").append(",").append(" ").append("'")
						.append("instance").append(" ").append(_instanceName).append("'");
				}
			}
			/*
			 * relaxed or strict cache are optional in create cache command
			 */
			String cachePolicy = getReplacementPolicy();
			if (!cachePolicy.equals(""))
			{
				buffer.append(",").append(" ").append(cachePolicy);
			}

			/*
			 * convert to int for comparison
			 */
			int number = 0;
			try
			{
				number = Integer.parseInt(_partition);
			}
			catch (Exception exception)
			{
				new DDLBaseException("C57", exception, "INTERNAL_ERROR", 1, _name);
			}
			// With name c1, size 1024, a relaxed status and 4 partitions, the full line is "exec
			// sp_cacheconfig  'c1' , '1024K' , mixed, relaxed, 'cache_partition=4'"; a count of 1
			// or less adds no partition clause.
			if (number > 1)
			{
				buffer.append(",").append(" ").append("'")
					.append("cache_partition").append("=").append(number).append("'");
			}
			buffer.append("\n").append("go ").append("\n");
		}
		/*
		 * in-memory storage caches get no sp_poolconfig
		 */
		if (!isInMemoryStorage())
		{
			// With pool size 2048 and memory used 512 this yields "exec  sp_poolconfig  'c1' ,
			// '2048K' , 'wash=512K'"; each clause is left out when its value is null.
			buffer.append("\n").append("exec ").append(" ").append("sp_poolconfig ")
				.append(" ").append("'").append(_name).append("'");
			if (_memSize != null)
			{
				buffer.append(" ").append(",").append(" ")
					.append("'").append(_memSize).append("K")
					.append("'");
			}
			if (_memUsed != null)
			{
				buffer.append(" ").append(",").append(" ")
					.append("'").append("wash")
					.append("=").append(_memUsed).append("K")
					.append("'");
			}
			buffer.append("\n").append("go ").append("\n");
		}
		return buffer.toString();
	}
}
