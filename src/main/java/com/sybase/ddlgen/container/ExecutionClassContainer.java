package com.sybase.ddlgen.container;

import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.ExecutionClassItem;

import java.sql.SQLException;
import java.util.Vector;

/**
 * This class would take care of generating DDL for a user-defined execution
 * class and also would take care of the creation of object dependencies for a
 * user-defined execution class.
 * 
 */
public class ExecutionClassContainer extends DDLBaseContainer {

	/**
	 * Predefined execution class names, not reported as missing
	 */
	private static String EC1 = "EC1", EC2 = "EC2", EC3 = "EC3";

	/**
	 * % means all classes; a request for all that finds nothing is not an error.
	 */
	private static String ALL_EXEC_CLASSES = "%";

	/**
	 * Column indexes in the query results
	 */
	private final int OBJECT_CINFO = 0;

	private final int APPLICATION_SCOPE = 1;

	private final int LG_LOGIN_NAME = 2;

	private final int OBJECT_TYPE = 3;

	private final int CHAR_VALUE = 4;

	/**
	 * DB_NAME and PROCEDURE_OWNER reuse indexes 2 and 1 for the procedure-binding query. Its
	 * columns are object_cinfo, owner, database name, object_type and char_value.
	 */
	private final int DB_NAME = 2;

	private final int PROCEDURE_OWNER = 1;

	/**
	 * To store the bindings creation String for corresponding execution classes
	 */
	private StringBuffer bindingsString = new StringBuffer();

	/**
	 * To store all the dependency strings for procedure bindings
	 */
	private StringBuffer pr = new StringBuffer();

	/**
	 * To store all the dependency strings for application profiles
	 */
	private StringBuffer ap = new StringBuffer();

	/**
	 * To store all the dependency strings for login profiles
	 */
	private StringBuffer lg = new StringBuffer();

	/**
	 * Constructor which calls the super class constructor which initializes the
	 * global parameters and some other objects
	 */
	public ExecutionClassContainer() {
		super();

	}

	/**
	 * Constructor which simply calls the super class constructor to initiate
	 * the global parameters and sets the parent
	 * 
	 * @param parent
	 *            parent of the user-defined execution class object
	 */
	public ExecutionClassContainer(DDLBaseContainer parent) {
		super();
		this._parent = parent;
	}

	/**
	 * This is the overridden method which is called by the main engine to
	 * acquire the DDL for user-defined execution classes
	 * 
	 * @param connection
	 *            The connection object
	 */
	public void open(ASConnection connection) {
		// Used to store the query string
		ExecutionClassItem execClassItem = null;
		StringBuffer strQuery = null;

		// Used to get the result set
		ASResultSet asRs = null;

		// Used to get the columns in an row
		String[] strVal = null;

		// Items that find no free thread are collected here and opened only after this result set
		// has been read to the end.
		Vector vContainer = new Vector();

		try {
			asRs = new ASResultSet(connection);
			String strObjectName = "";

			if (_parent != null) {
				strObjectName = "%";
			} else {
				strObjectName = ignorePatternCharacters(_ddlGlobalParameters
						.getObjectName());
			}
			/*
			 * The bindings of execution classes are stored in the
			 * sysattributes table and are identified by the object_type
			 * column: application profiles, logins and user-defined
			 * execution classes.
			 */

			String strParams[] = { escapeQuotes(strObjectName) };
			// The pattern is matched against both the name and char_value, the class bound to.
			// Asking for a class therefore also returns its bindings. DESC ordering gives UC rows
			// first, then LG, then AP.
			strQuery = new StringBuffer(ASQueryParser
					.parseQuery(
							"SELECT object_cinfo, suser_name(object_info1), suser_name(object), object_type, char_value"
									+ " FROM  master..sysattributes"
									+ " WHERE class = 6"
									+ " AND ( object_type = ''AP''"
									+ " OR object_type = ''LG''"
									+ " OR object_type = ''UC'') "
									+ "AND (object_cinfo like ''{0}'' or char_value like ''{0}'') "
									+ "ORDER BY object_type DESC", strParams));

			String queryLabel = "SQL_EXEC_CLASS_QUERY";
			if (asRs != null) {
				asRs.open(strQuery.toString(), queryLabel);
			}

			// Each row is either a user-defined execution class or a binding
			// of an application or a login to an execution class
			int iCnt = 0;
			while (asRs.getNextRow()) {
				iCnt++;
				strVal = asRs.getColumnsAsArray();
				// User-defined execution classes become items
				if (strVal[OBJECT_TYPE].equals("UC")) {
					execClassItem = new ExecutionClassItem(strVal, null, this);
					DDLThread fthread = _threadPool.getFreeThread();
					if (fthread != null) {
						fthread.setItem(execClassItem);
					} else {
						vContainer.addElement(execClassItem);
					}
					_children.addElement(execClassItem);
				} else if (strVal[OBJECT_TYPE].equals("AP")) {
					ap.append("exec ");
					ap.append("sp_bindexeclass ");
					ap.append(" '").append(strVal[OBJECT_CINFO]).append("'");
					ap.append(", '").append(strVal[OBJECT_TYPE]).append("'");
					// An empty scope is written as an unquoted null, not as ''.
					if (strVal[APPLICATION_SCOPE].length() > 0)
						ap.append(", '").append(strVal[APPLICATION_SCOPE])
								.append("'");
					else
						ap.append(", ").append("null");

					ap.append(", '").append(strVal[CHAR_VALUE]).append("'");
					ap.append("\n").append("go ").append("\n\n");
				} else if (strVal[OBJECT_TYPE].equals("LG")) {
					lg.append("exec ").append("sp_bindexeclass ");
					// For logins, the login name comes from suser_name(object) and the scope from
					// object_cinfo.
					lg.append(" '").append(strVal[LG_LOGIN_NAME]).append("'");
					lg.append(", '").append(strVal[OBJECT_TYPE]).append("'");
					if (strVal[OBJECT_CINFO].length() > 0)
						lg.append(", '").append(strVal[OBJECT_CINFO])
								.append("'");
					else
						lg.append(", ").append("null");
					lg.append(", '").append(strVal[CHAR_VALUE]).append("'");
					lg.append("\n").append("go ").append("\n\n");
				}
			}

			for (int icnt = 0; icnt < vContainer.size(); icnt++) {
				execClassItem = (ExecutionClassItem) vContainer.elementAt(icnt);
				execClassItem.open(connection);
			}

			if (asRs != null) {
				asRs.close();
			}
			// iCnt counts bindings as well as classes, so a class with only bindings is not an
			// error. % and the predefined EC1, EC2 and EC3 are never reported as missing.
			if (iCnt == 0
					&& _parent == null
					&& !(strObjectName.equals(ALL_EXEC_CLASSES)
							|| strObjectName.equals(EC3)
							|| strObjectName.equals(EC1) || strObjectName
							.equals(EC2))) {
				new DDLBaseException("EC1", "INVALID_EXECUTION_CLASS_ERROR",
						2, _ddlGlobalParameters
								.getObjectName());
			}
			// fetch names in each database for the procedure bindings

			strParams[0] = "%";
			strQuery = new StringBuffer(ASQueryParser
					.parseQuery(
							"SELECT name, suser_name(suid) as owner, status, status2, def_remote_loc"
									+ " FROM master.dbo.sysdatabases WHERE name like ''{0}''"
									+ " AND (status & 32) != 32"
									+ " AND (status & 256) != 256", strParams));

			if (asRs != null) {
				asRs.open(strQuery.toString(), "DATABASES_OF_LOGIN_QUERY");
			}
			strQuery = new StringBuffer();
			String rDB = null;
			boolean first = true;
			// One UNION query is built over all listed databases. The first row is fetched
			// explicitly and the loop condition fetches the rest. For example, databases a and b
			// give "SELECT ... from a..sysattributes ... UNION SELECT ... from b..sysattributes
			// ...".
			do {
				if (first)
					asRs.getNextRow();
				rDB = asRs.getColumnString(1);
				if (rDB != null) {
					if (!first) {
						strQuery.append(" ").append("UNION").append(" ");
					}
					// The database name goes in once as an identifier and once as a literal third
					// column, so each row carries its database.
					strQuery
							.append(
									ASQueryParser
											.parseQuery(
													"SELECT a.object_cinfo, u.name, ''{0}'', a.object_type, a.char_value "
															+ "from {0}..sysattributes a, {0}..sysusers u, {0}..sysobjects o "
															+ "WHERE class = 6 AND object_type = ''PR'' "
															+ "AND char_value like ''{1}'' "
															+ "AND u.uid = o.uid "
															+ "AND o.name = a.object_cinfo",
													new String[] { rDB,
															escapeQuotes(strObjectName) }))
							.append(" ");
					if (first)
						first = false;
				}
			} while (asRs.getNextRow());
			asRs.close();
			queryLabel = "SQL_EXEC_CLASS_PROCEURE_BINDINGS";

			asRs.open(strQuery.toString(), queryLabel);

			while (asRs.getNextRow()) {
				strVal = asRs.getColumnsAsArray();
				if (strVal[OBJECT_TYPE].equals("PR")) {
					// Each procedure binding is preceded by use on its database, since the
					// procedure is bound there.
					pr
							.append(ASQueryParser.parseQuery("use {0}",
									new String[] { strVal[DB_NAME] }));
					pr.append("\n").append("go ").append("\n\n");
					pr.append("exec ");
					pr.append("sp_bindexeclass ");
					pr.append(" '").append(strVal[OBJECT_CINFO]).append("'");
					pr.append(", '").append(strVal[OBJECT_TYPE]).append("'");
					pr.append(", '").append(strVal[PROCEDURE_OWNER]).append(
							"'");
					pr.append(", '").append(strVal[CHAR_VALUE]).append("'");
					pr.append("\n").append("go ").append("\n\n");
				}
			}

			if (asRs != null) {
				asRs.close();
				asRs = null;
			}

		} catch (SQLException sqe) {
			new DDLBaseException("EC2", sqe, 2);
		} catch (Exception e) {
			new DDLBaseException("EC3", e, "INTERNAL_ERROR",
					1);
		}

		if (asRs != null) {
			asRs.close();
			asRs = null;
		}
		if (vContainer != null)
			vContainer = null;
		if (strVal != null)
			strVal = null;
		// Dependency DDL order is application bindings, then login bindings, then procedure
		// bindings.
		_ddlDepString = ap.toString() + lg.toString() + pr.toString();

		generateDDLs();
	}

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
