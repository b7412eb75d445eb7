/*
 * Builds the SQL script that recreates one Adaptive Server database. open() may first load child
 * containers for the objects inside the database. It then has getCreateDatabaseDDL() either take
 * the text returned by the connection's executeSP_DDLGen or assemble a create database statement
 * from the device fragments in master..sysusages, followed by cache binding, recovery order, log
 * I/O size and growth settings. Database options and the owner change come from the three status
 * words parsed in the constructor and become sp_dboption calls. The database type must be set
 * through setDatabaseType() before open(), because it picks which children load, which header and
 * create keyword are written, and whether temp-db group and application bindings follow.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

public class DatabaseContainer extends DDLBaseContainer {
	/**
	 * Column positions in the device query result: 1 is the device name, 2 the rounded megabyte
	 * size, 3 the sign of the segment map with bit value 4 masked out; LOG_DEVICE is the column 3
	 * value that marks a log-only fragment.
	 */
	private final int DEV_NAME = 1;
	private final int DEV_SIZE = 2;
	private final int DEV_TYPE = 3;
	private final int LOG_DEVICE = 0;

	/**
	 * Bits tested against _status in getDBOptions(); each set bit adds one sp_dboption call that
	 * enables the matching option.
	 */
	private final long DB_ATTR_SELECT_INTO = 4L;
	private final long DB_ATTR_TRUNC_LOG = 8L;
	private final long DB_ATTR_NO_CHECKPT = 0x10L;
	private final long DB_ATTR_DDL_IN_TRAN = 0x200L;
	private final long DB_ATTR_READ_ONLY = 0x400L;
	private final long DB_ATTR_DBO_USE_ONLY = 0x800L;
	private final long DB_ATTR_SINGLE_USER = 0x1000L;
	private final long DB_ATTR_ALLOW_NULLS = 0x2000L;

	/**
	 * Bits tested against _status2, except DB_ATTR_SCRATCH_DB, which is tested against _status3;
	 * equal values in different groups, such as 0x4 here and DB_ATTR_SELECT_INTO, do not clash
	 * because they are checked against different words.
	 */
	private final long DB_ATTR_ABORT_TRAN = 0x1L;
	private final long DB_ATTR_NO_FREE_SPACE = 0x2L;
	private final long DB_ATTR_AUTO_IDENTITY = 0x4L;
	private final long DB_ATTR_IDENTITY_IN_NONUNIQUE_INDEX = 0x8L;
	private final long DB_ATTR_SCRATCH_DB = 0x1000000L;

	// Archive db
	protected static final String ARCHIVEDB_STATUS3 = "4194304";

	/**
	 * Values for _dbType; DB holds until setDatabaseType() is called.
	 */
	protected static final short DB = 0;
	protected static final short TEMP_DB = 1;
	protected static final short ARCHIVE_DB = 2;
	protected static final short IM_DB = 3;
	protected static final short IM_TEMP_DB = 4;

	private short _dbType = DB;

	private String _ownerName;
	private long _status;
	private long _status2;
	private long _status3;
	private String _defaultRemoteLocation;

	public static final String DURABILITY_NO_RECOVERY_TEXT = "NO_RECOVERY";
	public static final String DURABILITY_SHUTDOWN_TEXT = "AT_SHUTDOWN";
	public static final String FULL_TEXT = "FULL";
	public static final String DMLLOGGING_MINIMAL_TEXT = "MINIMAL";

	public static final int DURABILITY_NO_RECOVERY = 6;
	public static final int DURABILITY_SHUTDOWN = 5;
	public static final int DURABILITY_FULL = 1;

	/**
	 * Expects values to hold at least six entries: name, owner, three status words as decimal
	 * integers, and the default remote location, which must not be null because
	 * getRemoteLocation() calls equals on it.
	 */
	public DatabaseContainer( String[] values, DDLBaseContainer parent, DDLGlobalParameters params ) {
		_parent = parent;
		_name = values[0];
		_ownerName = values[1];
		_defaultRemoteLocation = values[5];
		setDDLGlobalParameters( params );
		try {
			// Each word is parsed as an int and widened, so a non-numeric value or one outside the
			// int range raises NumberFormatException; words parsed before the failing one keep
			// their values, so a bad values[3] leaves _status set but _status2 and _status3 at 0.
			_status = new Integer( values[2] ).longValue();
			_status2 = new Integer( values[3] ).longValue();
			_status3 = new Integer( values[4] ).longValue();
		}
		catch ( Exception exception ) {
			new DDLBaseException( "DB51", exception, "INTERNAL_ERROR", 1 );
		}
	}

	/**
	 * Creates an instance with no parent and none of the fields that the other constructor fills.
	 */
	public DatabaseContainer() {
		_parent = null;
	}

	/**
	 * Children are loaded before the create text is built, so the later _children.size() check
	 * sees them. They are skipped when the filters contain the % wildcard and for TEMP_DB, whose
	 * script instead gets group and application binding calls after the create statement.
	 */
	@Override
	public void open( ASConnection connection ) {
		/* If wildcard filter is requested,	we should not add children here.  */
		if(!_ddlGlobalParameters.getFilters().contains("%") &&
			(_dbType==DB || _dbType == ARCHIVE_DB || _dbType == IM_DB ||_dbType == IM_TEMP_DB)){
			addChildren( connection );
		}
		_ddlString = getCreateDatabaseDDL( connection );
		if ( _dbType == TEMP_DB || _dbType == IM_TEMP_DB) {
			_ddlString += getTempDBGroupSQL( connection );
			_ddlString += getTempDBBindingsSQL( connection );
		}
		// The children's DDL follows, and all of it runs in the database.
		if ( _children.size() > 0 ) {
			_ddlString += "use " + _name + "\ngo\n\n";
		}
		generateDDLs();
	}

	/**
	 * Returns an sp_defaultloc call for the parsed remote location, or an empty string when that
	 * location is empty.
	 */
	private String getRemoteLocation() {
		if ( _defaultRemoteLocation.equals( "" ) ) {
			return "";
		}
		return "sp_defaultloc '" + _name + "', '" + _defaultRemoteLocation + "'\ngo " + "\n\n";
	}
	/**
	 * This method is to check if the object to be
	 * created already exists on the server
	 * @return String - Statements written into the DDL file
	 */

	public final String getIfExistsStatement() {
		// If we want to create objects if they don't already
		// exist, we use this query to check if the db already exists on the
		// server to be generated
		StringBuffer statements = new StringBuffer();
		// Emits a drop of any existing database with the same name, followed by an @@error check
		// that prints a message and calls syb_quit().
		statements.append( "IF EXISTS (" ).append(
			ASQueryParser.parseQuery( "SELECT 1 FROM sysdatabases WHERE name = ''{0}''", new String[]{_name} ) )
				.append( ")\n\t" ).append( ASQueryParser.parseQuery( "drop database {0}", new String[]{_name} ) )
				.append(
					"\n\n" +
						"IF (@@error != 0)\n" +
						"BEGIN\n" +
						"\tPRINT \"Error CREATING database '" + _name + "'\"\n" +
						"\tSELECT syb_quit()\n" +
						"END\n" + "go\n\n" );
		return statements.toString();
	}

	/**
	 * This method returns statements for creating a database
	 * @param connection - ASConnection
	 * @return String - DDL statements for creating a database
	 */
	private String getCreateDatabaseDDL( ASConnection connection ) {
		ASResultSet resultSet = null;
		String dataDeviceText = "";
		String logDeviceText = "";
		Vector dataDevices = null;
		Vector logDevices = null;
		StringBuffer statements = new StringBuffer();
		Device dataDevice = null;
		Device logDevice = null;
		boolean needsOverride = false;
		int findDevice = 0;


		// Archive databases never go through sp_ddlgen. For other types, a non-blank result is
		// used as it stands, with options and remote location appended, and every device, cache,
		// recovery-order, log-size and growth query below is skipped.
		if ( _dbType !=ARCHIVE_DB ) {	
			String ddl_sp_database = connection.executeSP_DDLGen( "database", _name );
			if ( ddl_sp_database != null && !ddl_sp_database.trim().equals( "" ) ) {
				return ddl_sp_database + getDBOptions() + getRemoteLocation();
			}
		}

		// Any type other than DB and TEMP_DB, including IM_DB and IM_TEMP_DB, takes the archive
		// header here and the create archive database keyword below.
		if ( _dbType==DB ) {
			statements.append( "\n-----------------------------------------------------------------------------\n" ).append(
				"-- DDL for " ).append( "Database '" ).append( _name ).append(
				"'\n-----------------------------------------------------------------------------\n" ).append(
				"print '<<<<< CREATING Database - " );
		} else
			if ( _dbType==TEMP_DB ) {
				statements.append(
					"\n-----------------------------------------------------------------------------\n" + "-- DDL for " )
						.append( "Temporary Database '" ).append( _name ).append(
							"'\n-----------------------------------------------------------------------------\n" ).append(
							"print '<<<<< CREATING Temporary Database - " );
			} else {
				statements.append(
					"\n-----------------------------------------------------------------------------\n" + "-- DDL for " )
						.append( "Archive Database '" ).append( _name ).append(
							"'\n-----------------------------------------------------------------------------\n" ).append(
							"print '<<<<< CREATING Archive Database - " );
			}
		statements.append( _name ).append( " >>>>>'\ngo\n\n" );
		// Switches to master, where the sysdatabases check and create database run.
		statements.append( "use master\ngo\n\n" );
		// enclose 'if exists' statements so that
		// objects can be created only if they don't exist
		if ( !_ddlGlobalParameters.getFilters().contains(
			"IE" )  /* if 'IE' filter is not applied */
			&&
			!_ddlGlobalParameters.getFilters().contains(
				"%" ) /* If 'wildcards' filter is not set*/
		) {
			// The drop guard is left out when either the IE filter or the wildcard filter is set.
			statements.append( getIfExistsStatement() );
		}
		if ( _dbType==DB ) {
			statements.append( "create database " );
		} else
			if ( _dbType==TEMP_DB ) {
				statements.append( "create temporary database " );
			} else {
				statements.append( "create archive database " );
			}
		statements.append( _name ).append( " on" );

		resultSet = new ASResultSet( connection );
		try {
			// 2 differnet queries are needed getting the
			// list of devices in SAP ASE 15 and prior as the
			// computation to find a device in a fragment in the
			// 15 archtecture uses the VDEVNO. In the 12.5
			// architecture the find is based on the fragement size and
			// offset.

			String query = "";
			// Version strings are compared as text: "15.7" and "16.0" take the vdevno join, while
			// "12.5.4" sorts before "15" and takes the range join on each device's low and high
			// bounds.
			if ( connection.getServerVersion().compareTo( "15" ) >= 0 ) {
				// Column 2 multiplies the fragment size by spt_values.low for number 1, divides by
				// 1048576 and rounds to whole megabytes. Column 3 is 0 when the segment map has no
				// bits besides 4, as with segmap 4 or 0, while segmap 3 or 7 gives 1.
				query = ASQueryParser
					.parseQuery(
						"SELECT d.name, "
							+ "convert(int, round((v.low * convert(float, u.size))/1048576, 0)), "
							+ "sign(u.segmap & (~4)) "
							+ "FROM master..sysusages u, "
							+ "master..spt_values v, "
							+ "master..sysdevices d WHERE u.dbid = db_id( ''{0}'' ) "
							+ "AND d.status & 2 = 2 " + "AND v.type = ''E'' "
							+ "AND v.number = 1 and u.vdevno=d.vdevno", new String[]{_name} );
				resultSet.open( query, "ATTRIBUTES_OF_DATABASE_QUERY" );
			} else {
				query = ASQueryParser
					.parseQuery(
						"SELECT d.name, " + "convert(int, round((v.low * convert(float, u.size))/1048576, 0)), "
							+ "sign(u.segmap & (~4)) " + "FROM master..sysusages u, " + "master..spt_values v, "
							+ "master..sysdevices d " + "WHERE d.low <= u.vstart and d.high >= u.size + u.vstart -1 "
							+ "AND u.dbid = db_id( ''{0}'' ) " + "AND d.status & 2 = 2 " + "AND v.type = ''E'' "
							+ "AND v.number = 1", new String[]{_name} );
				resultSet.open( query, "ATTRIBUTES_OF_DATABASE_QUERY_PRE150" );
			}

			String deviceName = "";
			int deviceSize = 0;
			dataDeviceText = "";
			logDeviceText = "";
			dataDevices = new Vector();
			logDevices = new Vector();

			// Fragments on the same device are merged by name, with data and log kept in separate
			// lists: a second data fragment on dev1 goes to addSize() on the existing entry
			// instead of becoming a new one.
			while ( resultSet.getNextRow() ) {
				deviceName = resultSet.getColumnString( DEV_NAME );
				deviceSize = resultSet.getColumnInt( DEV_SIZE );
				if ( resultSet.getColumnInt( DEV_TYPE ) == LOG_DEVICE ) // Log Device
				{
					if ( ( findDevice = findDeviceByName( deviceName, logDevices ) ) != -1 ) {
						logDevice = (Device) logDevices.elementAt( findDevice );
						logDevice.addSize( deviceSize );
					} else {
						logDevices.addElement( new Device( deviceName, deviceSize ) );
					}
				} else // Data Device
				{
					if ( ( findDevice = findDeviceByName( deviceName, dataDevices ) ) != -1 ) {
						dataDevice = (Device) dataDevices.elementAt( findDevice );
						dataDevice.addSize( deviceSize );
					} else {
						dataDevices.addElement( new Device( deviceName, deviceSize ) );
					}
				}
			}
			resultSet.close();
			// Builds text such as " dev1 = 100, dev2 = 20," and then drops the trailing comma;
			// with no data fragments the text is empty, substring(0, -1) throws, and the generic
			// catch reports code DB61.
			for ( int x = 0; x < dataDevices.size(); x++ ) {
				dataDevice = (Device) dataDevices.elementAt( x );
				dataDeviceText += " " + dataDevice.getName() + " = " + dataDevice.getSize() + ",";
			}
			statements.append( dataDeviceText.substring( 0, dataDeviceText.length() - 1 ) );
		}
		catch ( SQLException sqlexception ) {
			new DDLBaseException( "DB60", sqlexception, 2, _name );
		}
		catch ( Exception js_exception ) {
			new DDLBaseException( "DB61", js_exception, "INTERNAL_ERROR", 1 );
		}

		// Only ARCHIVE_DB adds a scratch database clause and ends the statement with no log
		// devices, bindings or options; every other type takes the else branch.
		if ( _dbType== ARCHIVE_DB ) {
			try {
				resultSet.open(
					ASQueryParser
						.parseQuery(
							"SELECT a.char_value "
								+ "from master.dbo.sysattributes a, master.dbo.sysdatabases d "
								+ "where a.attribute = 0 and a.object = d.dbid and a.object_type = ''D''"
								+ "and d.name = ''{0}'' ", new String[]{_name} ),
					"ARCHIVE_SCRATCH_DB" );
				// Only the first matching row supplies the SCRATCH_DATABASE name.
				if ( resultSet.getNextRow() ) {
					statements.append( " " ).append( "with" ).append( " " ).append(
						"SCRATCH_DATABASE" ).append( " = " ).append( resultSet.getColumnString( 1 ) );
				}
				resultSet.close();
			}
			catch ( SQLException sqlexception ) {
				new DDLBaseException( "DB62", sqlexception, 2, _name );
			}
			catch ( Exception js_exception ) {
				new DDLBaseException( "DB63", js_exception, "INTERNAL_ERROR", 1 );
			}
			// Ends the archive create statement whether or not the scratch clause was found.
			statements.append( "\ngo\n\n" );
		} else {
			try {
				// Log devices follow "log on"; if any of them also holds a data fragment, "with
				// override" is appended.
				if ( !logDevices.isEmpty() ) {
					for ( int x = 0; x < logDevices.size(); x++ ) {
						logDevice = (Device) logDevices.elementAt( x );
						logDeviceText += " " + logDevice.getName() + " = " + logDevice.getSize() + ",";
						// If the same device name is used for a log
						// segment
						if ( findDeviceByName( logDevice.getName(), dataDevices ) != -1 ) {
							needsOverride = true;
						}
					}
					logDeviceText = logDeviceText.substring( 0, logDeviceText.length() - 1 );
					statements.append( "\n" + "log on" ).append( logDeviceText );
					if ( needsOverride ) {
						statements.append( "\nwith override" );
					}
				}
				// Ends the create database statement whether or not a log clause was written.
				statements.append( "\ngo\n\n" );

				resultSet.open(
					ASQueryParser
						.parseQuery(
							"SELECT char_value,object_type FROM master.dbo.sysattributes WHERE class="
								+ "3" + " AND attribute="
								+ "0" + " AND object= "
								+ "db_id(''{0}'')", new String[]{_name} ),
					"CACHE_BINDINGS_OF_DATABASE_QUERY" );

				// Binds the database to the cache named in the first row only.
				if ( resultSet.getNextRow() ) {
					statements.append( "sp_bindcache '" ).append( resultSet.getColumnString( 1 ) ).append( "', '" )
						.append( _name ).append( "'\ngo\n\n" );
				}
				resultSet.close();

				resultSet
					.open(
						ASQueryParser
							.parseQuery(
								"select int_value from master.dbo.sysattributes where class="
									+ "10" + " and attribute="
									+ "6"
									+ " and object_type=''D'' and object=db_id(''{0}'')", new String[]{_name} ),
						"DB_RECOVERY_ORDER" );

				// The integer from the first row becomes the recovery-order argument.
				if ( resultSet.getNextRow() ) {
					statements.append( "sp_dbrecovery_order " ).append( _name ).append( ", " ).append(
						resultSet.getColumnString( 1 ) ).append( "\ngo\n\n" );
				}
				resultSet.close();
				// Reads the database's own sysattributes for syslogs; when a row exists, a use of
				// the database is emitted first so that sp_logiosize runs in that database.
				resultSet.open(
					ASQueryParser
						.parseQuery(
							"select int_value from {0}.dbo.sysattributes where "
								+ "object=object_id(''syslogs'') and object_type=''T'' and char_value=NULL", new String[]{
								_name} ), "LOG_IO_SIZE_OF_DB" );
				if ( resultSet.getNextRow() ) {
					statements.append( "use " ).append( _name );
					statements.append( "\ngo\n\n" );
					statements.append( "sp_logiosize '" ).append( resultSet.getColumnString( 1 ) ).append( "'\ngo\n\n" );
				}
				resultSet.close();
				statements.append( getExpansionPolicy( connection ) );

				// Options and the owner change go into _ddlDepString, not the returned text,
				// unlike the sp_ddlgen path above, which appends them directly.
				_ddlDepString = getDBOptions() + getRemoteLocation();
			}
			catch ( SQLException sqlexception ) {
				new DDLBaseException( "DB52", sqlexception, 2, _name );
			}
			catch ( Exception js_exception ) {
				new DDLBaseException( "DB53", js_exception, "INTERNAL_ERROR", 1 );
			}
		}
		return statements.toString();
	}

	/**
	 * @return String
	 */
	private String getDBOptions() {
		String options = "";
		if ( ( _status & DB_ATTR_SELECT_INTO ) == DB_ATTR_SELECT_INTO ) {
			options += "exec master.dbo.sp_dboption " + _name
				+ ", 'select into/bulkcopy', true\ngo\n\n";
		}
		if ( ( _status & DB_ATTR_TRUNC_LOG ) == DB_ATTR_TRUNC_LOG ) {
			options += "exec master.dbo.sp_dboption " + _name
				+ ", 'trunc log on chkpt', true\ngo\n\n";
		}
		if ( ( _status & DB_ATTR_NO_CHECKPT ) == DB_ATTR_NO_CHECKPT ) {
			options += "exec master.dbo.sp_dboption " + _name
				+ ", 'no chkpt on recovery', true\ngo\n\n";
		}
		if ( ( _status & DB_ATTR_DDL_IN_TRAN ) == DB_ATTR_DDL_IN_TRAN ) {
			options += "exec master.dbo.sp_dboption " + _name
				+ ", 'ddl in tran', true\ngo\n\n";
		}
		if ( ( _status & DB_ATTR_READ_ONLY ) == DB_ATTR_READ_ONLY ) {
			options += "exec master.dbo.sp_dboption " + _name
				+ ", 'read only', true\ngo\n\n";
		}
		if ( ( _status & DB_ATTR_DBO_USE_ONLY ) == DB_ATTR_DBO_USE_ONLY ) {
			options += "exec master.dbo.sp_dboption " + _name
				+ ", 'dbo use only', true\ngo\n\n";
		}
		if ( ( _status & DB_ATTR_SINGLE_USER ) == DB_ATTR_SINGLE_USER ) {
			options += "exec master.dbo.sp_dboption " + _name
				+ ", 'single user', true\ngo\n\n";
		}
		if ( ( _status & DB_ATTR_ALLOW_NULLS ) == DB_ATTR_ALLOW_NULLS ) {
			options += "exec master.dbo.sp_dboption " + _name
				+ ", 'allow nulls by default', true\ngo\n\n";
		}

		if ( ( _status2 & DB_ATTR_ABORT_TRAN ) == DB_ATTR_ABORT_TRAN ) {
			options += "exec master.dbo.sp_dboption " + _name
				+ ", 'abort tran on log full', true\ngo\n\n";
		}
		if ( ( _status2 & DB_ATTR_NO_FREE_SPACE ) == DB_ATTR_NO_FREE_SPACE ) {
			options += "exec master.dbo.sp_dboption " + _name
				+ ", 'no free space acctg', true\ngo\n\n";
		}
		if ( ( _status2 & DB_ATTR_AUTO_IDENTITY ) == DB_ATTR_AUTO_IDENTITY ) {
			options += "exec master.dbo.sp_dboption " + _name
				+ ", 'auto identity', true\ngo\n\n";
		}
		if ( ( _status2 & DB_ATTR_IDENTITY_IN_NONUNIQUE_INDEX ) == DB_ATTR_IDENTITY_IN_NONUNIQUE_INDEX ) {
			options += "exec master.dbo.sp_dboption " + _name
				+ ", 'identity in nonunique index', true\ngo\n\n";
		}
		if ( ( _status3 & DB_ATTR_SCRATCH_DB ) == DB_ATTR_SCRATCH_DB ) {
			options += "exec master.dbo.sp_dboption " + _name
				+ ", 'scratch database', true\ngo\n\n";
		}
		// Prepended after the options are built, so use and sp_changedbowner run ahead of every
		// option call in the script.
		if ( _ownerName != null && !_ownerName.equals( "" ) ) {
			options = "use " + _name + "\ngo\n\n" + "exec sp_changedbowner '" + _ownerName + "', true \ngo\n\n" + options;
		}
		if ( !options.equals( "" ) ) {
			options += "checkpoint\ngo\n\n";
		}
		return options;
	}

	/**
	 * Returns nothing for servers whose version string sorts before "12.5.1". Otherwise it emits
	 * one sp_dbextend growby call per row of the sysattributes query, and the finally block closes
	 * the result set even when the query fails.
	 */
	private String getExpansionPolicy( ASConnection connection ) {
		// Get segment default grow-by settings
		if ( connection.getServerVersion().compareTo( "12.5.1" ) < 0 ) {
			return "";
		}
		StringBuffer statements = new StringBuffer();
		ASResultSet resultset = null;
		try {
			resultset = new ASResultSet( connection );
			resultset.open(
				"select char_value from master..sysattributes where class = "
					+ "19" + " and attribute = "
					+ "51"
					+ " and object_type = 'DB' and object_cinfo = 'default' and object = 1",
				"SEGMENT_DEFAULT_GROW_QUERY" );
			while ( resultset.getNextRow() ) {
				statements.append( ASQueryParser.parseQuery(
					"sp_dbextend ''modify'',''database'',''default'',null,''growby'',''{0}''",
					new String[]{resultset.getColumnString( 1 )} ) ).append( "\n" + "go " ).append( "\n\n" );
			}
		}
		catch ( SQLException sqlexception ) {
			new DDLBaseException( "DB58", sqlexception, 2, _name );
		}
		catch ( Exception js_exception ) {
			new DDLBaseException( "DB59", js_exception, "INTERNAL_ERROR", 1 );
		}
		finally {
			if ( resultset != null ) {
				resultset.close();
			}
		}
		return statements.toString();
	}

	/**
	 * Creates one container for each object type code missing from the filters and loads it
	 * through the parent's _threadPool, so the parent must be a DatabaseMetaContainer. Children
	 * are appended in the order SGM, GRP, USR, R, D, UDD, EK, U, V, P, XP, WS.
	 */
	private void addChildren( ASConnection connection ) {
		ArrayList filters = _ddlGlobalParameters.getFilters();

		if ( !filters.contains( "SGM" ) /* if 'SGM' filter is NOT applied */) {
			SegmentContainer segment = new SegmentContainer( this, _ddlGlobalParameters );
			segment.setType( "SGM" );
			segment.load( ( (DatabaseMetaContainer) _parent )._threadPool );
			_children.addElement( segment );
		}
		if ( !filters.contains( "GRP" ) /* if 'GRP' filter is NOT applied */) {
			GroupContainer group = new GroupContainer( this, _ddlGlobalParameters );
			group.setType( "GRP" );
			group.load( ( (DatabaseMetaContainer) _parent )._threadPool );
			_children.addElement( group );
		}
		if ( !filters.contains( "USR" ) /* if 'USR' filter is NOT applied */) {
			UserContainer user = new UserContainer( this, _ddlGlobalParameters );
			user.setType( "USR" );
			user.load( ( (DatabaseMetaContainer) _parent )._threadPool );
			_children.addElement( user );
		}

		if ( !filters.contains( "R" ) /* if 'R' filter is NOT applied */) {
			CompiledObjectContainer rule = new CompiledObjectContainer( this, _ddlGlobalParameters );
			rule.setType( "R" );
			rule.load( ( (DatabaseMetaContainer) _parent )._threadPool );
			_children.addElement( rule );
		}

		if ( !filters.contains( "D" ) /* if 'D' filter is NOT applied */) {
			CompiledObjectContainer rule = new CompiledObjectContainer( this, _ddlGlobalParameters );
			rule.setType( "D" );
			rule.load( ( (DatabaseMetaContainer) _parent )._threadPool );
			_children.addElement( rule );
		}

		if ( !filters.contains( "UDD" ) /* if 'UDD' filter is NOT applied */) {
			UserDefinedDatatypeContainer udt = new UserDefinedDatatypeContainer( this, _ddlGlobalParameters );
			udt.setType( "UDD" );
			udt.load( ( (DatabaseMetaContainer) _parent )._threadPool );
			_children.addElement( udt );
		}

		//add encrypted keys
		if ( connection.isEncryptionKeyApplicable() ) {
			if ( !filters.contains( "EK" ) /* if 'EK' filter is NOT applied */) {
				EncryptedKeyContainer key = new EncryptedKeyContainer( this, _ddlGlobalParameters );
				key.setType( "EK" );
				key.load( ( (DatabaseMetaContainer) _parent )._threadPool );
				_children.addElement( key );
			}
		}

		if ( !filters.contains( "U" ) /* if 'U' filter is NOT applied */) {
			UserTableMetaContainer utable = new UserTableMetaContainer( this, _ddlGlobalParameters );
			utable.setType( "U" );
			utable.load( ( (DatabaseMetaContainer) _parent )._threadPool );
			_children.addElement( utable );
		}

		if ( !filters.contains( "V" ) /* if 'V' filter is NOT applied */) {
			CompiledObjectContainer view = new CompiledObjectContainer( this, _ddlGlobalParameters );
			view.setType( "V" );
			view.load( ( (DatabaseMetaContainer) _parent )._threadPool );
			_children.addElement( view );
		}

		if ( !filters.contains( "P" ) /* if 'P' filter is NOT applied */) {
			CompiledObjectContainer sp = new CompiledObjectContainer( this, _ddlGlobalParameters );
			sp.setType( "P" );
			sp.load( ( (DatabaseMetaContainer) _parent )._threadPool );
			_children.addElement( sp );
		}
		if ( !filters.contains( "XP" ) /* if 'XP' filter is NOT applied */) {
			CompiledObjectContainer xp = new CompiledObjectContainer( this, _ddlGlobalParameters );
			xp.setType( "XP" );
			xp.load( ( (DatabaseMetaContainer) _parent )._threadPool );
			_children.addElement( xp );
		}

		if ( !filters.contains( "WS" ) /* if 'WS' filter is NOT applied */
			// Web services can be generated only when the server supports them
			&&
			connection.isUDWSApplicable() ) {
			CompiledObjectContainer webService = new CompiledObjectContainer( this, _ddlGlobalParameters );
			webService.setType( "WS" );
			webService.load( ( (DatabaseMetaContainer) _parent )._threadPool );
			_children.addElement( webService );
		}
	}

	/**
	 * Linear search that returns the index of the first Device whose toString() equals the name,
	 * or -1 when none matches or the list is empty.
	 */
	private int findDeviceByName( String deviceName, Vector devices ) {
		Device device = null;
		for ( int x = 0; x < devices.size(); x++ ) {
			device = (Device) devices.elementAt( x );
			if ( device.toString().equals( deviceName ) ) {
				return x;
			}
		}
		return -1;
	}

	/**
	 * Must be called before open(), which reads _dbType to choose the children, the header, the
	 * create keyword and the extra temp-db calls.
	 */
	protected void setDatabaseType( short tempdb ) {
		_dbType = tempdb;
	}
	protected short getDatabaseType() {
		return _dbType;
	}
	// Applies temp db groups if the
	// database being generated is a temp db
	private String getTempDBGroupSQL( ASConnection connection ) {
		StringBuffer statements = new StringBuffer();
		ASResultSet resultset = null;
		try {
			resultset = new ASResultSet( connection );
			resultset
				.open(
					ASQueryParser
						.parseQuery(
							"select a.object_cinfo, b.object_cinfo from master..sysattributes a, master..sysattributes b "
								+ "where a.class = " + "16" + " "
								+ "AND b.class = " + "16" + " "
								+ "AND a.object_type = ''D'' AND b.object_type = ''GR'' "
								+ "AND a.object_cinfo = ''{0}''", new String[]{_name} ),
					"TEMP_DB_GROUP_QUERY" );

			// Each row adds an sp_tempdb add call that places this database in the group named in
			// column 2.
			while ( resultset.getNextRow() ) {
				statements.append( "sp_tempdb " ).append( "'" ).append( "add" ).append( "' ," );
				statements.append( " '" ).append( _name ).append( "'" ).append( "," );
				statements.append( " '" )
					.append( resultset.getColumnString( 2 ) )
					.append( "'" );
				statements.append( "\ngo\n\n" );
			}
			if ( resultset != null ) {
				resultset.close();
				resultset = null;
			}
		}
		catch ( SQLException sqlexception ) {
			new DDLBaseException( "DB54", sqlexception, 2, _name );
		}
		catch ( Exception js_exception ) {
			new DDLBaseException( "DB55", js_exception, "INTERNAL_ERROR", 1 );
		}

		return statements.toString();
	}
	// Applies temp db bindings if the
	// database being generated is a temp db
	private String getTempDBBindingsSQL( ASConnection connection ) {
		StringBuffer statements = new StringBuffer();
		ASResultSet resultset = null;
		try {
			resultset = new ASResultSet( connection );

			resultset
				.open(
					ASQueryParser
						.parseQuery(
							"select a.object_cinfo from master.dbo.sysattributes a "
								+ "where a.class = " + "16" + " "
								+ " and a.char_value = ''{0}'' "
								+ " and a.object_type = ''AP'' ORDER BY 1", new String[]{_name} ),
					"TEMP_DB_APPLICATIONS" );

			// For each application row whose char_value names this database, taken in sorted
			// order, emits an sp_tempdb bind of type ap to this database.
			while ( resultset.getNextRow() ) {
				statements.append( "sp_tempdb " ).append( "'" ).append( "bind" ).append( "' ," );
				statements.append( "'" ).append( "ap" ).append( "', " );
				statements.append( " '" ).append( resultset.getColumnString( 1 ) ).append( "'" ).append( ", " );
				statements.append( " '" ).append( "DB" ).append( "'" ).append( ", " );
				statements.append( " '" ).append( _name ).append( "'" );
				statements.append( "\ngo\n\n" );
			}
			if ( resultset != null ) {
				resultset.close();
			}
		}
		catch ( SQLException sqlexception ) {
			new DDLBaseException( "DB56", sqlexception, 2, _name );
		}
		catch ( Exception js_exception ) {
			new DDLBaseException( "DB57", js_exception, "INTERNAL_ERROR", 1 );
		}
		return statements.toString();
	}
}
