package com.sybase.ddlgen.container;

import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.sql.SQLs;
import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGenConstants;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.EncryptedKeyItem;

import java.sql.SQLException;
import java.util.Vector;

/**
 * This class does the processing for ENCRYPTEDKEY type and the method which
 * would fetch all the encrypted keys and creates DDL out of it.
 * 
 */
public class EncryptedKeyContainer extends DDLBaseContainer {

	/**
	 * To store the dependency creation String for an item
	 */
	private StringBuffer strDepenceyString = new StringBuffer();

	/**
	 * Set when a key or key copy needs the system encryption password
	 */
	private boolean _encryptedWithSEP = false;

	/**
	 * Constructor which calls the super class's constructor.
	 * 
	 */
	public EncryptedKeyContainer() {		
		super();
	}

	/**
	 * Constructor which takes parent container as a parameter and sets it as
	 * parent of this object
	 * 
	 * @param parent
	 *            parent container
	 */
	public EncryptedKeyContainer(DDLBaseContainer parent,
			DDLGlobalParameters ddlGlobalParameters) {		
		_parent = parent;
		setDDLGlobalParameters(ddlGlobalParameters);
	}

	/**
	 * Overridden method which is called by the main engine to execute the set
	 * of statements which would generate DDL for encrypted keys in the
	 * database.
	 * 
	 * @param connection
	 *            Connection object
	 */
	public void open(ASConnection connection) {
		ASResultSet asRS = null;
		String encryptedKeyQuery = null;
		String databaseName = "";
		String encKeyName = null;
		Vector vect;
		String object_owner = "%";
		int count = 0;
		EncryptedKeyItem item = null;
		String[] values = null;
		try {
			asRS = new ASResultSet(connection);
			if (_parent == null) {

				// The check applies only to a request by name; an open driven by a parent skips
				// it.
				if (!connection.isEncryptionKeyApplicable()) {
					new DDLBaseException(
							"EK1",
							"ENCRYPTED_KEY_NOT_APPLICABLE_ERROR",
							1);
				}
				vect = new Vector();
				encKeyName = _ddlGlobalParameters.getObjectName();
				// The name is split on dots, e.g. "db.own.k" gives [db, own, k] and "k" gives [k].
				// A trailing dot adds no empty part.
				while (encKeyName.length() > 0) {
					int occur = encKeyName.indexOf('.');
					if (occur == -1) {
						vect.addElement(encKeyName);
						break;
					}
					String temp = encKeyName.substring(0, occur);
					encKeyName = encKeyName.substring(temp.length() + 1);
					vect.addElement(temp);
				}
				if (vect.size() == 3) {
					// dealing with database.owner.key pattern
					databaseName = (String) vect.elementAt(0);
					object_owner = (String) vect.elementAt(1);
					encKeyName = (String) vect.elementAt(2);
				} else if (vect.size() == 2) {
					// dealing with owner.key pattern
					databaseName = _ddlGlobalParameters.getDatabaseName();

					// Might be database.object pattern
					String databaseOrUser = (String) vect.elementAt(0);
					// With no database given, the first part is taken as an owner if it is a user
					// in the default database or contains %, and as a database otherwise.
					if (databaseName == null) {
						databaseName = getDefaultDatabaseName(connection);
						// before string pattern checking first check for a
						// user name in the default database
						if (checkValidity(connection, databaseName, databaseOrUser, asRS)
								|| (databaseOrUser.indexOf("%") != -1)) {
							object_owner = (String) vect.elementAt(0);
						} else {
							databaseName = (String) vect.elementAt(0);
						}
					} else {
						if (databaseOrUser.equals(databaseName)) {
							/*
							 * now pattern is current database name followed by
							 * object name which is invalid
							 */
							// check if the substring is a username pattern
							// existing in the database
							if (checkValidity(connection, databaseName, databaseOrUser,
									asRS)) {
								new DDLBaseException("EK2",
										"DATABASE_TABLE_NAME_ERROR",
										2);
							} else {
								databaseName = databaseOrUser;
							}
						} else {
							// string pattern check
							if (checkValidity(connection, databaseName, databaseOrUser,
									asRS)
									|| (databaseOrUser.indexOf("%") != -1)) {
								object_owner = (String) vect.elementAt(0);
							} else {
								databaseName = (String) vect.elementAt(0);
							}
						}
					}
				}
				// The key is always the last part. With a single part, databaseName stays empty
				// and is filled in below.
				encKeyName = (String) vect.elementAt((vect.size() - 1));
				encKeyName = ignorePatternCharacters(encKeyName);
				// The database comes from the global parameters first, then from the connection
				// default.
				if (databaseName.equals("")) {
					databaseName = _ddlGlobalParameters.getDatabaseName();
					if (databaseName == null)
						databaseName = getDefaultDatabaseName(connection);
				}
				vect = null;
			} else {
				// Under a parent, all keys of the parent's database are fetched, for any owner.
				databaseName = _parent._name;
				encKeyName = "%";
			}

		} catch (Exception e) {
			new DDLBaseException("EK3", e, "INTERNAL_ERROR",
					1);
		}

		try {
			// a database that the user names goes into the query only as an identifier
			if (asRS != null && (_parent != null || isIdentifier(connection, databaseName))) {
				// The database is placed in the query as an identifier, not a quoted literal, so
				// it is checked with isIdentifier above instead of being escaped. Owner and key
				// are quote-escaped.
				String[] strEncryptedKeyParams = { databaseName,
						escapeQuotes(object_owner), escapeQuotes(encKeyName) };
				// the keys themselves; their copies come with each key
				encryptedKeyQuery = ASQueryParser
						.parseQuery(SQLs.SELECT_ENCRYP_KEYS_QUERY + SQLs.ENCRYP_KEY_COPY_FILTER,
								strEncryptedKeyParams);
				asRS.open(encryptedKeyQuery, "SELECT_ENCRYP_KEYS_QUERY");
			}
		} catch (SQLException sqe) {
			new DDLBaseException("EK4", sqe, 2);
		} catch (Exception e) {
			new DDLBaseException("EK5", e, "INTERNAL_ERROR",
					1);
		}

		try {
			while (asRS.getNextRow()) {
				values = asRS.getColumnsAsArray();
				item = new EncryptedKeyItem(values, databaseName, this);
				count++;
				DDLThread fthread = _threadPool.getFreeThread();
				if (fthread != null) {
					fthread.setItem(item);
				} else {
					item.open(connection);
				}
				_children.addElement(item);
			}
			if (asRS != null) {
				asRS.close();
				asRS = null;
			}
		} catch (SQLException sqe) {
			new DDLBaseException("EK6", sqe, 2);
		} catch (Exception e) {
			new DDLBaseException("EK7", e, "INTERNAL_ERROR",
					1);
		}
		// The not-found message names db.owner.key, e.g. sales.%.k1 when no owner was given, since
		// the owner defaults to %.
		if (count == 0 && _parent == null) {
			StringBuffer keyName = new StringBuffer();
			keyName.append(databaseName).append(".").append(object_owner)
					.append(".").append(encKeyName);
			new DDLBaseException("EK8", "ENCRYPTED_KEY_NOT_FOUND_ERROR",
					2, keyName.toString());
		}
		if (asRS != null) {
			asRS = null;
		}
		// The system password DDL is stored in _ddlString before generateDDLs runs.
		if (count > 0) {
			_ddlString = getSystemEncryptionPasswordDDL(connection, databaseName);
			generateDDLs();
		} else if (count == 0 && _parent == null) {
			_ddlString = "";
			setThreadPoolStatus();
			_ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_COMPLETE);
		} else {
			_ddlString = "";
		}
	}
	
	/**
	 * Keys encrypted with the system encryption password need it set first: it is generated
	 * (with a default password) unless the SEP filter is given.
	 */
	private String getSystemEncryptionPasswordDDL(ASConnection connection, String databaseName) {
		// All children are checked, so a single key that needs the system password is enough to
		// set the flag.
		for (int i = 0; i < _children.size(); i++) {
			EncryptedKeyItem key = (EncryptedKeyItem) _children.elementAt(i);
			// its status is read once a pool thread has loaded it, as generateDDLs waits
			while (key.getDDL() == null);
			if (key.isEncryptedWithSystemPassword())
				_encryptedWithSEP = true;
		}
		// Nothing is emitted when no key needs the password or when the SEP filter is given.
		if (!_encryptedWithSEP || _ddlGlobalParameters.getFilters().contains("SEP"))
			return "";
		try {
			ASResultSet asRS = new ASResultSet(connection);
			asRS.open(ASQueryParser.parseQuery(SQLs.SYSTEM_ENCRYP_PASSWORD, new String[] { databaseName }),
					"SYSTEM_ENCRYP_PASSWORD");
			// A row means the database has a system encryption password set.
			boolean isSet = asRS.getNextRow();
			asRS.close();
			if (isSet)
				return ASQueryParser.parseQuery("use {0}", new String[] { databaseName }) + "\ngo\n\n"
						+ "-- The DDL is generated with a default password - 'password' as \n"
						+ "-- the system encryption password was set for this database.\n\n"
						+ "sp_encryption system_encr_passwd, 'password'\ngo\n\n";
		} catch (SQLException sqe) {
			new DDLBaseException("EK11", sqe, 2);
		}
		return "";
	}

	/**
	 * Returns true only when exactly one sysusers row matches the name. If the database is not an
	 * identifier, no query is opened here.
	 */
	private boolean checkValidity(ASConnection connection, String databaseName,
			String databaseOrUser, ASResultSet asRS) {
		final String queryLabel = "VERIFY_USERNAME";
		String[] strParams = { databaseName, escapeQuotes(databaseOrUser) };
		int count = 0;
		try {
			if (asRS != null && isIdentifier(connection, databaseName)) {
				asRS.open(
						ASQueryParser
								.parseQuery(
										"SELECT name FROM {0}..sysusers WHERE name = ''{1}''",
										strParams), queryLabel);
			}
			while (asRS.getNextRow()) {
				count++;
			}
		} catch (SQLException sqe) {
			new DDLBaseException("EK9", sqe, 2);
		} catch (Exception e) {
			new DDLBaseException("EK10", e, "INTERNAL_ERROR",
					1);
		}
		if (count == 1)
			return true;
		else
			return false;
	}

	/**
	 * Whether the server takes the name as an identifier, as the queries need a database name.
	 */
	private static boolean isIdentifier(ASConnection connection, String name) throws SQLException {
		ASResultSet asRS = new ASResultSet(connection);
		asRS.open("select valid_name(?" + connection.getValidNameString() + ")", "VALID_NAME", name);
		boolean valid = asRS.getNextRow() && asRS.getColumnInt(1) != 0;
		asRS.close();
		return valid;
	}

	/**
	 * Key copies are generated unless the EKC filter is given.
	 */
	public boolean isKeyCopyRequired() {
		return !_ddlGlobalParameters.getFilters().contains("EKC");
	}

	/**
	 * The keys are generated with their values (keyvalue, salt and status) for the OD extended
	 * type; otherwise with a default password.
	 */
	public boolean isValueRequired() {
		// equals is called on the constant, so a null extended type gives false.
		return DDLGenConstants.OBJECTDEFINITION_EXTENDEDTYPE.equals(_ddlGlobalParameters.getExtendedObjectType());
	}

	/**
	 * Records that a key needs the system encryption password.
	 */
	public void setEncryptedWithSEPTrue() {
		// Once set, the flag is never cleared in this class.
		_encryptedWithSEP = true;
	}

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
