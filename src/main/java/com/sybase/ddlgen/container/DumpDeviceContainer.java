/*
 * Finds device rows in master.dbo.sysdevices with cntrltype above 1 whose name matches a pattern,
 * and wraps each in a DumpDeviceItem. Each item is loaded by a free pool thread or inline, then
 * the container builds its DDL. When opened by a parent it matches every device; otherwise it
 * matches the requested object name.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.DumpDeviceItem;

import java.sql.SQLException;

/**
 * This class represents the dump devices.
 * 
 */

public class DumpDeviceContainer extends DDLBaseContainer {

	public DumpDeviceContainer() {		
		super();
	}
	
	
	public DumpDeviceContainer(DDLBaseContainer parent) {
		super();
		_parent = parent;		
	}

	public void open(ASConnection con) {
		ASResultSet rs = null;
		String strQuery;
		int iCnt = 0;
		String strName = null;
		final String queryLabel = "DUMP_DEVICE_QUERY";

		try {			
			rs = new ASResultSet(con);
			if (_parent != null)
				// Opened by a parent: fetch all dump devices
				strName = "%";
			else
				strName = ignorePatternCharacters(_ddlGlobalParameters.getObjectName());
			// The value sits between single quotes in the query, so each quote is doubled; for
			// example a'b becomes a''b.
			String strParams[] = { escapeQuotes(strName) };
			if (rs != null) {
				strQuery = ASQueryParser.parseQuery(
						"SELECT name, phyname, high/32, cntrltype"
								+ " FROM master.dbo.sysdevices"
								+ " WHERE (cntrltype > 1)" + "and name like ''{0}''",
						strParams);
				rs.open(strQuery, queryLabel);
			}
		} catch (SQLException sqe) {
			new DDLBaseException("DPD1", sqe, 2);
		} catch (Exception e) {
			new DDLBaseException("DPD2", e, "INTERNAL_ERROR",
					1);
		}

		try {
			while (rs.getNextRow()) {
				String[] strValues = rs.getColumnsAsArray();
				DumpDeviceItem dumpDeviceItem = new DumpDeviceItem(strValues,
						this);
				iCnt++;
				// With no free pool thread, the item opens on this connection in the calling
				// thread.
				DDLThread thread = _threadPool.getFreeThread();
				if (thread != null)
					thread.setItem(dumpDeviceItem);
				else
					dumpDeviceItem.open(con);
				// Every item is kept as a child, whether a thread loads it or it loaded inline.
				_children.addElement(dumpDeviceItem);
			}
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (SQLException sqe) {
			new DDLBaseException("DPD3", sqe, 2);
		} catch (Exception e) {
			new DDLBaseException("DPD4", e, "INTERNAL_ERROR",
					1);
		}
		// Only a standalone container creates the not-found exception, since a parent-opened one
		// may match nothing.
		if (iCnt == 0 && _parent == null)
			new DDLBaseException("DPD5", "DUMP_DEVICE_NOT_FOUND_ERROR",
					2, strName);
		if (rs != null) {			
			rs.close();
			rs = null;
		}
		// With no rows, the DDL string is left empty and the pool status is set instead of
		// generating DDL.
		if (iCnt > 0)
			generateDDL();
		else {
			_ddlString = "";
			setThreadPoolStatus();
		}
	}

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
