/*
 * Turns one monThreadPool row into a create thread pool statement, plus the matching existence
 * check and drop. open calls load to copy the row into fields and then calls generateDDL;
 * getIfExistsParameters also reads _name, so open must come first. Pools whose name starts with
 * "syb" are skipped in both: they get no check or drop, and a comment line instead of DDL.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.util.Utility;

/**
 * This class loads a thread pool from the ASE and generates its DDL.
 * System thread pools (names starting with "syb") get no create DDL.
 */

public class ThreadPoolItem extends DDLBaseItem
{

	/**
	 * Column positions follow the select order of the thread pool container query: name, size,
	 * description, idle timeout.
	 */
	private static final int NAME = 0;
	private static final int THREAD_COUNT = 1;
	private static final int DESCRIPTION = 2;
	private static final int IDLETIMEOUT = 3;
	private String _threadCount;
	private String _description = "";
	private String _idletimeout = "";
	private String _columns[];

	public ThreadPoolItem()
	{
	}

	public ThreadPoolItem(String data[], DDLBaseContainer parent)
	{
		_parent = parent;
		_columns = data;
	}

	private void load()
	{
		_name = _columns[NAME];
		_threadCount = _columns[THREAD_COUNT];
		// A null description keeps the empty default, so the pool description clause is left out.
		if(_columns[DESCRIPTION] != null)
			_description = _columns[DESCRIPTION];
		_idletimeout = _columns[IDLETIMEOUT];
	}

	public void open(ASConnection con)
	{
		load();
		_ddlString = generateDDL();
	}

	public String[] getIfExistsParameters()
	{
		String ifExists[] = null;
		if(!_name.startsWith("syb"))
		{
			ifExists = new String[4];
			ifExists[DBNAME] = "master";
			ifExists[USERNAME] = null;

			String exec[] = new String[1];
			exec[0] = _name;
			ifExists[IF_EXISTS_QUERY] = ASQueryParser.parseQuery("SELECT 1 FROM master.dbo.monThreadPool WHERE ThreadPoolName = ''{0}''", exec);
			ifExists[DROP_QUERY] = ASQueryParser.parseQuery("drop thread pool {0}" + "\ngo ", exec);
		}
		return ifExists;

	}

	public String generateDDL()
	{
		StringBuffer ddl = new StringBuffer();
		if(!_name.startsWith("syb"))
		{
			// For name tp1, count 4, an empty description and idle timeout 0, this gives create
			// thread pool tp1 with thread count = 4, idle timeout = 0, followed by go on its own
			// line.
			ddl.append("create").append(" ").append("thread pool ").append(_name).append(" ").append("with").append(" ").append("thread count ").append("= ").append(_threadCount);
			// The description clause is left out when empty; its quotes are doubled in the literal.
			if(_description.length() > 0)
				ddl.append(", ").append("pool description ").append("= ").append("'").append(Utility.doubleSingleQuotes(_description)).append("'");
			ddl.append(", ").append("idle timeout ").append("= ").append(_idletimeout);
			ddl.append("\n").append("go").append("\n");
		}
		else
			ddl.append("-- Do not generate 'create thread pool' ddls for system thread pool(s).").append("\n\n");
		return ddl.toString();
	}
}
