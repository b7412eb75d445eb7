package com.sybase.ddlgen.container;

import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.EngineGroupItem;

import java.sql.SQLException;

/**
 * This class handles the fetching of user defined engine groups and forking for
 * threads to generate ddl's for these engine groups in the database provided.
 * 
 * 
 */
public class EngineGroupContainer extends DDLBaseContainer {

	// Names of the system engine groups
	public static String ANYENGINE = "ANYENGINE";

	public static String LASTONLINE = "LASTONLINE";

	/**
	 * This constructor would call the super class's constructor and sets the
	 * parent variable
	 * 
	 * @param parent
	 *            Parent container of an engine group container
	 */
	public EngineGroupContainer(DDLBaseContainer parent) {
		this();
		_parent = parent;
	}

	/**
	 * This constructor would call the super class's constructor
	 */
	public EngineGroupContainer() {		
		super();
	}

	/**
	 * This method would get all the engine group details from the database and
	 * generates ddl for it
	 */
	public void open(ASConnection connection) {
		ASResultSet asRs = null;
		String engineGroupName = "%";
		String strQuery = null;
		String[] strVal = null;
		final String eng = "ENGINEGROUP_QUERY";
		DDLThread fThread;
		try {
			asRs = new ASResultSet(connection);
			if (_parent == null) {
				// Only a request by name narrows the pattern; under a parent every engine group is
				// fetched.
				engineGroupName = ignorePatternCharacters(_ddlGlobalParameters.getObjectName());
			}
			String strParams[] = { escapeQuotes(engineGroupName) };
			// The pattern is matched against object_cinfo. The last character of char_value is cut
			// off in the result.
			strQuery = ASQueryParser
					.parseQuery(
							"SELECT substring(char_value,1, char_length(char_value)-1),object_cinfo"
									+ " FROM master..sysattributes WHERE class = 6 AND attribute = 1 AND object_type = ''EG'' AND object_cinfo like ''{0}''",
							strParams);
			asRs.open(strQuery, eng);
		} catch (SQLException sqe) {
			new DDLBaseException("EG1", sqe, 2);
		} catch (Exception e) {
			new DDLBaseException("EG2", e, "INTERNAL_ERROR",
					1);
		}

		EngineGroupItem item = null;
		try {
			// Rows are not counted here; the size of _children serves as the count below.
			while (asRs.getNextRow()) {
				strVal = asRs.getColumnsAsArray();
				item = new EngineGroupItem(strVal, this);
				fThread = _threadPool.getFreeThread();
				if (fThread != null) {
					fThread.setItem(item);
				} else {
					item.open(connection);
				}
				_children.addElement(item);
			}
			if (asRs != null) {
				asRs.close();
				asRs = null;
			}
		} catch (SQLException sqe) {
			new DDLBaseException("EG3", sqe, 2);
		} catch (Exception e) {
			new DDLBaseException("EG4", e, "INTERNAL_ERROR",
					1);
		}

		if (asRs != null) {
			asRs.close();
			asRs = null;
			strVal = null;
			item = null;
		}

		// A request for a system group, or for all groups with %, that finds no user-defined group
		// gets the system-group error. The not-found error below is raised as well.
		String objectName = _ddlGlobalParameters.getObjectName();
		if (_children.size() == 0 && _parent == null) {
			if (objectName.equals(ANYENGINE) || objectName.equals(LASTONLINE)
					|| objectName.equals("%"))
				new DDLBaseException("EG5", "SYSTEM_ENGINE_GROUP_ERROR",
						2, _ddlGlobalParameters
								.getObjectName());
		}
		if (_children.size() == 0 && _parent == null) {
			new DDLBaseException("EG6", "ENGINEGROUP_NOTFOUND_ERROR",
					2, _ddlGlobalParameters
							.getObjectName());
		}

		if (_children.size() > 0) {
			generateDDL();
		} else {
			_ddlString = "";
			setThreadPoolStatus();
			// Only a request by name marks the run complete.
			if (_parent == null)
				_ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_COMPLETE);
		}
	}

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
