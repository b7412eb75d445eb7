/*
 * Lists remote servers from the master catalog and builds one item per matching row. Each item
 * goes to a free pool thread, or is opened inline on the caller's connection when none is free.
 * With a parent container every server is matched; standalone, the command-line object name
 * narrows the LIKE filter. Every item is kept in the children list, and DDL is generated only when
 * at least one row arrived.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.RemoteServerItem;

/**
 *  This Container class generates DDL for all remote servers
 *  defined in the server or argument given through
 *  command line parameter.
 *
 */
public class RemoteServerContainer extends DDLBaseContainer {
	/**
	 *  Constructor
	 */
	public RemoteServerContainer(DDLBaseContainer parent) {
		this();
		_parent = parent;
	}

	public RemoteServerContainer() {
		super();
	}

	/**
	 *  Runs query against master to collect information about 
	 *  remote servers and then passes the row to item or thread.
	 */
	public void open(ASConnection connection) {
		ASResultSet rs = null;
		String name = null;

		try {
			rs = new ASResultSet(connection);

			// A parent means a whole-server run, so the wildcard matches every name; only a
			// standalone run filters by the requested name.
			if (_parent != null) {
				name = "%";	
			} else {
				name = ignorePatternCharacters(_ddlGlobalParameters.getObjectName());
			}
		
			// Quotes are doubled before substitution so a name such as a'b, sent as a''b, stays
			// inside the quoted LIKE literal.
			String[] matchVar = { escapeQuotes(name) };

			if (rs != null)
				rs.open(ASQueryParser.parseQuery("SELECT  s.srvname, s.srvnetname, " +
																"s.srvstatus, v.name " +
																"FROM master..sysservers s, master.dbo.spt_values v " +
																"WHERE  s.srvclass = v.number and " +
																"v.type = ''X'' and " +
																"v.name not in (''access_server'', ''sds'') and " +
																"s.srvname like ''{0}'' " +
																"order by 1", matchVar), "REMOTE_SERVER_QUERY");

		} catch (java.sql.SQLException sqle) {
			new DDLBaseException("RS1", sqle, 2);
		} catch (Exception ex) {
			new DDLBaseException("RS2", ex, "INTERNAL_ERROR", 1);
		}

		int size = 0;
		try {
			while (rs.getNextRow()) {
				String[] row = rs.getColumnsAsArray();
				RemoteServerItem item = new RemoteServerItem(row, this);
				size++;
	
				// When no pool thread is free, the item is opened synchronously on this
				// connection, so it is still processed, just serially.
				DDLThread thread = _threadPool.getFreeThread();
				if (thread != null) {
					thread.setItem(item);
				} else {
					item.open(connection);
				}
	
				_children.addElement(item);
			}
			if(rs != null) {
				rs.close();
				rs = null;
			}
		} catch (java.sql.SQLException sqle) {
			new DDLBaseException("RS3", sqle, 2);
		} catch (Exception ex) {
			new DDLBaseException("RS4", ex, "INTERNAL_ERROR", 1);
		}


		// A missing server is reported only for a standalone request; under a parent, an empty
		// list is not an error.
		if (size == 0 && _parent==null) {
			new DDLBaseException("RS5","REMOTE_SERVER_NOT_FOUND_ERROR", 2, name);
		}

		if(rs != null) {
			rs.close();
			rs = null;
		}

		if(size > 0) {
			this.generateDDL();

		}else {
			// With no rows, the output is set to empty and the pool status is still updated
			// instead of generating DDL.
			_ddlString = "";
			this.setThreadPoolStatus();
		}
	}

	// doubles single quotes so the value can stand inside a quoted SQL string literal
	private static String escapeQuotes(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'') {
				buf.append('\'');
			}
			buf.append(c);
		}
		return buf.toString();
	}
}
