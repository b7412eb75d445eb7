package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.DatabaseDeviceItem;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;

/**
 * The class <code>DatabaseDeviceContainer</code> displays database devices
 * DDLs.
 */
public class DatabaseDeviceContainer extends DDLBaseContainer {

	/**
	 * fetch all database devices.
	 */
	private static final int ALL_DEVICES = 0;

	/**
	 * fetch one dedicated database device.
	 */
	private static final int ONE_DEDICATED_DEVICE = 1;

	/**
	 * fetch all in-memory database devices.
	 */
	private static final int IM_DEVICES = 2;

	/**
	 * wildcard pattern
	 */
	private static final String WILDCARD = "%";

	/**
	 * constructor.
	 * 
	 * @param parent parent container.
	 */
	public DatabaseDeviceContainer(DDLBaseContainer parent) {
		_parent = parent;
	}

	/**
	 * Constructor.
	 */
	public DatabaseDeviceContainer() {
	}

	/**
	 * Returns the database device name.
	 * 
	 * @return the database device name.
	 */
	private String getDeviceName(String objectName) {
		// A name without a dot is returned whole; with a dot, only the part after the first dot is
		// kept, so "master.dev1" gives "dev1" and "a.b.c" gives "b.c".
		String deviceName = objectName;
		int dotPos = objectName.indexOf(".");

		if (dotPos > -1) {
			deviceName = objectName.substring(dotPos + 1, objectName.length());
		}

		return deviceName;
	}

	/**
	 * Returns the database device type.
	 * 
	 * @return the database device type.
	 */
	private int getDeviceType() {
		// -1 matches no case in open, so no device query runs and the result set is read without
		// having been opened.
		int deviceType = -1;
		String extendedObjectType = _ddlGlobalParameters
				.getExtendedObjectType();
		String deviceName = getDeviceName(_ddlGlobalParameters.getObjectName());

		// An extended type other than "OI" leaves the type at -1; "OI" takes the name as its pattern.
		if (extendedObjectType != null && extendedObjectType.length() > 0) {
			// Extended object type given
			if (extendedObjectType.equals("OI")) {
				deviceType = IM_DEVICES;
			}
		} else {
			// No extended object type given
			if (deviceName.equals(WILDCARD)) {
				deviceType = ALL_DEVICES;
			} else if (deviceName.length() > 0 && !deviceName.equals(WILDCARD)) {
				deviceType = ONE_DEDICATED_DEVICE;
			}
		}
		return deviceType;
	}

	/**
	 * Open the container.Creates and opens all children containers.
	 * 
	 * @param conn
	 *            the database connection.
	 * @see ASConnection
	 */
	public void open(ASConnection conn) {
		ASResultSet resultSet = null;
		String deviceName = "";

		try {
			resultSet = new ASResultSet(conn);

			// With a parent every device is listed regardless of the object name, while
			// getDeviceType still reads the global object name to choose the query.
			if (_parent != null) {
				// Open all devices when invoked from a parent container.
				deviceName = WILDCARD;
			} else {
				// When not invoked from a parent container then catch pattern.
				deviceName = ignorePatternCharacters(getDeviceName(_ddlGlobalParameters
						.getObjectName()));
			}

			if (resultSet != null) {
				int deviceType = getDeviceType();

				// Quotes are doubled before substitution because the template wraps the value in a
				// SQL string literal; the name is still used as a LIKE pattern.
				String[] deviceNameString = { quoteLiteral(deviceName) };
				switch (deviceType) {
				case ALL_DEVICES:
				case ONE_DEDICATED_DEVICE: {
					// get disk devices
					if (conn.getServerVersion().compareTo("15") >= 0) {
						resultSet
								.open(
										ASQueryParser
												.parseQuery(
														"SELECT name, phyname, mirrorname,(high-low +1)/512, "
																+ "status, status2 "
																+ "FROM master.dbo.sysdevices "
																+ "WHERE (cntrltype = 0) "
																+ "and (name like ''{0}'') group by name",
														deviceNameString),
										"DATABASE_DEVICE_QUERY");
					} else {
						resultSet
								.open(
										ASQueryParser
												.parseQuery(
														"SELECT name, phyname, mirrorname,(high-low +1)/512, "
																+ "status "
																+ "FROM master.dbo.sysdevices "
																+ "WHERE (cntrltype = 0) "
																+ "and (name like ''{0}'') group by name",
														deviceNameString),
										"DATABASE_DEVICE_QUERY");
					}
					break;
				}
				case IM_DEVICES: {
					resultSet
							.open(
									ASQueryParser
											.parseQuery(
													"SELECT name, phyname, mirrorname,(high-low +1)/512, "
															+ "status, status2 "
															+ "FROM master.dbo.sysdevices "
															+ "WHERE status2&8=8 and name like ''{0}''"
															+ "group by name",
													deviceNameString),
									"IM_DATABASE_DEVICE_QUERY");
					break;
				}
				}
			}
		} catch (SQLException ex) {
			// Exceptions are created but not thrown, so control continues to the row loop below.
			new DDLBaseException("DBD1", ex, 2);
		} catch (Exception ex) {
			new DDLBaseException("DBD2", ex, "INTERNAL_ERROR", 1);
		}
		int devicesAvailable = 0;

		try {
			// If construction of the result set failed, resultSet is null here and the
			// NullPointerException is caught as DBD4.
			while (resultSet.getNextRow()) {
				// Create a DatabaseDevice Object
				DatabaseDeviceItem deviceItem = new DatabaseDeviceItem(
						resultSet.getColumnsAsArray(), this);
				devicesAvailable++;

				// To speed up generating DDLs we use threads which generate a
				// DDL.
				// In case we did not dispatch a thread or thread is unavailable
				// we
				// invoke the execution sequentally within the current thread.
				DDLThread _workerThread = _threadPool.getFreeThread();
				// A free pool thread takes over opening the item; otherwise it is opened
				// synchronously on this connection.
				if (_workerThread != null) {
					_workerThread.setItem(deviceItem);
				} else {
					deviceItem.open(conn);
				}
				// Children are kept in fetch order whichever way they were opened.
				_children.addElement(deviceItem);
			}

			if (resultSet != null) {
				resultSet.close();
			}
		} catch (SQLException ex) {
			new DDLBaseException("DBD3", ex, 2);
		} catch (Exception ex) {
			new DDLBaseException("DBD4", ex, "INTERNAL_ERROR", 1);
		}

		// A missing device is only reported for a top-level request; under a parent an empty list
		// is normal.
		if ((devicesAvailable == 0) && (_parent == null)) {
			// Cannot find a database device for the given name.
			new DDLBaseException("DBD5", "DATABASE_DEVICE_NOT_FOUND_ERROR",
					2, deviceName);
		}
		if (devicesAvailable > 0) {
			generateDDL();
		} else {
			// We clean the ddlString
			_ddlString = "";
			setThreadPoolStatus();
		}
	}

	/**
	 * Doubles single quotes so the value stays inside a SQL string literal.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/*
	 * Determines the page size in bytes by server.
	 * 
	 * @return the page size.
	 */
	private String getPageSize(ASConnection conn) {

		String pageSize = null;

		try {
			ASResultSet resultSet = new ASResultSet(conn);
			if (resultSet != null) {
				resultSet
						.open(
								"SELECT low FROM master..spt_values WHERE number = 1 AND type = 'E'",
								"PAGE_SIZE_QUERY");
			}

			// Each row overwrites pageSize, so the last row wins; with no rows null is returned
			// and no error is raised.
			while (resultSet.getNextRow()) {
				String[] pageSizeString = resultSet.getColumnsAsArray();
				pageSize = pageSizeString[0];
				if (pageSize == null) {
					// Cannot determine the page size.
					new DDLBaseException("DBD6",
							"DATABASE_DEVICE_PAGE_SIZE_ERROR", 2);
				}
			}
		} catch (SQLException ex) {
			new DDLBaseException("DBD7", ex, 2);
		} catch (Exception ex) {
			new DDLBaseException("DBD8", ex, "INTERNAL_ERROR", 1);
		}
		return pageSize;
	}
}
