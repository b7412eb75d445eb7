/*
 * Collects the databases on the server whose names match a pattern and sorts them into five kinds:
 * user, temp, archive, in-memory and in-memory temp. Each match becomes a DatabaseContainer child.
 * open reads the server version to decide which lookups exist and calls parseAndGetDatabases only
 * at top level, which fills the five vectors it shares with open. open then gives each row to a
 * free pool thread or opens it inline, and finally builds DDL from the children. With a parent
 * container no query runs and no child is created.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;
import java.util.Vector;

/**
 * DatabaseMetaContainer fetches DDL for all database based objects.
 */
public class DatabaseMetaContainer extends DDLBaseContainer {
	private boolean _isTempDB;
	/**
	 * True for version strings at or above "15.5". Only then are the in-memory and in-memory temp
	 * queries run.
	 */
	private boolean _isIMDB;
	/**
	 * Each list holds one String[] per matching database, in query column order: name, owner,
	 * status, status2, status3, def_remote_loc. open passes each array unchanged to a
	 * DatabaseContainer.
	 */
	private Vector _databases = new Vector();
	private Vector _tempDatabases = new Vector();
	private Vector _archiveDatabases = new Vector();
	private Vector _imDatabases = new Vector();
	private Vector _imTempDatabases = new Vector();

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            parent container.
	 */
	public DatabaseMetaContainer(DDLBaseContainer parent) {
		this();
		// A non-null parent makes open skip all database queries, so this container gets no
		// children and an empty DDL string.
		_parent = parent;
	}

	/**
	 * Constructor.
	 */
	public DatabaseMetaContainer() {
	}

	/**
	 * Open the container. Creates and opens a DatabaseContainer for each
	 * database found.
	 * 
	 * @param conn
	 *            the database connection.
	 * @see ASConnection
	 */
	public void open(ASConnection conn) {
		String objectName = _ddlGlobalParameters.getObjectName();
		_isTempDB = conn.getServerVersion().compareTo("12.5.0.3") >= 0;
		_isIMDB = conn.getServerVersion().compareTo("15.5") >= 0;
		// Extended database types need server version 12.5.0.3 or higher.
		if (!_isTempDB
				&& _ddlGlobalParameters.getExtendedObjectType() != null
				&& (_ddlGlobalParameters.getExtendedObjectType().equals(
						"OD") || _ddlGlobalParameters
						.getExtendedObjectType().equals(
								"OU") || _ddlGlobalParameters
						.getExtendedObjectType().equals(
								"OA"))) {
			// The exception object is built with level 4 but not thrown, so open carries on. On
			// such a server parseAndGetDatabases falls to its single plain-database query.
			new DDLBaseException("DB1", "INVALID_DB_EXTENDED_TYPE_WARNING",
					4, _ddlGlobalParameters.getExtendedObjectType());
		}
		if (_parent == null) {
			parseAndGetDatabases(objectName, conn);
		} else {
			// Invoked from a parent container: no database query is performed.
			_databases = null;
			// The loops below check only these two lists for null. The archive and in-memory lists
			// keep their empty initial vectors, so their loops run zero times.
			_tempDatabases = null;
		}

		// Plain databases keep the DatabaseContainer's default type; only the later loops call
		// setDatabaseType.
		for (int i = 0; _databases != null && i < _databases.size(); i++) {
			DatabaseContainer databaseContainer = new DatabaseContainer((String[])_databases.elementAt(i), this,
					_ddlGlobalParameters);

			// When a free pool thread exists it is handed the container. Otherwise the container
			// is opened synchronously on conn before the next row is handled.
			DDLThread _workerThread = _threadPool.getFreeThread();
			if (_workerThread != null) {
				_workerThread.setContainer(databaseContainer);
			} else {
				databaseContainer.open(conn);
			}
			// Children are added in loop order whether or not a worker took them. So _children
			// holds user, temp, archive, IM and IM temp databases in that sequence.
			_children.addElement(databaseContainer);
		}
		
		// Temp databases in case 12.5.0.3 or higher
		for (int i = 0; _tempDatabases != null && i < _tempDatabases.size(); i++) {
			DatabaseContainer databaseContainer = new DatabaseContainer(
					(String[]) _tempDatabases.elementAt(i),
					this,
					_ddlGlobalParameters);
			// Database type temp is 1
			databaseContainer.setDatabaseType((short)1);
			DDLThread _workerThread = _threadPool.getFreeThread();
			if (_workerThread != null) {
				_workerThread.setContainer(databaseContainer);
			} else {
				databaseContainer.open(conn);
			}
			_children.addElement(databaseContainer);
		}
		// Archive databases in 12.5.0.3 or higher
		for (int i = 0; i < _archiveDatabases.size(); i++) {
			// Same dispatch pattern as the loops above. It needs no null guard because only
			// _databases and _tempDatabases are ever set to null.
			DatabaseContainer databaseContainer = new DatabaseContainer(
					(String[]) _archiveDatabases.elementAt(i),
					this,
					_ddlGlobalParameters);
			// Database type archive is 2
			databaseContainer.setDatabaseType((short)2);
			DDLThread _workerThread = _threadPool.getFreeThread();
			if (_workerThread != null) {
				_workerThread.setContainer(databaseContainer);
			} else {
				databaseContainer.open(conn);
			}
			_children.addElement(databaseContainer);
		}
		for (int i = 0; i < _imDatabases.size(); i++) {
			DatabaseContainer databaseContainer = new DatabaseContainer(
					(String[]) _imDatabases.elementAt(i),
					this,
					_ddlGlobalParameters);
			// Database type IM is 3
			databaseContainer.setDatabaseType((short)3);
			DDLThread _workerThread = _threadPool.getFreeThread();
			if (_workerThread != null) {
				_workerThread.setContainer(databaseContainer);
			} else {
				databaseContainer.open(conn);
			}
			_children.addElement(databaseContainer);
		}
		// IM temp databases in case 15.5 or higher
		for (int i = 0; i < _imTempDatabases.size(); i++) {
			DatabaseContainer databaseContainer = new DatabaseContainer(
					(String[]) _imTempDatabases.elementAt(i),
					this,
					_ddlGlobalParameters);
			// Database type IM temp is 4
			databaseContainer.setDatabaseType((short)4);
			DDLThread _workerThread = _threadPool.getFreeThread();
			if (_workerThread != null) {
				_workerThread.setContainer(databaseContainer);
			} else {
				databaseContainer.open(conn);
			}
			_children.addElement(databaseContainer);
		}
		// With at least one child, DDL is built from the children. Both other branches leave
		// _ddlString empty.
		if (_children.size() > 0) {
			generateDDLs();
		} else if (_children.size() == 0 && _parent == null) {
			_ddlString = "";
			setThreadPoolStatus();
			// No child container found but no exceptions were caught.
			// We set the DDL status to success.
			_ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_COMPLETE);
		} else {
			// Nested container with no children: only the DDL string is cleared, and pool and DDL
			// status are not touched here.
			_ddlString = "";
		}
	}

	/**
	 * Doubles single quotes so the value stays inside a SQL string literal.
	 */
	private static String quoteLiteral(String value) {
		// Example: O'Brien becomes O''Brien; null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Fetches the lists of databases matching the given name.
	 * 
	 * @param objectName the database name.
	 * @param conn the connection object.
	 */

	private void parseAndGetDatabases(String objectName, ASConnection conn) {

		// A missing name falls back to the connection's default database. The later not-found
		// exception still takes getObjectName(), the unchanged parameter value.
		if (objectName == null) {
			objectName = getDefaultDatabaseName(conn);
		}
		ASResultSet resultSet = null;
		try {
			resultSet = new ASResultSet(conn);
			// Only index 0, the escaped name, appears as {0} in the templates below. None of them
			// refers to the escaped user name at index 1.
			String[] objectNameString = { quoteLiteral(objectName),
					quoteLiteral(_ddlGlobalParameters.getUserName()) };
			if (_isTempDB) {
				String extendedObjectType = _ddlGlobalParameters
						.getExtendedObjectType();
				// A null or "%" extended type runs every category this server supports. A specific
				// code such as "OU" runs only its own block, so the vectors for the other kinds
				// stay empty.
				if (extendedObjectType == null
						|| extendedObjectType.equals("%")
						|| extendedObjectType.equals("OU")) {
					String databaseStatus3String = "";
					// Clustered servers read only sysdatabases with status bit filters. The
					// non-clustered branch joins usages, devices and logins and groups by database
					// and login name, so each database comes back as one row.
					if (conn.isCluster()) {
						// Select all databases which are not temp databases
						resultSet
								.open(
										ASQueryParser
												.parseQuery(
														"SELECT name, suser_name(suid) as owner, "
																+ "isnull(status,0), isnull(status2,0), "
																+ "isnull(status3,0), def_remote_loc  "
																+ "FROM master.dbo.sysdatabases "
																+ "WHERE name like ''{0}'' "
																+ "AND (status & 32) != 32 "
																+ "AND (status & 256) != 256"
																+ databaseStatus3String
																+ "AND name != ''tempdb'' "
																+ "AND status3 & 1073741824 != 1073741824 "
																+ "and status3 & 256 != 256 "
																+ "and status3 & 536870912 != 536870912 "
																+ "ORDER BY 1",
														objectNameString),
										"DATABASES_OF_LOGIN_QUERY+SDC_TEMP_DBS_FILTER+SDC_LOCAL_TEMPDBS_FILTER+ORDER_BY");
					} else {
						resultSet
								.open(
										ASQueryParser
												.parseQuery(
														"SELECT d.name, "
																+ "suser_name(d.suid) as owner, "
																+ "isnull(d.status,0), isnull(d.status2,0), "
																+ "isnull(d.status3,0), d.def_remote_loc "
																+ "FROM master.dbo.sysdatabases d, "
																+ "master.dbo.sysusages u, "
																+ "master.dbo.spt_values v, "
																+ "master.dbo.sysdevices e,"
																+ "master.dbo.syslogins l "
																+ "WHERE  d.name like ''{0}'' and "
																+ "(d.status & 32) != 32 AND "
																+ "(d.status & 256) != 256 AND "
																// tempdb is special
																+ "d.name != ''tempdb'' AND "
																// not a temp database
																+ "d.status3 & 256 != 256 "
																// not an archive database
																+ "AND d.status3 & 4194304 != 4194304 "
																+ "AND d.suid = l.suid "
																+ "AND d.dbid = u.dbid "
																+ "AND e.vdevno = u.vdevno "
																+ "AND e.status & 2 = 2 "
																+ "AND v.type = ''E'' AND v.number = 1 "
																+ "GROUP BY d.name, l.name ORDER BY 1",
														objectNameString),
										"DBS_OPEN_QUERY_EXCLUDE+ORDER_BY");
					}
					// Rows are gathered into the vector before close because the same ASResultSet
					// object is reopened for the next category.
					while (resultSet.getNextRow()) {
						_databases.addElement(resultSet.getColumnsAsArray());
					}
					resultSet.close();
				}
				if (extendedObjectType == null
						|| extendedObjectType.equals("%")
						|| extendedObjectType.equals("OD")) {
					String databaseStatus3String = "";
					if (conn.isCluster()) {
						resultSet
								.open(
										ASQueryParser
												.parseQuery(
														"SELECT name, "
																+ "suser_name(suid) as owner, "
																+ "isnull(status,0), isnull(status2,0), "
																+ "isnull(status3,0), def_remote_loc "
																+ "FROM master.dbo.sysdatabases "
																+ "WHERE name like ''{0}'' "
																+ "AND (status & 32) != 32 "
																+ "AND (status & 16) != 16 "
																+ "AND "
																+ "("
																+ "(status3 & 1073741824 = 1073741824) "
																+ "OR "
																+ "(name = ''tempdb'') "
																+ "OR "
																+ "("
																+ "(status2 & 16) != 16 "
																+ "AND "
																+ "status3 & 536870912 = 536870912"
																+ ") "
																+ "OR "
																+ "("
																+ "(status2 & 16) != 16 "
																+ "and "
																+ "status3 & 256= 256"
																+ ")"
																+ ")  "
																+ databaseStatus3String
																+ " ORDER BY 1",
														objectNameString),
										"SDC_TEMP_DBS_OPEN_QUERY+ORDER_BY");
					} else {
						// The non-clustered temp lookup unions tempdb itself with databases whose
						// status3 has bit 256 set. It leaves out those with status4 bit 4096,
						// which the IM temp query selects instead.
						resultSet
								.open(
										ASQueryParser
												.parseQuery(
														"SELECT name, "
																+ "suser_name(suid) as owner, "
																+ "isnull(status,0), isnull(status2,0), "
																+ "isnull(status3,0), def_remote_loc "
																+ "FROM master.dbo.sysdatabases "
																+ "WHERE name like ''{0}'' "
																+ "AND ((isnull(status,0)) & 32) != 32 "
																+ "AND name = ''tempdb'' "
																+ "UNION SELECT name, "
																+ "suser_name(suid) as owner, isnull(status,0), "
																+ "isnull(status2,0), "
																+ "isnull(status3,0), def_remote_loc "
																+ "FROM master.dbo.sysdatabases "
																+ "WHERE name like ''{0}'' "
																+ "AND ((isnull(status, 0)) & 32) != 32 "
																+ "AND (isnull(status3,0)) & 256 = 256" +
																// exclude in-memory temp databases
																"and (status4 & 4096 != 4096) "
																+ "ORDER BY 1",
														objectNameString),
										"TEMP_DBS_OPEN_QUERY+IM_TEMP_DBS_FILTER+ORDER_BY");
					}
					while (resultSet.getNextRow()) {
						_tempDatabases.addElement(resultSet.getColumnsAsArray());
					}
					resultSet.close();
				}
				// Archive databases are found by status3 bit 4194304, the same bit the user
				// database query excludes. This lookup has no separate cluster variant.
				if (extendedObjectType == null
						|| extendedObjectType.equals("%")
						|| extendedObjectType.equals("OA")) {

					resultSet
							.open(
									ASQueryParser
											.parseQuery(
													"SELECT name, "
															+ "suser_name(suid) as owner, "
															+ "isnull(status,0), isnull(status2,0), "
															+ "isnull(status3,0), def_remote_loc "
															+ "FROM master.dbo.sysdatabases "
															+ "WHERE name like ''{0}'' "
															+ "AND ((isnull(status,0)) & 32) != 32 "
															+ "AND (isnull(status3,0)) &  4194304 =  4194304 "
															+ "ORDER BY 1",
													objectNameString),
									"ARCHIVE_DBS_OPEN_QUERY+ORDER_BY");

					while (resultSet.getNextRow()) {
						_archiveDatabases
								.addElement(resultSet.getColumnsAsArray());
					}
					resultSet.close();
				}
				if (_isIMDB) {
					if (extendedObjectType == null
							|| extendedObjectType.equals("%")
							|| extendedObjectType.equals("OI")) {
						// Only databases with a usage on a device whose status2 bit 8 is set are
						// returned. This is the same in-memory device test DatabaseDeviceContainer
						// uses for its IM device query.
						resultSet
								.open(
										ASQueryParser
												.parseQuery(
														"select d.name, suser_name(d.suid) as owner, "
																+ "isnull(d.status,0), isnull(d.status2,0), "
																+ "isnull(d.status3,0), d.def_remote_loc "
																+ "from master.dbo.sysdatabases d, "
																+ "master.dbo.sysusages u, "
																+ "master.dbo.spt_values v, "
																+ "master.dbo.sysdevices e, "
																+ "master.dbo.syslogins l "
																+ "where d.suid = l.suid "
																+ "and d.name != ''tempdb'' "
																+ "and (d.status & 32) != 32 "
																// not a temp database
																+ "and d.status3 & 256 != 256 "
																+ "and (d.status3 & 4194304) != 4194304 "
																+ "and d.dbid = u.dbid "
																+ "and e.vdevno = u.vdevno "
																// in-memory device
																+ "and e.status2 & 8 = 8 "
																+ "and v.type = ''E'' and v.number = 1 "
																+ "and d.name like ''{0}'' group by d.name, l.name ORDER BY 1",
														objectNameString),
										"IM_DBS_OPEN_QUERY+ORDER_BY");
						while (resultSet.getNextRow()) {
							_imDatabases.addElement(resultSet.getColumnsAsArray());
						}
						resultSet.close();
					}
					if (extendedObjectType == null || extendedObjectType.equals("%")
							|| extendedObjectType.equals("OIT")) {
						resultSet
								.open(
										ASQueryParser
												.parseQuery(
														"select d.name, suser_name(d.suid) as owner, "
																+ "isnull(d.status,0), isnull(d.status2,0), "
																+ "isnull(d.status3,0), d.def_remote_loc "
																+ "from master.dbo.sysdatabases d, "
																+ "master.dbo.sysusages u, "
																+ "master.dbo.spt_values v, "
																+ "master.dbo.sysdevices e, "
																+ "master.dbo.syslogins l "
																+ "where d.suid = l.suid "
																+ "and (d.status3 & 256 = 256) "
																+ "and (d.status4 & 4096 = 4096) "
																+ "and d.dbid = u.dbid "
																+ "and e.vdevno = u.vdevno "
																+ "and v.type = ''E'' and v.number = 1 "
																+ "and d.name like ''{0}'' group by d.name, l.name ORDER BY 1",
														objectNameString),
										"IM_TEMP_DB_OPEN_QUERY+ORDER_BY");
						while (resultSet.getNextRow()) {
							_imTempDatabases.addElement(resultSet.getColumnsAsArray());
						}
						resultSet.close();
					}
				}
			} else {
				// Server version below 12.5.0.3.
				String databaseStatus3String = "";
				resultSet
						.open(
								ASQueryParser
										.parseQuery(
												"SELECT name, suser_name(suid) as owner, "
														+ "isnull(status,0), isnull(status2,0), "
														+ "isnull(status3,0), def_remote_loc  "
														+ "FROM master.dbo.sysdatabases "
														+ "WHERE name like ''{0}'' "
														+ "AND (status & 32) != 32 "
														+ "AND (status & 256) != 256"
														+ databaseStatus3String,
												objectNameString),
								"DATABASES_OF_LOGIN_QUERY");
				while (resultSet.getNextRow()) {
					_databases.addElement(resultSet.getColumnsAsArray());
				}
				resultSet.close();
			}
		} catch (SQLException ex) {
			// Both catch blocks build exception objects without rethrowing. Rows gathered before
			// the failure stay in the vectors, and open still creates containers for them.
			new DDLBaseException("DB2", ex, 2);
		} catch (Exception ex) {
			new DDLBaseException("DB3", ex, "INTERNAL_ERROR", 1);
		} finally {
			// Closes the result set when an exception left a query open. On the normal path this
			// runs after the explicit close in the last block.
			if (resultSet != null)
				resultSet.close();
		}
		// This check is reached after a caught query failure too, so one call can build both an
		// error exception and a not-found exception.
		if ((_databases.size() == 0) && (_tempDatabases.size() == 0)
				&& (_archiveDatabases.size() == 0)
				// IM database and IM temp database on top level
				&& (_imDatabases.size() == 0) && (_imTempDatabases.size() == 0)
				&& (_parent == null)) {
			// The database object can not be found.
			new DDLBaseException("DB4", "DATABASE_NOT_FOUND_ERROR",
					2, _ddlGlobalParameters
							.getObjectName());
		}
	}

}
