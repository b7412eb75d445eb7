/*
 * Builds the SQL script that recreates one user table of an ASE database from its system catalogs,
 * and registers the table's indexes, triggers, foreign keys and logical keys as child containers.
 * open first fills the shared USEDB and SETUSR strings, then getIndependentDDL loads partition
 * details and routes through getCreateTableDDL to the proxy or non-proxy builder. Both builders
 * call getCreateTableCommonDefinitionPart1 for the column list and constraints, then
 * getCreateTableCommonDefinitionPart2 for placement, cache, permission and binding batches. Part1
 * must run first, because it fills _sBindings, _cacheStrategyConstraints and the quoted-identifier
 * flag that later steps read. Per-table values arrive positionally in the constructor's params
 * array, while column details are queried row by row.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.util.Permission;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The UserTableContainer class, which is derived from DDLBaseContainer class, is used by
 * UserTableMetaContainer instances to create and retrieve information about user tables as well
 * as their indexes/constraints/triggers.
 *
 */
public class UserTableContainer extends DDLBaseContainer {

	/**
	 * Table Attributes
	 */
	private int _status;
	/**
	 * Database, owner and object id come straight from the params array and are substituted as
	 * text into every catalog query below.
	 */
	private String _dbName;
	private String _tableID;
	private String _ownerName;
	private String _tableName;
	private String _tableType;
	/**
	 * Numeric storage attributes parsed in the constructor. The lock scheme chosen in
	 * getCreateNonProxyTableDDL may reset _exp_row_size or _max_rows_per_page to zero before
	 * getAttributes reads them.
	 */
	private int _res_page_gap;
	private int _exp_row_size;
	private int _identity_gap;
	private String _segmentName;
	private int _max_rows_per_page;

	private int _fill_factor;
	/**
	 * Collects sp_bindefault and sp_bindrule batches while Part1 walks the columns. Part2 appends
	 * the whole string after the permissions, so the rules and defaults are bound only once the
	 * table exists.
	 */
	private String _sBindings = "";
    private int _number_of_partitions;

	private int _indexStatus2;
	private int _sysstat3;

	private String _dependentKeys = "";
	/**
	 * Appended verbatim at the start of Part2. It starts empty, and nothing in this class changes
	 * it.
	 */
	private String _independentKeys = "";
	/**
	 * Set as a side effect of enQuoteToken and enQuoteCol whenever a double-quoted name is met.
	 * The builders read it after Part1 to decide whether the header gets "set quoted_identifier
	 * on", and Part2 reads it to emit the matching "off".
	 */
	private boolean _bIsQuotedIdentifierOn = false;
	private boolean _bIsQuotedIdentifierOnKeys = false;

	/**
	 * Byte width per character for unichar and univarchar. A col_length of 20 becomes unichar(10).
	 */
	private static  final int CONST_UNICHARSIZE = 2;

	/**
	 * Proxy status mask and indexes into the constructor parameters
	 */
	private static final int PROXY = 1024;
	/**
	 * Positions in the constructor's params array. params[0] is the database, params[11] the
	 * object id and params[12] the table's index status2. params[13] is read only when incremental
	 * transfer applies.
	 */
	private static final int NAME = 2;
	private static final int OWNER = 1;
	private static final int DBNAME = 0;
	private static final int STATUS = 3;
	private static final int SEGMENT = 4;
	private static final int FILL_FACTOR = 9;
	private static final int OBJECT_ID = 11;
	private static final int EXP_ROW_SIZE = 6;
    private static final int IDENTITY_GAP = 8;
	private static final int RESRVE_PAGE_GAP = 7;
	private static final int NO_OF_PARTITIONS = 10;
	private static final int MAX_ROWS_PER_PAGE = 5;
	private static final int INDEX_STATUS2 = 12;

	private static final int SYSSTAT3 = 13;

	/**
	 * Column attribute names
	 */
	private static final String ATTR_COL_NAME = "name";
	/**
	 * Column labels of the column query chosen in Part1. status2, encrkey_id, encrdb and col_id
	 * exist only in the variants for computed-column or encryption capable servers.
	 */
	private static final String ATTR_COL_TYPE = "type";
	private static final String ATTR_COL_SCALE = "scale";
	private static final String ATTR_COL_LENGTH = "col_length";
	private static final String ATTR_COL_STATUS = "status";
	private static final String ATTR_CHAR_LENGTH = "char_length";
	private static final String ATTR_COL_PRECISION = "prec";
	private static final String ATTR_COL_USERTYPE_ID = "type_id";
	private static final String ATTR_COL_OFFLINE_RULE = "offline_rule";
	private static final String ATTR_COL_OBJECT_STORAGE = "object_storage";
	private static final String ATTR_COL_OFFLINE_DEFAULT = "offline_default";
	private static final String ATTR_COL_INLINE_DEFAULT_ID = "inline_default";
	private static final String ATTR_COL_INLINE_RULE_ID = "inline_rule";
	private static final String ATTR_COL_STATUS2 = "status2";
	private static final String ATTR_COL_ENCRYPT_KEY = "encrkey_id";
	private static final String ATTR_COL_ENCRYPT_KEY_DB = "encrdb";
	private static final String ATTR_COL_COLID = "col_id";
	private static final String ATTR_COL_DD = "decrypt_text";

	/* Queries */
	public static  String USEDB;
	/**
	 * Static, so every open call overwrites the value that all instances read. setStrings must run
	 * before any header is built.
	 */
	public static  String SETUSR;
	/**
	 * Filled by setStrings with a syskeys query that names the key columns of this table and of
	 * its dependent table.
	 */
	public String KEYS_OF_TABLE_QUERY;

	 /**
	  * Result-column positions in KEYS_OF_TABLE_QUERY: 1 is type, 2 and 3 are the two table names,
	  * 4 to 11 are COL1 to COL8, and 12 to 19 are DEP1 to DEP8. TABLE1_COL8 is therefore 4 + 7 =
	  * 11.
	  */
	 public static final int KEY_TYPE = 1;
	 public static final int TABLE1_NAME = 2;
	 public static final int TABLE2_NAME = 3;
	 public static final int TABLE1_COL1 = 4;
	 public static final int TABLE1_COL8 = 11;
	 public static final int TABLE2_COL8 = 19;


	/*Status2 Bitmasks */
	private static final int COL_STATUS2_COMPUTED_COL = 16;
	/**
	 * Per-column status2 bits. Bit 16 makes Part1 print the stored expression instead of a type.
	 * Bit 4096 triggers the decrypt_default lookup for encrypted columns.
	 */
	private static final int COL_STATUS2_DECRYPT_DEFAULT = 4096;

	/**
	 * Compared against the partition_type text read in setPartitionStrategy. The query there falls
	 * back to 'roundrobin' when spt_values has no matching name.
	 */
	public static final String HASH = "hash";
	public static final String LIST = "list";
	public static final String RANGE = "range";
	public static final String ROUND_ROBIN = "roundrobin";
	/**
	 * Partition state filled by setPartitionDefinition and read by getPartitionDDL.
	 * getIndependentDDL fills it before the create table text is built, so that order must be
	 * kept.
	 */
	private String _partitionStrategy = "";
	/**
	 * Holds the parenthesised key column list, for example "(a, b)". It stays empty for
	 * round-robin tables, whose column step is skipped.
	 */
	private StringBuffer _partitionColumns = new StringBuffer();
	private int _noPartitions;
	/**
	 * Partition clause body. For hash or round-robin it holds only segments, or names with
	 * segments, for example "('s1', 's2')". For range or list it holds one condition line per
	 * partition.
	 */
	private StringBuffer _partitionSpec = new StringBuffer();
	/**
	 * Set from the first row only in setRoundHashSpec. Range and list specs decide naming row by
	 * row and leave this false.
	 */
	private boolean _partitionUserDefined = false;
	/**
	 * True only when getIndependentDDL found partitions applicable, a non-proxy table and no PC or
	 * % filter. Otherwise the partition clause is left out entirely.
	 */
	private boolean _includePartitionDefinition = false;

	/*Cache strategy binding stuff*/
	private StringBuffer _cacheStrategyConstraints = new StringBuffer("");

	/**
	 * Bits tested by isPrefetchSet and isMRUSet. They are applied to the table's params[12] value
	 * and to each primary or unique constraint index's status2.
	 */
	public static final int IDX_STATUS2_PREFETCH = 16;
	public static final int IDX_STATUS2_MRU		 = 32;

    /**
	 * Constructor
	 */
	public UserTableContainer(String[] params, DDLBaseContainer parent, DDLGlobalParameters parms, ASConnection conn) {
		// The params array is read by position. The index constants above give the slots.
		this._parent = parent;
		// Non-numeric slots are copied first, so a parse failure in the try block below still
		// leaves the names usable.
		this._tableName = params[NAME];
		this._ownerName = params[OWNER];
		this._dbName = params[DBNAME];
		this._segmentName = params[SEGMENT];
		this._tableID = params[OBJECT_ID];
		// The qualified name is used in headers and messages. enQuoteToken may already set the
		// quoted-identifier flag here when the table name starts with a double quote.
		this._name = this._dbName + "." + this._ownerName + "." + enQuoteToken(this._tableName);
		setDDLGlobalParameters(parms);

		// All numeric slots are parsed in one try block in this order. If one value fails to
		// parse, every field after it keeps its default of 0.
		try {
	      	this._status = Integer.parseInt(params[STATUS]);
   			this._exp_row_size = Integer.parseInt(params[EXP_ROW_SIZE]);
   			this._identity_gap = Integer.parseInt(params[IDENTITY_GAP]);
	      	this._res_page_gap = Integer.parseInt(params[RESRVE_PAGE_GAP]);
		    this._max_rows_per_page = Integer.parseInt(params[MAX_ROWS_PER_PAGE]);
	      	this._fill_factor = Integer.parseInt(params[FILL_FACTOR]);
	      	this._number_of_partitions = Integer.parseInt(params[NO_OF_PARTITIONS]);
	      	this._indexStatus2 = Integer.parseInt(params[INDEX_STATUS2]);
	      	// _sysstat3 is read only on servers where incremental transfer applies. Otherwise it
	      	// stays 0, and getITAttribute then adds nothing.
	      	if (conn.isIncrementalTransferApplicable()) {
	      		this._sysstat3 = Integer.parseInt(params[SYSSTAT3]);
	      	} 
		} catch (Exception e) {	
			new DDLBaseException("U51", e, "INTERNAL_ERROR", 1);
		}
	}

	/**
	 * Constructor
	 */
	public UserTableContainer() {
		// Leaves every name and numeric field unset, so this instance has no table to describe
		// until something else fills it.
		this._parent = null;
	}

	/**
	 * Getter method to return TABLE_NAME
	 */
	public String getTableName() {
		return this._tableName;
	}

	/**
	 * Getter method to return OWNER_NAME
	 */
	public String getOwnerName() {
		return this._ownerName;
	}

	/**
	 * Getter method to return DB_NAME
	 */
	public String getDBName() {
		return this._dbName;
	}

	/**
	 * Getter method to return TABLE_ID
	 */
	public String getTableID() {
		return this._tableID;
	}


	/**
	 * This helper method is used to forward control to the appropriate private method depending on
	 * whether this table is a proxy table or not.
	 *
	 * @param conn The ASConnection instance representing the connection to the ASE
	 * @return     A string containing the CREATE TABLE statement
	 *
	 */
	private String getCreateTableDDL(ASConnection conn) {
		// Bit 1024 of the table status selects the proxy builder. For example, a status of 1088
		// has the bit, while 64 does not.
		if ((this._status & PROXY) == PROXY)
			return getCreateProxyTableDDL(conn);
		else
			return getCreateNonProxyTableDDL(conn);
	}

	/**
	 * This helper method is invoked to return the if exists ddl table statement
	 * that goes at the start of every create table stmt
	 *
	 * @return      A string containing the if exists stmt
	 */
	public final  String getIfExistsStatement() {
		// Produces the preamble that drops an existing copy of the table. A syb_quit call follows
		// if the drop reports an error.
		StringBuffer table = new StringBuffer();
		
		// The use-database batch is written at most once per run. The shared global flag records
		// that it has been emitted, whichever table or child emitted it.
		if (_dbName != null && !_ddlGlobalParameters.getIsUseDBAlreadyInUse()){
			table.append(USEDB).append("\n").append("go ").append("\n").append("\n");
			_ddlGlobalParameters.setIsUseDBAlreadyUsed(true);
		}
		
		// Unlike USEDB, the setuser batch is repeated for each table whenever an owner is known.
		if (_ownerName != null) {
			table.append(SETUSR).append("\n").append("go ").append("\n").append("\n");
		}

		// The existence check needs the bare name inside a string literal, so unEnQuoteToken
		// strips surrounding double quotes and doubles single quotes. The drop statement uses
		// _tableName as stored.
		table.append("IF EXISTS (").append(ASQueryParser.parseQuery("SELECT 1 FROM sysobjects o, sysusers u WHERE o.uid=u.uid AND o.name = ''{0}'' AND u.name = ''{1}'' AND o.type = ''{2}''",new String[]  {this.unEnQuoteToken(this._tableName), this._ownerName, "U"})).append(")").append("\n\t")
		.append(ASQueryParser.parseQuery("drop table {0}",new String [] {this._tableName})).append("\n").append("\n")
		.append("IF (@@error != 0)").append("\n").append("BEGIN").append("\n")
		.append("\tPRINT \"Error CREATING table '" + this._name + "'\"").append("\n")
		.append("\tSELECT syb_quit()").append("\n").append("END").append("\ngo").append("\n").append("\n");
		return table.toString();
	
	}
	

	/**
	 * This helper method is invoked to return the complete CREATE TABLE statement for non
	 * proxy tables.
	 *
	 * @param conn The ASConnection instance representing the connection to the ASE
	 * @return      A string containing the CREATE TABLE statement
	 *
	 */
	private String getCreateNonProxyTableDDL(ASConnection conn) {
		// The header goes into sb and the body into table. sb is spliced in front only at the end,
		// because the quoted-identifier flag is not final until Part1 has quoted every column
		// name.
		StringBuffer table = new StringBuffer();
		// The header starts with a newline so that consecutive tables in one script stay visually
		// separated.
		StringBuffer sb = new StringBuffer("\n");


		/* Construct the CREATE TABLE String */

		sb.append("-----------------------------------------------------------------------------").append("\n");
		sb.append("-- DDL for ");
		// Recorded in the field because open later passes _tableType to the progress log.
		this._tableType = "Table";
		sb.append(this._tableType).append(" '").append(this._name).append("'").append("\n");
		sb.append("-----------------------------------------------------------------------------").append("\n");
		// The name is printed inside a single-quoted literal, so doubleQuotes doubles any single
		// quote in it. For example, O'x becomes O''x.
		sb.append("print '<<<<< CREATING Table - \"").append(doubleQuotes(this._name,'\'')).append("\" >>>>>'").append("\ngo").append("\n").append("\n");

		// Drop logic is skipped when the IE or % filter is present, or when this table sits two
		// levels down a container tree. In that case only the use batch (once) and setuser are
		// written. This line needs a non-null _parent.
		if (_ddlGlobalParameters.getFilters().contains("IE") || (_ddlGlobalParameters.getFilters().contains("%")) || _parent.getParent() != null) {
			if (!_ddlGlobalParameters.getIsUseDBAlreadyInUse()){
				sb.append(USEDB).append("\n").append("go ").append("\n").append("\n");
				_ddlGlobalParameters.setIsUseDBAlreadyUsed(true);
			}
			sb.append(SETUSR).append("\n").append("go ").append("\n").append("\n");
		} else {
			sb.append(getIfExistsStatement());
		}

		// Part1 supplies everything from the table name through the closing parenthesis of the
		// column and constraint list.
		table.append("create").append(" ").append("table").append(" ");
		// Appends the column and constraint list built from the catalogs.
		table.append(getCreateTableCommonDefinitionPart1(conn));

		// disableAttributes records that the table is allpages locked. The concurrency threshold
		// step below is then skipped.
		boolean disableAttributes = false;
		// Bit 32768 gives lock datarows and bit 16384 gives lock datapages; both drop
		// max_rows_per_page. Any other status gives lock allpages and drops exp_row_size. For
		// example, with status 16384 and max_rows_per_page 5, no max_rows_per_page appears in the
		// with clause.
		if ((_status & 32768) == 32768) {
			String keyword = "\nlock" + " " + "datarows" + "\n"; 
			table.append(keyword);
			_max_rows_per_page = 0;
		} else if ((_status & 16384) == 16384) {
			String keyword = "\nlock" + " " + "datapages" + "\n";
			table.append(keyword);
			_max_rows_per_page = 0;
		} else {
			String keyword = "\nlock" + " " + "allpages" + "\n";
			table.append(keyword);
			disableAttributes = true;
			_exp_row_size = 0;
		}

		// Non-zero attributes only. For example, getAttributes(0, 200, 10, 0, false) yields "with
		// exp_row_size = 200, reservepagegap = 10".
		String attributes = getAttributes(_max_rows_per_page, _exp_row_size, _res_page_gap ,_identity_gap, false);
		table.append(attributes);
        // The transfer option has to join an existing with clause or open a new one, so it is
        // given the attribute text just built.
        table.append(getITAttribute(attributes));
		// The table is always placed on the segment from params[4]. For a segment named S this
		// appends " on 'S'".
		String oncomm = " on" + " " + "'" + _segmentName + "'"; 
		table.append(oncomm);

		// Needs both the flag set in getIndependentDDL and server support. An empty result from
		// getPartitionDDL adds nothing.
		if (_includePartitionDefinition && conn.isPartitionsApplicable()) {
			String parctn = getPartitionDDL();
			if (!parctn.equals("")) {
				table.append("\n").append(parctn);
			}
		}

		// Ends the create table batch before the follow-up stored procedure calls, which must run
		// as separate batches.
		table.append("\n").append("go ").append("\n").append("\n");

		/*-----------------------------------------------*/
		/*INSERT FILLFACTOR CHANGES TO OBJECT-----------------------*/
	    /*-----------------------------------------------*/
        if (this._fill_factor != 0) 
        	table.append("sp_chgattribute").append(" ").append("'").append(this.enQuoteToken(this._tableName)).append("', ").append("'").append("fillfactor").append("', ").append(this._fill_factor).append("\ngo").append("\n").append("\n");

		/*------------------------------------------------------------------*/
		/*INSERT CONCURRENCY_OPT_THRESHOLD CHANGES TO OBJECT-------------------*/
		/*------------------------------------------------------------------*/
        if (!disableAttributes)
        	table.append(getConcurrencyOptThreshold(conn));

		/*------------------------------------------------------------------*/
		/*INSERT LOCK PROMOTE framework CHANGES TO OBJECT-------------------*/
		/*------------------------------------------------------------------*/

        table.append(getLockPromotion(conn));
        
		/*-------------------------------------------------------------------------------*/
		/*Check if quoted identifier is on...............................................................*/
		/*-------------------------------------------------------------------------------*/
		sb.append(this._bIsQuotedIdentifierOn ? "set quoted_identifier on\ngo \n\n" : "");
		// The header, including the optional quoted_identifier line, goes in front only now that
		// Part1 has set or left the flag.
		table.insert(0, sb.toString());
        sb = null;
		// Part2 runs after the create statement is complete. It appends placement, cache bindings,
		// permissions, stored bindings and the closing setuser.
		table.append(this.getCreateTableCommonDefinitionPart2(conn));
		return table.toString();
	}


	/**
	 * Builds the partition clause from the state set by setPartitionDefinition. For example, a
	 * hash table on columns (a, b) with 2 system-named partitions on s1 and s2 gives "partition by
	 * hash(a, b) 2 on ('s1', 's2') ".
	 */
	private String getPartitionDDL() {
		// A single round-robin partition on the 'default' segment is what the clause would
		// describe with no partitioning at all, so nothing is emitted for it.
		if ((_noPartitions == 1) && (_partitionStrategy.equals(ROUND_ROBIN))) {
			if ((_partitionSpec.toString()).equals("('default')")) {
				return "";
			}
		}
		StringBuffer table = new StringBuffer();
		String by = "by";
		table.append("partition").append(" ").append(by).append(" ").append(_partitionStrategy).append(_partitionColumns);
		// System-named hash or round-robin partitions are written as a count plus an optional
		// segment list. Range, list and user-named specs already carry their full text in
		// _partitionSpec.
		if (!_partitionUserDefined) {
			if (!_partitionStrategy.equals(RANGE) && !_partitionStrategy.equals(LIST)) {
				String on = "on";
				table.append(" ").append(this._noPartitions);
				if (_partitionSpec.length() > 0) {
					table.append(" ").append(on).append(" ").append(_partitionSpec).append(" ");
				}
			} else {
				table.append(_partitionSpec).append(" ");
			}
		} else {
			table.append(_partitionSpec).append(" ");
		}
		return table.toString();
	}

	/**
	 * Reads the concurrency optimisation threshold of the data row (indid 0) from systabstats. An
	 * sp_chgattribute batch is emitted only when the value differs from 15. If no row comes back,
	 * the result is empty.
	 */
	private String getConcurrencyOptThreshold(ASConnection conn) {
		 ASResultSet rsOpt;
		 String ddl = "";
		 String COL_CONCURRENCY_OPT_THLD = "conopt_thld";

		 // A stored value of 15 emits nothing; a value of 30 yields "sp_chgattribute 'T',
		 // concurrency_opt_threshold, 30".
		 int defaultThreshold = 15;
		 try {
			 rsOpt = new ASResultSet(conn);
			 String opt = ASQueryParser.parseQuery("select " + COL_CONCURRENCY_OPT_THLD + " from {0}.dbo.systabstats where id = {1} and indid = 0", new String[]{_dbName, _tableID});

			 rsOpt.open(opt, "CONCURRENCY_OPT_THRESHOLD");
			 if (rsOpt.getNextRow()) {
				 int thres = rsOpt.getColumnInt(1);
				 if (thres != defaultThreshold) {
					 ddl = "sp_chgattribute '" +  this.enQuoteToken(this._tableName) + "', concurrency_opt_threshold, " + thres + "\ngo\n\n";
				 }
			 }
		 } catch (SQLException e) {
			 new DDLBaseException("U52", e, 2, this._name);
		 } catch (Exception e) {
			 new DDLBaseException("U53", e, "INTERNAL_ERROR", 1);
		 }
		 return ddl;
	 }

	/**
	 * Turns each class 5 sysattributes row for this table into a lock promotion call. Several rows
	 * yield several batches, concatenated in result order.
	 */
	private String getLockPromotion(ASConnection conn) {
		 ASResultSet rs;
		 String as = "";

		 try {
			 rs = new ASResultSet(conn);
			 // The query labels the three numbers lwm, hwm and pct, and those values are passed
			 // through unchanged as the procedure arguments.
			 String q1 = ASQueryParser.parseQuery("select  lwm = object_info1, hwm = object_info2, pct = object_info3, attribute from {0}.dbo.sysattributes where class = 5 and  object_type = ''T '' and  object = {1}",
										  new String[]{_dbName, _tableID});

			 rs.open(q1, "LOCK_PROMOTE");

			 while (rs.getNextRow()) {
				 int lwm = rs.getColumnInt(1);
				 int hwm = rs.getColumnInt(2);
				  int pct = rs.getColumnInt(3);
				  int attribute = rs.getColumnInt(4);

				  // Attribute 0 selects the page-level procedure and any other value the row-level
				  // one. For example, a row (100, 200, 50, 0) becomes "sp_setpglockpromote
				  // 'table', 'T', 100, 200, 50".
				  if (attribute == 0) {
					as += "sp_setpglockpromote 'table', '" + this.enQuoteToken(this._tableName) + "', " + lwm + ", " + hwm + ", " + pct  + "\ngo\n\n";
				  } else {
					as += "sp_setrowlockpromote 'table', '" + this.enQuoteToken(this._tableName) + "', " + lwm + ", " + hwm + ", " + pct  + "\ngo\n\n";
				  }
			}
		} catch (SQLException e) {
			new DDLBaseException("U54", e, 2, this._name);
		} catch (Exception e) {
			new DDLBaseException("U55", e, "INTERNAL_ERROR", 1);
		}
		return as;
	}




	/**
	 * This helper method is invoked to return the complete CREATE PROXY TABLE statement
	 * for the current instance of the user table.
	 *
	 * @param conn The ASConnection instance representing the connection to the ASE
	 * @return      A string containing the CREATE TABLE statement
	 *
	 */
	private String getCreateProxyTableDDL(ASConnection conn) {
		// Same header-then-body scheme as the non-proxy builder. sb holds the header and is
		// inserted at position 0 once the quoted-identifier flag is settled.
		StringBuffer table = new StringBuffer();
		StringBuffer sb = new StringBuffer("\n");
		sb.append("-----------------------------------------------------------------------------").append("\n");
		sb.append("-- DDL for ");
		this._tableType="Proxy Table ";
		sb.append(this._tableType);
		sb.append("'").append(this._name).append("'").append("\n");
		sb.append("-----------------------------------------------------------------------------").append("\n");
		// The banner text stays open here. The try block adds the escaped name and the closing
		// marker.
		sb.append("print" + " " + "'<<<<<" + " " + "CREATING" + " " + "Proxy Table" + " " +  "- \"");

		String external_type ="";
		String at="";

		try {
			sb.append(this.doubleQuotes(this._name, '\''));
			sb.append("\" >>>>>'").append("\ngo").append("\n").append("\n");
			// Same filter test as the non-proxy builder, but in this branch setuser is left to the
			// unconditional append below.
			if ((_ddlGlobalParameters.getFilters().contains("IE") || (_ddlGlobalParameters.getFilters().contains("%")) || this._parent.getParent() != null)) {
				if (!_ddlGlobalParameters.getIsUseDBAlreadyInUse()){
		 			sb.append(USEDB).append("\n").append("go ").append("\n").append("\n");
					_ddlGlobalParameters.setIsUseDBAlreadyUsed(true);
				}
			} else {
				sb.append(getIfExistsStatement());
			}

			// Proxy DDL needs the owner context regardless of the branch taken above, so setuser
			// is appended here for every proxy table.
			sb.append(SETUSR).append("\n").append("go ").append("\n").append("\n");
			boolean skip_mat_proxy = false;

			// Looks up the remote location recorded for this table in sysattributes, plus the
			// matching spt_values type name, with rpc mapped to procedure. Only the first row is
			// used.
			ASResultSet rsProxy = new ASResultSet(conn);
			rsProxy.open(ASQueryParser.parseQuery("SELECT CASE WHEN v.name=''rpc'' THEN ''procedure'' ELSE v.name END,a.char_value " +
		                         "FROM {0}..sysattributes a,master.dbo.spt_values v " +
		                         "WHERE object_cinfo=''{1}'' " +
		                         "and object_type=''OD'' " +
		                         "and a.class = 9 " +
		                         "and a.attribute = 1"+
		                         "\tand a.object_info2 = v.number " +
		                         "and v.type = ''Y'' " +
		                         "and v.name != ''view''",
		                         new String[] {this._dbName, this._tableName}),
		                         "REMOTE_OBJECT_OF_PROXY_TABLE_QUERY");

			// With no matching row, external_type and at stay empty, so the external clause below
			// is printed with blank values.
			if(rsProxy.getNextRow()) {
				external_type = rsProxy.getColumnString(1);
				at ="'" + rsProxy.getColumnString(2)+ "'";
			}

			// Bit 2048 splits the proxy forms. A directory or file target gets a complete "create
			// proxy_table ... external ... at ..." statement with no column list. Other targets
			// use "create existing table", and tables without the bit use plain "create table".
			if ((this._status & 2048) == 2048) {
				// skip_mat_proxy stops the column list from being added after the already finished
				// proxy_table statement.
				if ((external_type.equals("directory")) || (external_type.equals("file"))){
		 			table.append("create").append(" ").append("proxy_table").append(" ").append(this.enQuoteToken(this._tableName)).append(" ").append("external").append(" ")
					             .append(external_type).append(" ").append("at").append(" ").append(at).append("\n").append("go ").append("\n").append("\n");
					skip_mat_proxy = true;
				} else {
					table.append("create").append(" ").append("existing ").append("table").append(" ");
				}

			} else {
				table.append("create").append(" ").append("table").append(" ");
			}

			if (!skip_mat_proxy) {
				table.append(getCreateTableCommonDefinitionPart1(conn));
				// Only max_rows_per_page is written for proxies, and only when positive. The other
				// storage attributes are not used on this path.
				if (this._max_rows_per_page > 0) {
					table.append("\n").append("with").append(" ").append("max_rows_per_page = ").append(this._max_rows_per_page);
				}
				String oncomm = " on" + " " + "'" + _segmentName + "'"; 
				table.append(oncomm);
				// The external clause names the remote object type and its quoted location. For
				// example, external_type "table" and location X give "external table at 'X'".
				String externalClause = "\n  " + "external" + " " + external_type +
				    "\n  " + "at" + " " + at +
				    "\n" +
				    "go " +
				    "\n";

				table.append(externalClause);
			}
			// Part1 has run by now, so the flag reflects every name quoted so far.
			sb.append(this._bIsQuotedIdentifierOn ? "set quoted_identifier on\ngo \n\n" : "");

			// Splices the header in front, then Part2 appends the common trailing batches.
			table.insert(0, sb.toString());
			sb = null;
			table.append(this.getCreateTableCommonDefinitionPart2(conn));

		} catch (SQLException e) {
			new DDLBaseException("U56", e, 2, this._name);
		} catch (Exception e) {
			new DDLBaseException("U57", e, "INTERNAL_ERROR", 1);
		}

		return table.toString();

	}

	/**
	 * This helper method is invoked to return part 1 of the complete CREATE TABLE statement.
	 * This comprises the portions of statement which are common to proxy and non-proxy
	 * tables.
	 *
	 * @param conn The ASConnection instance representing the connection to the ASE
	 * @return      A string containing part 1 of the CREATE TABLE statement
	 *
	 */
	private String getCreateTableCommonDefinitionPart1(ASConnection conn) {
		StringBuffer table = new StringBuffer();

		try {
			ASResultSet rsCols = new ASResultSet(conn);

			// Opens the column list. Rows are appended one per line, each ending in ",\n", and the
			// last such comma is blanked near the end of this method.
			table.append(this.enQuoteToken(this._tableName));
			String paran = " (" + "\n"; 
			table.append(paran);

			String containerQuerySkeleton1;
			String paramsTab[] = {this._dbName, this._tableID};
			String queryCol;

			// rsDefaults is one result set reused for every per-column lookup. Each use is closed
			// before the next open.
			ASResultSet rsDefaults = new ASResultSet(conn);

			String inlineDefault="";
			String inlineRule="";
			// One of five column queries is chosen by server capability, most featured first. The
			// status2 and encryption columns exist only in the queries that select them, so later
			// reads are guarded by the same capability checks.
			if ((conn.isComputedColApplicable()) &&  (conn.isEncryptionKeyApplicable())) {
				containerQuerySkeleton1 = "SELECT name=case when valid_name(C.name, 255)=0 then ''\"'' + C.name + ''\"'' else C.name end, type = isnull(X.xtname, isnull(get_xtypename(C.xtype,C.xdbid), T.name)), col_length = C.length, prec = C.prec, scale = C.scale, status = C.status, type_id = T.usertype, column_id = C.id, inline_rule=C.domain, inline_default=C.cdefault, object_storage = case when (C.xstatus is null) then '''' when (C.xstatus & 1) = 1 then ''off row'' else ''in row'' end, offline_default = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name, 255)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O, {0}.dbo.sysprocedures P WHERE C.cdefault<>0 AND U.uid=O.uid AND O.id=C.cdefault AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), offline_rule = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name, 255)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O,{0}.dbo.sysprocedures P WHERE C.domain<>0 AND U.uid=O.uid AND O.id=C.domain AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), char_length = isnull(@@ncharsize,1), status2 = isnull(C.status2,0), encrkey_id = isnull(C.encrkeyid,0), encrdb = C.encrkeydb, col_id = C.colid FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T, {0}.dbo.sysxtypes X WHERE C.id = {1} AND C.usertype *= T.usertype AND C.xtype *= X.xtid and (C.status3 is null or C.status3 & 1 != 1)ORDER BY colid";
				queryCol = ASQueryParser.parseQuery(containerQuerySkeleton1, paramsTab);
				rsCols.open(queryCol, "COLUMNS_OF_TABLE_COMPUTE_AND_ENCRYP_QUERY");
			} else if (conn.isComputedColApplicable()) {
				containerQuerySkeleton1 = "SELECT name=case when valid_name(C.name, 255)=0 then ''\"'' + C.name + ''\"'' else C.name end, type = isnull(X.xtname, isnull(get_xtypename(C.xtype,C.xdbid), T.name)), col_length = C.length, prec = C.prec, scale = C.scale, status = C.status, type_id = T.usertype, column_id = C.id, inline_rule=C.domain, inline_default=C.cdefault, object_storage = case when (C.xstatus is null) then '''' when (C.xstatus & 1) = 1 then ''off row'' else ''in row'' end, offline_default = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name, 255)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O, {0}.dbo.sysprocedures P WHERE C.cdefault<>0 AND U.uid=O.uid AND O.id=C.cdefault AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), offline_rule = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name, 255)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O,{0}.dbo.sysprocedures P WHERE C.domain<>0 AND U.uid=O.uid AND O.id=C.domain AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), char_length = isnull(@@ncharsize,1), status2 = isnull(C.status2,0) FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T, {0}.dbo.sysxtypes X WHERE C.id = {1} AND C.usertype *= T.usertype AND C.xtype *= X.xtid and (C.status3 is null or C.status3 & 1 != 1)ORDER BY colid";
				queryCol = ASQueryParser.parseQuery(containerQuerySkeleton1, paramsTab);
				rsCols.open(queryCol, "COLUMNS_OF_TABLE_COMPUTE_QUERY");
			} else if (conn.isEncryptionKeyApplicable()) {
				containerQuerySkeleton1 = "SELECT name=case when valid_name(C.name)=0 then ''\"'' + C.name + ''\"'' else C.name end, type = isnull(X.xtname, isnull(get_xtypename(C.xtype,C.xdbid), T.name)), col_length = C.length, prec = C.prec, scale = C.scale, status = C.status, type_id = T.usertype, column_id = C.id, inline_rule=C.domain, inline_default=C.cdefault, object_storage = case when (C.xstatus is null) then '''' when (C.xstatus & 1) = 1 then ''off row'' else ''in row'' end,  offline_default = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O, {0}.dbo.sysprocedures P WHERE C.cdefault<>0 AND U.uid=O.uid AND O.id=C.cdefault AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id),offline_rule = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O,{0}.dbo.sysprocedures P WHERE C.domain<>0 AND U.uid=O.uid AND O.id=C.domain AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id),char_length = isnull(@@ncharsize,1),status2 = isnull(C.status2,0), encrkey_id = isnull(C.encrkeyid,0), encrdb = C.encrkeydb, col_id = C.colid  FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T, {0}.dbo.sysxtypes X WHERE C.id = {1} AND C.usertype *= T.usertype AND C.xtype *= X.xtid ORDER BY colid";
				queryCol = ASQueryParser.parseQuery(containerQuerySkeleton1, paramsTab);
				rsCols.open(queryCol, "COLUMNS_OF_TABLE_ENCRYP_QUERY");
			} else if (conn.getServerVersion().compareTo("12.0") >= 0) {
				containerQuerySkeleton1 = "SELECT name = case when valid_name(C.name)=0 then ''\"'' + C.name + ''\"'' else C.name end, type = isnull(X.xtname, isnull(get_xtypename(C.xtype,C.xdbid), T.name)), col_length = C.length, prec = C.prec, scale = C.scale, status = C.status, type_id = T.usertype, column_id = C.id, inline_rule = C.domain, inline_default=C.cdefault, object_storage = case when (C.xstatus is null) then '''' when (C.xstatus & 1) = 1 then ''off row'' else ''in row'' end, offline_default = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O, {0}.dbo.sysprocedures P WHERE C.cdefault<>0 AND U.uid=O.uid AND O.id=C.cdefault AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), offline_rule = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O,{0}.dbo.sysprocedures P WHERE C.domain<>0 AND U.uid=O.uid AND O.id=C.domain AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), char_length =   isnull(@@ncharsize,1) FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T, {0}.dbo.sysxtypes X WHERE C.id = {1} AND C.usertype *= T.usertype AND C.xtype *= X.xtid ORDER BY colid";
				queryCol = ASQueryParser.parseQuery(containerQuerySkeleton1, paramsTab);
				rsCols.open(queryCol, "COLUMNS_OF_TABLE_QUERY_12x");
			} else {
				containerQuerySkeleton1 = "SELECT name = case when valid_name(C.name)=0 then ''\"'' + C.name + ''\"'' else C.name end, type = T.name, col_length = C.length, prec = C.prec, scale = C.scale, status = C.status, type_id = T.usertype, column_id  = C.id, inline_rule=C.domain, inline_default=C.cdefault, offline_default = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O, {0}.dbo.sysprocedures P WHERE C.cdefault<>0 AND U.uid=O.uid AND O.id=C.cdefault AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), offline_rule = (SELECT U.name + ''.'' + CASE WHEN valid_name(O.name)=0 THEN ''\"'' + O.name + ''\"'' ELSE O.name END FROM {0}.dbo.sysusers U, {0}.dbo.sysobjects O,{0}.dbo.sysprocedures P WHERE C.domain<>0 AND U.uid=O.uid AND O.id=C.domain AND P.sequence = 0 AND P.status & 4096 != 4096 AND P.id = O.id), char_length = isnull(@@ncharsize,1) FROM {0}.dbo.syscolumns C, {0}.dbo.systypes T  WHERE C.id = {1} AND C.usertype *= T.usertype ORDER BY colid";
				queryCol = ASQueryParser.parseQuery(containerQuerySkeleton1, paramsTab);
				rsCols.open(queryCol, "COLUMNS_OF_TABLE_QUERY_1192");
			}


			// Each catalog column becomes one line: padded name, type, inline default,
			// nullability, encryption, rule and storage clauses. Offline bindings are queued in
			// _sBindings rather than written here.
			while (rsCols.getNextRow()) {
				table.append("\t");
				// The name is quoted if needed and padded to 31 characters, so types line up in
				// the output.
				table.append(this.formatToken(this.enQuoteCol(rsCols.getColumnString(ATTR_COL_NAME))));
				table.append(" ");

				String type = rsCols.getColumnString(ATTR_COL_TYPE);
				// conn may rewrite the type name for unsigned integer types before the length
				// rules below test it.
				type = conn.getUnsignedIntType(type);
				int status2 = 0;
				// status2 is read only when the chosen query selected it. Otherwise it stays 0, so
				// no column is treated as computed.
				if ((conn.isComputedColApplicable()) || (conn.isEncryptionKeyApplicable()) ) {
					String statusStr =  rsCols.getColumnString(ATTR_COL_STATUS2);
					if (statusStr != null && !statusStr.equals("") )
							status2 =  new Integer(rsCols.getColumnString(ATTR_COL_STATUS2)).intValue();
				}
				// Computed columns skip type, default and nullability and emit their stored
				// expression text instead, in the else branch below.
				if ((status2 & COL_STATUS2_COMPUTED_COL) != COL_STATUS2_COMPUTED_COL) {
					// Byte-length types print col_length as stored. For example, varchar with
					// length 40 becomes varchar(40).
					if ((type.equals("binary")) || (type.equals("char")) || (type.equals("varbinary")) ||
					        (type.equals("varchar")) || (type.equals("sysname"))) {
						type += "(" + rsCols.getColumnString(ATTR_COL_LENGTH) + ")";
					} else if ((type.equals("nchar")) || (type.equals("nvarchar"))) {
						// National character lengths are stored in bytes and divided by
						// @@ncharsize. Length 30 with a size of 3 gives nchar(10), and a size of 0
						// is treated as 1 to avoid division by zero.
						int len = Integer.parseInt(rsCols.getColumnString(ATTR_COL_LENGTH));
						int char_len  = Integer.parseInt(rsCols.getColumnString(ATTR_CHAR_LENGTH));
						if (char_len == 0)
							char_len = 1;
						type += "(" + len / char_len + ")";
					} else if ((type.equals("unichar")) || (type.equals("univarchar"))) {
						// Unicode lengths are divided by CONST_UNICHARSIZE. Length 20 gives
						// univarchar(10).
						int ulen = Integer.parseInt(rsCols.getColumnString(ATTR_COL_LENGTH));
						type += "(" + ulen / CONST_UNICHARSIZE + ")";
					} else if (type.equals("float")) {
						// float prints twice its stored length. Length 8 gives float(16).
						int clen = new Integer(rsCols.getColumnString(ATTR_COL_LENGTH)).intValue();
						type += "(" + (clen * 2)  + ")";
					}
					// Precision and scale are appended only when both are present and the user
					// type id is 100 or less. For example, prec 10 and scale 2 give numeric(10,2).
					if ((!rsCols.getColumnString(ATTR_COL_PRECISION).equals("")) && (!rsCols.getColumnString(ATTR_COL_SCALE).equals("")) && rsCols.getColumnInt(ATTR_COL_USERTYPE_ID) <= 100) {
						type += "(" + rsCols.getColumnString(ATTR_COL_PRECISION) + "," + rsCols.getColumnString(ATTR_COL_SCALE) + ") ";
					}
					table.append(this.formatToken(type));

					// An inline_default id of "0" means none. Otherwise every text row of the
					// default's syscomments entry is appended in order.
					if (!(rsCols.getColumnString(ATTR_COL_INLINE_DEFAULT_ID).equals("0"))) {
						table.append(" ");
						String containerQuerySkeleton5 = "SELECT text FROM {0}.dbo.syscomments D,{0}.dbo.sysprocedures P WHERE D.id = {1} AND P.id = D.id AND P.sequence = 0 AND P.status & 4096 = 4096";
						String params5[] = {this._dbName, rsCols.getColumnString(ATTR_COL_INLINE_DEFAULT_ID)};
						String querydef1 = ASQueryParser.parseQuery(containerQuerySkeleton5, params5);
						rsDefaults.open(querydef1, "INLINE_DEFAULT_OF_COLUMN");
						while (rsDefaults.getNextRow()) {
							inlineDefault = rsDefaults.getColumnString(1);
							table.append(inlineDefault).append("\n");
						}
						rsDefaults.close();
					}

					// Bit 8 of the column status prints null, else bit 128 prints identity, else
					// not null. A status of 136 has both bits and prints null.
					if ((rsCols.getColumnInt(ATTR_COL_STATUS) & 8) == 8)
						table.append("      null");
					else if ((rsCols.getColumnInt(ATTR_COL_STATUS) & 128) == 128)
						table.append("  identity");
					else
						table.append("  not null");

					// Encrypted columns get "encrypt with db.owner.key" from a lookup in the key's
					// database. An empty encrdb falls back to this table's own database.
					if (conn.isEncryptionKeyApplicable()) {
						if (!(rsCols.getColumnString(ATTR_COL_ENCRYPT_KEY).equals("0"))) {
							table.append(" ");
							String encrdb = rsCols.getColumnString(ATTR_COL_ENCRYPT_KEY_DB);
							if((encrdb == null) || (encrdb.equals("")))
								encrdb = this._dbName;

							String containerQuerySkeleton5 = "select keyname = o.name, owner = u.name from  {0}.dbo.sysobjects o,  {0}.dbo.sysusers u  where o.id  = {1}  and u.uid = o.uid";
							String params5[] = {encrdb, rsCols.getColumnString(ATTR_COL_ENCRYPT_KEY)};
							String querydef1 = ASQueryParser.parseQuery(containerQuerySkeleton5, params5);
							// A missing key row simply omits the encrypt clause, and no error is
							// raised here.
							rsDefaults.open(querydef1, "ENCRYPT_COL_ATTR");

							if (rsDefaults.getNextRow()) {
								table.append(" ").append("encrypt").append(" ").append("with").append(" ").append(encrdb).append(".").append(rsDefaults.getColumnString("owner")).append(".").
								        append(rsDefaults.getColumnString("keyname")).append(" ");
							}
							rsDefaults.close();
							// When status2 bit 4096 is set, the decrypt default text is found
							// through sysattributes, keyed by table id and column id, in the key's
							// database.
							if ((status2 & COL_STATUS2_DECRYPT_DEFAULT) == COL_STATUS2_DECRYPT_DEFAULT) {
								String containerQuerySkeleton6 = "select decrypt_text = text  from {0}.dbo.syscomments where id = (select object from {0}.dbo.sysattributes where object_info1 = {1} and object_info2 = {2})";
								String params6[] = {encrdb, this._tableID, rsCols.getColumnString(ATTR_COL_COLID)};
								String querydef6 = ASQueryParser.parseQuery(containerQuerySkeleton6, params6);
								rsDefaults.open(querydef6, "ENCRYP_COL_DEFAULT_VALUE");
								if (rsDefaults.getNextRow()) {
									// "DECRYPT DEFAULT" is found in any case, and everything after
									// it is kept as the decrypt_default value.
									inlineDefault = rsDefaults.getColumnString(ATTR_COL_DD).trim();
									String token = "DECRYPT DEFAULT";
									// Finds the keyword in the upper-cased copy, so any letter
									// case matches, then keeps everything after it. For example,
									// "... Decrypt Default 'x'" leaves " 'x'", which is trimmed to
									// "'x'".
									int pos = inlineDefault.toUpperCase().indexOf(token) + token.length();
									inlineDefault = inlineDefault.substring(pos, inlineDefault.length());
									table.append("decrypt_default").append(" ").append(inlineDefault.trim()).append(" ");
								}
								rsDefaults.close();
							}
						}
					}

					// An offline default bound to a base-type column (type id 100 or less) is
					// queued as sp_bindefault on table.column, using the column name without its
					// surrounding quotes.
					if (!rsCols.getColumnString(ATTR_COL_OFFLINE_DEFAULT).equals("") && rsCols.getColumnInt(ATTR_COL_USERTYPE_ID) <= 100) {
						this._sBindings += "\n" + "sp_bindefault" + " " + "'" + rsCols.getColumnString(ATTR_COL_OFFLINE_DEFAULT) + "'" + ", " + "'" + this._tableName + "."+ this.unEnQuoteToken(rsCols.getColumnString(ATTR_COL_NAME)) + "'" + "\n" + "go " +"\n";
					}

				} else {
					// A computed column's expression is read through syscomments by column name.
					// Multiple text rows are concatenated without separators.
					String computedQuerySkeleton1 = "SELECT text from {0}.dbo.syscomments where id  = (select computedcol from {0}.dbo.syscolumns where id = {1} and name = ''{2}'' ) ";
					String params5[] = {this._dbName, this._tableID, rsCols.getColumnString(ATTR_COL_NAME)};
					String queryComputedCol = ASQueryParser.parseQuery(computedQuerySkeleton1, params5);
					rsDefaults.open(queryComputedCol, "COMPUTED_COL_EXPRESSION");
					while (rsDefaults.getNextRow()) {
						table.append(rsDefaults.getColumnString(1));
					}
					rsDefaults.close();

				}

				// Inline rules apply to computed and regular columns alike. Every text row is
				// appended, each followed by a newline.
				if (!(rsCols.getColumnString(ATTR_COL_INLINE_RULE_ID).equals("0"))) {
					table.append(" ");
					String containerQuerySkeleton5 = "SELECT text FROM {0}.dbo.syscomments R,{0}.dbo.sysprocedures P WHERE R.id = {1} AND P.id = R.id AND P.sequence = 0 AND P.status & 4096 = 4096";
					String params5[] = {this._dbName, rsCols.getColumnString(ATTR_COL_INLINE_RULE_ID)};
					String queryDom = ASQueryParser.parseQuery(containerQuerySkeleton5, params5);
					rsDefaults.open(queryDom, "INLINE_CHECKCONSTRAINT_OF_COLUMN");
					while (rsDefaults.getNextRow()) {
						inlineRule = rsDefaults.getColumnString(1);
						table.append(inlineRule).append("\n");
					}
					rsDefaults.close();
				}

				// Object storage (off row or in row) is selected only by the 12.0 and later
				// queries. The version test keeps this read away from the older query.
				if (conn.getServerVersion().compareTo("12.0") >= 0) {
					if (!rsCols.getColumnString(ATTR_COL_OBJECT_STORAGE).equals("")) {
						table.append(" ");
						table.append(rsCols.getColumnString(ATTR_COL_OBJECT_STORAGE));
					}
				}
				// Offline rules are queued as sp_bindrule batches for Part2, whatever the column's
				// type id.
				if (!rsCols.getColumnString(ATTR_COL_OFFLINE_RULE).equals("")) {
					this._sBindings += "\n" + "sp_bindrule" + " " + "'" + rsCols.getColumnString(ATTR_COL_OFFLINE_RULE) + "'" + ", " + "'" + this._tableName + "."+ this.unEnQuoteToken(rsCols.getColumnString(ATTR_COL_NAME)) + "'" + "\n" + "go " + "\n";
				}
				// Every column line ends in ",\n", and the final one is blanked after the
				// constraints, as described at the trailing-comma check below.
				table.append(",").append("\n");
			}
			rsDefaults = null;
			
			// Primary and unique constraints are inlined after the columns unless the KC or %
			// filter is present. That call also fills _cacheStrategyConstraints for Part2.
			if (!this._ddlGlobalParameters.getFilters().contains("KC") && !this._ddlGlobalParameters.getFilters().contains("%")) {
				table.append(this.getPrimaryAndUniqueConstraints(conn));
			}

			// Selects table-level check constraints (status bit 128), excluding any constraint
			// that is a column's domain, since those were already written inline. Rows are ordered
			// by constraint id so that multi-row texts stay together.
			String containerQuerySkeleton4 = "SELECT a.constrid, b.text FROM {0}.dbo.sysconstraints a, {0}.dbo.syscomments b, {0}.dbo.sysprocedures p WHERE a.constrid=b.id AND p.id = b.id AND a.tableid = {1} AND p.sequence = 0 AND p.status & 4096 = 4096 AND a.status & 128 = 128 AND a.constrid not in (select domain from {0}.dbo.syscolumns where id = {1}) ORDER BY a.constrid";
			String params4[] = {this._dbName, this._tableID};
			queryCol = ASQueryParser.parseQuery(containerQuerySkeleton4, params4);
			// The column result set is closed and reused for the check constraint query.
			rsCols.close();
			rsCols.open(queryCol, "CHECKCONSTRAINTS_OF_TABLE_QUERY");

			// oldid 0 marks the state before the first row. A comma and a tab-indented line
			// separate two constraints only when the id changes, while rows of the same id are
			// concatenated.
			int id = 0,oldid = 0;

			while (rsCols.getNextRow()) {
				id = rsCols.getColumnInt(1);
				if (oldid == 0) {
					oldid = id;
				}
				if (id != oldid) {
					table.append(",").append("\n");
					table.append("\t\t");
					oldid = id;
				}
				table.append(rsCols.getColumnString(2));
			}
			// Blanks the comma of the final ",\n" left by a column or a key constraint. For
			// example, "c int not null,\n" becomes "c int not null \n". A check constraint's text
			// ends without a comma and is left as is.
			if (table.charAt(table.length() - 2) == ',') {
				table.setCharAt(table.length() - 2, ' ');
			}
            // Closes the column and constraint list opened after the table name.
            table.append(")");
		} catch (SQLException e) {
			new DDLBaseException("U58", e, 2, this._name);
		} catch (Exception e) {
			new DDLBaseException("U59", e, "INTERNAL_ERROR", 1);
		}

		return table.toString();

	}

	/**
	 * This helper method is invoked to return part 2 of the complete create table statement.
	 * This comprises the portions of statement which are common to proxy and non-proxy
	 * tables.
	 *
	 * @param conn The ASConnection instance representing the connection to the ASE
	 * @return      A string containing part 2 of the CREATE TABLE statement
	 *
	 */
	private String getCreateTableCommonDefinitionPart2(ASConnection conn) {
		StringBuffer table = new StringBuffer();

		try {
			// Starts with any independent key text, then appends placement, cache, permission and
			// binding batches in a fixed order.
			table.append(this._independentKeys);


			// Servers below 15 (compared as strings) get a separate alter table partition batch
			// built from the count in params[10], instead of a partition clause.
			if (conn.getServerVersion().compareTo("15") < 0) {
				if (this._number_of_partitions > 0) {
					table.append("alter").append(" ").append("table").append(" ").append(this.enQuoteToken(this._tableName)).append(" ").append("partition").append(" ").append(this._number_of_partitions).append("\n")
					             .append("go ").append("\n").append("\n");
				}
			}

			// Rows of sysindexes with indid 255 for this table become sp_placeobject calls. Each
			// call places owner.table.indexname on the segment that row uses.
			String object_to_segment = "SELECT I.name,S.name FROM {0}..sysindexes I, {0}..syssegments S WHERE I.id = {1} " +
			                           "AND I.segment = S.segment AND I.indid=255";
			String params5[] = {this._dbName, this._tableID};
			String queryObjtoSeg = ASQueryParser.parseQuery(object_to_segment, params5);
			ASResultSet rs5 = new ASResultSet(conn);
			rs5.open(queryObjtoSeg, "PLACE_OBJECT_OF_TABLE_QUERY");


			// One sp_placeobject batch is written per row, and several rows yield several batches.
			while (rs5.getNextRow()) {
				table.append("sp_placeobject '");
				table.append(rs5.getColumnString(2));
				table.append("', '");
				table.append(this._ownerName);
				table.append(".");
				table.append(this.enQuoteToken(this._tableName));
				table.append(".");
				table.append(rs5.getColumnString(1));
				table.append("'").append("\n").append("go ").append("\n").append("\n");
			}
			rs5.close();

			// Cache bindings of the table (class 3, attribute 0) become sp_bindcache calls with
			// the cache name, database and table.
			String queryCacheTab = "SELECT char_value,object_type FROM {0}..sysattributes WHERE class=3 AND attribute=0 AND object= {1} AND object_info1 IN (null,255)";
			String params6[] = {this._dbName, this._tableID};
			String qBindingTables = ASQueryParser.parseQuery(queryCacheTab, params6);
			rs5.open(qBindingTables, "CACHE_BINDINGS_OF_TABLE_QUERY");
			String as;

			while (rs5.getNextRow()) {
				table.append("sp_bindcache").append(" '");
				table.append(rs5.getColumnString(1));
				table.append("', '");
				table.append(this._dbName);
				table.append("', '");
				table.append(this.enQuoteToken(this._tableName));

				as = "'" + "text only" + "'";
				// Rows whose object_type is "T" get no fourth argument. Any other type adds ",
				// 'text only'" after the table name.
				table.append("'");
				as = rs5.getColumnString(2).equals("T") ? "" : ", " + as;
				table.append(as);

				table.append("\n").append("go ").append("\n").append("\n");
			}

			// Permissions are appended after placement and cache bindings, and before the queued
			// rule and default bindings.
			table.append(Permission.getPermissions(this._dbName, this._ownerName, this.enQuoteToken(this._tableName), this._tableID, conn));

			if (rs5 != null) {
				rs5.close();
				rs5 = null;
			}

			// Flushes the sp_bindefault and sp_bindrule batches queued while Part1 walked the
			// columns.
			table.append(this._sBindings);


			/*Write the CACHE STRATEGY OF THE TABLE*/
			if (isPrefetchSet(this._indexStatus2)) {
				// Table-level strategies use the table's own index status2 from params[12] and an
				// empty column name, so the call targets 'table only'.
				table.append(getPrefetchDDL(this._dbName, this._ownerName, this._tableName, ""));
			}
			if (isMRUSet(this._indexStatus2)) {
				table.append(getMRUDDL(this._dbName, this._ownerName, this._tableName, ""));
			}
			// Constraint strategies were gathered by getPrimaryAndUniqueConstraints during Part1,
			// so Part1 must have run before this line.
			table.append(this._cacheStrategyConstraints);
			// Ends the owner context set by SETUSR at the top of the script.
			table.append("\n").append("setuser").append("\n").append("go ").append("\n");
			// Closes the quoted_identifier on that the header may have emitted, using the same
			// flag.
			table.append(this._bIsQuotedIdentifierOn ? "set quoted_identifier off\ngo \n\n" : "");

		} catch (SQLException e) {
			new DDLBaseException("U60", e, 2, this._name);
		} catch (Exception e) {
			new DDLBaseException("U61", e, "INTERNAL_ERROR", 1);
		}
		return table.toString();
	}


	private String formatToken(String token) {
		// Pads with trailing spaces up to 31 characters. "id" gains 29 spaces, and a name of 31 or
		// more characters is returned unchanged.
		int maxLen = 31;
		int i;

		for (i = token.length(); i < maxLen; i++)
			token += " ";

		return token;
	}


    /**
     * Used where a name must sit inside a single-quoted literal.
     */
    private String unEnQuoteToken(String token){
    	try {
	    	int pos = token.indexOf("\"");
			int posend = token.lastIndexOf("\"");
			// Only a name that both starts and ends with a double quote is changed. Its quotes are
			// stripped and single quotes are doubled, so "a'b" in double quotes becomes a''b.
			if((pos == 0) && (posend == token.length()-1)){
				token = this.doubleQuotes(token.substring(1,token.length()-1),'\'');
			}
    	} catch (Exception e) {
			new DDLBaseException("U62", e, "INTERNAL_ERROR", 1);
		}

 		return token;
	}

	/**
	 * Rewrites a double-quoted name so that its inner quotes are doubled, and turns on the
	 * quoted-identifier flag as a side effect. Unquoted names come back unchanged and leave the
	 * flag as it was.
	 */
	private String enQuoteToken(String token) {
		String unquotedToken = token;

		if (token.startsWith("\"")) {
			this._bIsQuotedIdentifierOn = true;

			// Drops the first and last characters on the assumption that the name both starts and
			// ends with a quote.
			token = token.substring(1, token.length() - 1);
			String quoted = "\"";

			int pos = -1;
			// Double every embedded quote character
			while ((pos = token.indexOf('\"')) != -1) {
				// Each pass copies up to and including the next quote and adds a second one. For
				// the inner text a"b, the result is "a""b".
				quoted += token.substring(0, pos + 1) + "\"";

				token = token.substring(pos + 1);
			}

			quoted += token + "\"";
			unquotedToken = quoted;
		}

		return unquotedToken;
	}

	private String enQuoteCol(String col) {
		// These two identity column names are wrapped in double quotes and turn on the flag. Every
		// other name goes through enQuoteToken.
		if (col.equals("SYB_IDENTITY_COL") || col.equals("OMNI_IDENTITY_COL")) {
			this._bIsQuotedIdentifierOn = true;
			col = "\"" + col + "\"";
		} else {
			col = this.enQuoteToken(col);
		}

		return col;
	}

	/**
	 * Doubles every occurrence of delim. With delim ' the name O'x becomes O''x, and a token
	 * without delim comes back as is.
	 */
	private String doubleQuotes(String token, char delim) {
		String quoted = "";
		int pos = -1;
		try {
			// Splits at each delim and appends it twice, leaving the rest to be scanned on the
			// next pass.
			while ((pos = token.indexOf(delim)) != -1) {
				quoted += token.substring(0, pos) + delim + delim;
				token = token.substring(pos + 1);
			}

			quoted += token;
		} catch (Exception e) {
			new DDLBaseException("U63", e, "INTERNAL_ERROR", 1);
		}
		return quoted;
	}

	/**
	 * A helper method that adds the Triggers instance managed by this UserTableContainer
	 * object to its collection of children objects.
	 */
	public void addTriggersToTable() {
		// Trigger children are given this table as their parent and loaded through the thread pool
		// of the parent meta container. That requires _parent to be a UserTableMetaContainer.
		DDLBaseContainer trigger = new CompiledObjectContainer(this, this._ddlGlobalParameters);
		trigger.setType("TR");
		// The cast to UserTableMetaContainer fails with a ClassCastException if this table was
		// created under any other kind of parent.
		trigger.load(((UserTableMetaContainer)this._parent)._threadPool);
		
		// The child is kept in _children so that open calls generateDDLs for it after this table's
		// own text.
		this._children.addElement(trigger);
		trigger = null;
	}

	/**
	 * A helper method that adds the ForeignKeyConstraints instance managed by this
	 * UserTableContainer object to its collection of children objects.
	 */
	public void addForeignKeyConstraintsToTable() {
		// Foreign key children are set up the same way: typed "RI", loaded through the parent meta
		// container's pool, then added to _children.
		DDLBaseContainer fk = new ReferentialIntegrityContainer(this, this._ddlGlobalParameters);
		fk.setType("RI");
		fk.load(((UserTableMetaContainer)this._parent)._threadPool);
		this._children.addElement(fk);
		fk = null;
	}

	/**
	 * Adds a logical key child of type "LK", loaded through the parent meta container's thread
	 * pool.
	 */
	public void addLogicalKeysToTable() {
		DDLBaseContainer ds = new LogicalKeyContainer(this, this._ddlGlobalParameters);
		ds.setType("LK");
		ds.load(((UserTableMetaContainer)this._parent)._threadPool);

		this._children.addElement(ds);
		ds = null;
	}

	/**
	 * A helper method that adds the Indexes instance managed by this
	 * UserTableContainer object to its collection of children objects.
	 */
	public void addIndexesToTable() {
		// Adds the index child of type "I", loaded through the parent meta container's thread
		// pool.
		DDLBaseContainer indexes = new IndexContainer(this, this._ddlGlobalParameters);
		indexes.setType("I");
		indexes.load(((UserTableMetaContainer)this._parent)._threadPool);
		this._children.addElement(indexes);
		indexes = null;
	}

	/**
	 * Registers the dependent objects of the user table as children and returns the
	 * create table DDL of the user table.
	 * @param conn The ASConnection instance representing the connection to the ASE
	 * @return     The DDL String
	 */
	public String getIndependentDDL( ASConnection conn ) {

  		// Filter codes decide what is generated. "%" suppresses every child and the partition
  		// clause, while PC, I, TR, RI and LK each suppress one part.
  		ArrayList filters = _ddlGlobalParameters.getFilters();
		// Partition state is loaded before the create table text is built, because getPartitionDDL
		// reads it during that build. Proxy tables are excluded.
		if (conn.isPartitionsApplicable()) {
		    if ((this._status & PROXY) != PROXY && !filters.contains("PC") && !filters.contains("%")) {
		    	this._includePartitionDefinition = true;
		    	setPartitionDefinition(conn);
		    }
		}

		// The create table text comes first, so that it writes the once-per-run use before the
		// children do.
		String table = getCreateTableDDL(conn);

        // Children are added only after the table text exists, and open later generates their DDL
        // through generateDDLs.
        if (!filters.contains("I") && !filters.contains("%")) {
			addIndexesToTable();
		}

		// Triggers are skipped when the TR or % filter is present.
		if (!filters.contains("TR") && !filters.contains("%"))
			addTriggersToTable();		
		
		// Foreign key constraints are skipped when the RI or % filter is present.
		if (!filters.contains("RI") && !filters.contains("%"))
			addForeignKeyConstraintsToTable();
		
		// Logical keys are skipped when the LK or % filter is present.
		if (!filters.contains("LK") && !filters.contains("%"))
			addLogicalKeysToTable();

		return table;
	}



	/**
	 * Helper method used to construct constraints representing
	 * primary keys and unique keys
	 * @param conn The ASConnection instance representing the connection to the ASE
	 * @return sb the string containing the constraint clauses
	 */
	public String getPrimaryAndUniqueConstraints(ASConnection conn) {
		// Returns one clause line per primary or unique key index, each ending in "',\n", ready to
		// follow the column list in Part1.
		StringBuffer sb = new StringBuffer();

		// The valid-name suffix from conn is substituted as {2} directly after i.name inside
		// valid_name, matching how KEYS_OF_TABLE_QUERY uses {1}.
		String paramsIndex[] = {this._dbName, this._tableID, conn.getValidNameString()};


		try {
			ASResultSet rsT = new ASResultSet(conn);
			ASResultSet rsCol = new ASResultSet(conn);

			// Selects indexes with indid above 0 and status2 bit 2 set. The selected positions are
			// 1 key count, 2 name, 3 indid, 4 status, 5 status2, 6 fill factor, 7 max rows per
			// page, 8 reserve page gap and 9 segment.
			String cons = "SELECT COLUMNS_COUNT = i.keycnt, INDEX_NAME = CASE WHEN valid_name(i.name {2})=0 THEN ''\"'' + i.name + ''\"'' ELSE i.name END, INDEX_ID = i.indid, STATUS = i.status, STATUS2 = i.status2, FILL_FACTOR = isnull(i.fill_factor,0), MAXROWSPERPAGE = isnull(i.maxrowsperpage,0), RES_PAGE_GAP = isnull(i.res_page_gap,0), SEGMENT_NAME = s.name FROM {0}..sysindexes i, {0}..syssegments s " +
				"WHERE i.segment = s.segment AND i.id = {1} AND i.indid > 0 AND i.status2 & 2 = 2";

			String queryInd = ASQueryParser.parseQuery(cons,paramsIndex);
			rsT.open(queryInd, "PRIMARY_AND_UNIQUE_CONSTRAINTS_OF_TABLE_QUERY");

			while (rsT.getNextRow()) {
	 			boolean isConstraint = false;
				// When status2 bit 8 is clear, the constraint is written with "CONSTRAINT name".
				// Only these named constraints later get cache strategy calls.
				if((rsT.getColumnInt(5) & 8) != 8){
	 				isConstraint = true;
	 				String con = "\t" + "\t" + "CONSTRAINT"+" ";
	 				sb.append(con);
	 				sb.append(this.enQuoteToken(rsT.getColumnString(2)));
	 			}

				// Status bit 2048 selects PRIMARY KEY, and anything else is written as UNIQUE.
				if((rsT.getColumnInt(4) & 2048) == 2048){
					sb.append(" " + "PRIMARY KEY");
				} else {
					sb.append(" " + "UNIQUE");
	
				}

				int max = 0;
				// With indid 1 the loop below reads key positions 1 to keycnt. For example, keycnt
				// 2 gives two columns.
				if (rsT.getColumnInt(3) == 1) {
					sb.append(" CLUSTERED");
					max = rsT.getColumnInt(1)+1;
				} else if (rsT.getColumnInt(3) > 1 ) {
					// With indid above 1 the loop reads positions 1 to keycnt - 1, so keycnt 3
					// gives two columns. CLUSTERED is chosen here when status2 bit 512 or status
					// bit 16 is set.
					max = rsT.getColumnInt(1);
					if (((rsT.getColumnInt(5) & 512) == 512) || ((rsT.getColumnInt(4) & 16) == 16))
						sb.append(" CLUSTERED");
					else
						sb.append(" NONCLUSTERED");
				}

				String paramsIndexCol[];

				sb.append(" ( ");
				// Each key position is fetched with its own INDEX_COL query, and desc is added
				// when INDEX_COLORDER reports descending order.
				for (int j = 1; j < max; j++) {
					// The table is qualified as db.owner.name, with the name as stored, and passed
					// as a literal into INDEX_COL.
					paramsIndexCol = new String[]{this._dbName+"."+this._ownerName+"."+this._tableName, rsT.getColumnString(3), String.valueOf(j), conn.getValidNameString()};

					String queryIndexCol = this.getIndexColQuery(paramsIndexCol);
					rsCol.open(queryIndexCol, "INDEX_COL_PART1+2");

					while (rsCol.getNextRow()){
						sb.append(this.enQuoteCol(rsCol.getColumnString(1)));
						// The sort order is compared in lower case, so any casing of desc is
						// recognised.
						if(rsCol.getColumnString(2).toLowerCase().equals("desc")){
							sb.append(" desc");
						}
						sb.append(", ");
					}
					if (rsCol != null) {
						rsCol.close();
					}
				}


			// Turns the trailing ", " after the last key column into " )". For example, "( a, b, "
			// becomes "( a, b )".
			sb.setCharAt(sb.length() - 2, ' ');
		    sb.setCharAt(sb.length() - 1, ')');

			sb.append(" ");
			// The with clause uses the fillfactor label. The arguments are max rows per page, fill
			// factor and reserve page gap, with no identity gap. For example, (0, 80, 0) gives
			// "with fillfactor = 80".
			sb.append(this.getAttributes(rsT.getColumnInt(7), rsT.getColumnInt(6), rsT.getColumnInt(8), 0, true));
			sb.append(" on "+"'");
			sb.append(rsT.getColumnString(9));
			sb.append("'" + ",").append("\n");
				
			// Cache strategy calls for named constraints are queued into
			// _cacheStrategyConstraints, which Part2 writes after the table-level ones.
			if (isConstraint == true && isPrefetchSet(rsT.getColumnInt(5))) {
			    	_cacheStrategyConstraints.append(getPrefetchDDL(this._dbName, this._ownerName, this._tableName, this.enQuoteToken(rsT.getColumnString(2))));
			}
			if (isConstraint == true && isMRUSet(rsT.getColumnInt(5))) {
						_cacheStrategyConstraints.append(getMRUDDL(this._dbName, this._ownerName, this._tableName, this.enQuoteToken(rsT.getColumnString(2))));
			}
			}

			if (rsT != null) {
				rsT.close();
			}
		} catch (SQLException e) {
			new DDLBaseException("U68", e, 2, this._name);
		} catch (Exception e) {
			new DDLBaseException("U69", e, "INTERNAL_ERROR", 1);
		}
		return sb.toString();
	}

	@Override
	public void open(ASConnection conn) {
		// The shared use and setuser strings must be set before getIndependentDDL, whose headers
		// embed them.
		setStrings(conn);
		this._ddlString = getIndependentDDL( conn );
		if (this._ddlString == null) {
			new DDLBaseException("U70", "TABLE_NOTFOUND_ERROR", 2, this._name);
		}

		// Children were registered inside getIndependentDDL. With none, only the thread pool
		// status is updated.
		if (this._children.size() > 0)
			 generateDDLs();
		else
			setThreadPoolStatus();
		writeProgressInfoToLog(this._tableType,this._name);
	}

	private void setStrings(ASConnection conn) {
		// Both strings are static, so this call changes them for every instance that reads them
		// afterwards.
		UserTableContainer.USEDB = ASQueryParser.parseQuery("use {0}", new String[]{_dbName});
		UserTableContainer.SETUSR = ASQueryParser.parseQuery("setuser ''{0}''",new String[]{_ownerName});

		// The query is assembled from three parseQuery calls, and each call substitutes only its
		// own placeholders. In this first part {1} is the valid-name suffix, while in the last
		// part {1} is the table id.
		this.KEYS_OF_TABLE_QUERY = ASQueryParser.parseQuery("SELECT type, " +
				"TABLE1_NAME = CASE WHEN valid_name(object_name(id,db_id(''{0}'')) {1})=0 THEN ''\"'' + object_name(id,db_id(''{0}'')) + ''\"'' ELSE object_name(id,db_id(''{0}'')) END, " +
				"TABLE2_NAME = CASE WHEN valid_name(object_name(depid,db_id(''{0}'')) {1})=0 THEN ''\"'' + object_name(depid,db_id(''{0}'')) + ''\"'' ELSE object_name(depid,db_id(''{0}'')) END, " +
				"COL1_NAME = col_name(id,key1,db_id(''{0}'')), " +
				"COL2_NAME = col_name(id,key2,db_id(''{0}'')), " +
				"COL3_NAME = col_name(id,key3,db_id(''{0}'')), " +
				"COL4_NAME = col_name(id,key4,db_id(''{0}'')), " ,new String[]{_dbName, conn.getValidNameString()});

		// The middle part needs only the database name, for COL5 to COL8 and DEP1 to DEP6.
		KEYS_OF_TABLE_QUERY += ASQueryParser.parseQuery("COL5_NAME = col_name(id,key5,db_id(''{0}'')), " +
				"COL6_NAME = col_name(id,key6,db_id(''{0}'')), " +
				"COL7_NAME = col_name(id,key7,db_id(''{0}'')), " +
				"COL8_NAME = col_name(id,key8,db_id(''{0}'')), " +
				"DEP1_NAME = col_name(depid,depkey1,db_id(''{0}'')), " +
				"DEP2_NAME = col_name(depid,depkey2,db_id(''{0}'')), " +
				"DEP3_NAME = col_name(depid,depkey3,db_id(''{0}'')), " +
				"DEP4_NAME = col_name(depid,depkey4,db_id(''{0}'')), " +
				"DEP5_NAME = col_name(depid,depkey5,db_id(''{0}'')), " +
				"DEP6_NAME = col_name(depid,depkey6,db_id(''{0}'')), "
				,new String[]{_dbName});

		// The final part ends the select list with DEP7 and DEP8, then adds the FROM clause,
		// restricted to this table's id in syskeys.
		KEYS_OF_TABLE_QUERY +=ASQueryParser.parseQuery("DEP7_NAME = col_name(depid,depkey7,db_id(''{0}'')), " +
							"DEP8_NAME = col_name(depid,depkey8,db_id(''{0}'')) " +
							"FROM {0}..syskeys WHERE id={1}"
							,new String[]{_dbName,this._tableID});
	}

	/**
	 * params holds the qualified table, index id, key position and the valid_name suffix. The
	 * second select column gives the key's sort order.
	 */
	private String getIndexColQuery(String[] params) {
		// The column name comes back wrapped in double quotes when valid_name reports it as not a
		// plain identifier.
		String cons = "select COL_NAME "+     "= CASE WHEN valid_name(INDEX_COL(''{0}'', {1}, {2} ){3})=0 THEN ''\"'' "
			+ "+" + " INDEX_COL(''{0}'', {1}, {2} ) " +
		    "+" +
		    " ''\"'' ELSE INDEX_COL(''{0}'', {1}, {2} ) END, ";
		// The first part is substituted alone, so {3} here is placed straight after the INDEX_COL
		// call inside valid_name.
		cons = ASQueryParser.parseQuery(cons, params);
		// The sort order part reuses the same params, and only {0} to {2} occur in it.
		cons += ASQueryParser.parseQuery("INDEX_COLORDER(''{0}'',{1},{2})", params);
		return cons;
	}

	/**
	 * This is a public helper method used to construct the "with" clause for create table
	 * and alter table statements.
	 * @param max_rows_per_page
	 * @param exp_row_size
	 * @param res_page_gap
	 * @param identity_gap
	 * @param fillfact_exp  true to label the second value "fillfactor" instead of "exp_row_size"
	 *
	 */
	public String getAttributes(int max_rows_per_page,int exp_row_size,int res_page_gap, int identity_gap, boolean fillfact_exp) {
		StringBuffer table = new StringBuffer();

		// The label of the second value depends on the caller. Tables use exp_row_size, and key
		// constraints pass true to get fillfactor.
		String fillfact = "fillfactor";
		String expval = "exp_row_size";
		String expvalue = "";
		if (fillfact_exp) 
			expvalue = fillfact;
		else
			expvalue = expval;

		// The nested branches emit the non-zero values in a fixed order: max_rows_per_page, the
		// second value, reservepagegap, identity_gap. They are joined by ", " after a single
		// "with". If all four are zero, the result is an empty string.
		if (max_rows_per_page != 0) {
			if (exp_row_size != 0) {
				if (res_page_gap != 0) {
					if (identity_gap !=0) {
						table.append("with" + " " + "max_rows_per_page = " + max_rows_per_page);
						table.append(", " + expvalue + " = " + exp_row_size);
						table.append(", " + "reservepagegap" + " = " +res_page_gap);
						table.append(", " + "identity_gap" + " = " + identity_gap);
					} else {
						
						table.append("with" + " " + "max_rows_per_page = " + max_rows_per_page);
						table.append(", " + expvalue + " = " + exp_row_size);
						table.append(", " + "reservepagegap" + " = " +res_page_gap);
					}
				} else {
					if (identity_gap !=0) {
						table.append("with" + " " + "max_rows_per_page = " + max_rows_per_page);
						table.append(", " + expvalue + " = " + exp_row_size);
						table.append(", " + "identity_gap" + " = " + identity_gap);
					} else {
						table.append("with" + " " + "max_rows_per_page = " + max_rows_per_page);
						table.append(", " + expvalue + " = " + exp_row_size);
					}

				}
			} else { // exp_row_size = 0
				if (res_page_gap != 0) {
					if (identity_gap !=0) {
						table.append("with" + " " + "max_rows_per_page = " + max_rows_per_page);
						table.append(", " + "reservepagegap" + " = " +res_page_gap);
						table.append(", " + "identity_gap" + " = " + identity_gap);
					} else {
						table.append("with" + " " + "max_rows_per_page = " + max_rows_per_page);
						table.append(", " + "reservepagegap" + " = " +res_page_gap);
					}
				} else {
					if (identity_gap !=0) {
						table.append("with" + " " + "max_rows_per_page = " + max_rows_per_page);
						table.append(", " + "identity_gap" + " = " + identity_gap);
					} else {
						table.append("with" + " " + "max_rows_per_page = " + max_rows_per_page);
					}
				}
			}
		} else {
			// max_rows_per_page = 0
			if (exp_row_size != 0) {
				if (res_page_gap != 0) {
					if (identity_gap !=0) {
						table.append("with" + " " + expvalue + " = " + exp_row_size);
						table.append(", " + "reservepagegap" + " = " +res_page_gap);
						table.append(", " + "identity_gap" + " = " + identity_gap);
					} else {
						table.append("with" + " " + expvalue + " = " + exp_row_size);
						table.append(", " + "reservepagegap" + " = " +res_page_gap);
					}
				} else {
					if (identity_gap !=0) {
						table.append("with" + " " + expvalue + " = " + exp_row_size);
						table.append(", " + "identity_gap" + " = " + identity_gap);
					} else {
						table.append("with" + " " + expvalue + " = " + exp_row_size);
					}

				}
			} else { //exp_row_size = 0

				if (res_page_gap != 0) {
					if (identity_gap !=0) {
						table.append("with" + " " + "reservepagegap" + " = " +res_page_gap);
						table.append(", " + "identity_gap" + " = " + identity_gap);
					} else {
						table.append("with" + " " + "reservepagegap" + " = " +res_page_gap);
					}
				} else {
					if (identity_gap !=0) {
						table.append("with" + " " + "identity_gap" + " = " + identity_gap);
					} else {
					 // no attributes for the table
					}
				}
			}
		}
		return table.toString();
	}
	
	
    /**
     * Adds the transfer table option when _sysstat3 has bit 32768 set. It is joined to an existing
     * with clause, or starts one when there is none.
     */
    private String getITAttribute(String table) {
    	StringBuffer sb = new StringBuffer();
    	if ((_sysstat3 & 32768) == 32768) {
			String str1 = "with transfer table on";
			String str2 = ", transfer table on";
			// The attribute text is searched for "with" in lower case. For example, "with
			// exp_row_size = 200" becomes "with exp_row_size = 200, transfer table on", while
			// empty text gives "with transfer table on".
			if (table.toLowerCase().indexOf("with") != -1)		   
			    sb.append(str2);
			else
			    sb.append(str1);
    	}
		return sb.toString();
   	}

	/**
	 * This helper method is invoked to set the partition definition if the ASE
	 * is partitions-enabled and if the table itself has been partitioned. The
	 * final value is stored in a class-level variable.
	 *
	 * @param conn     The ASConnection instance representing the connection to the ASE
	 *
	 */
	private void setPartitionDefinition(ASConnection conn) {
		// The strategy must be known first, because it decides whether columns are read and which
		// spec builder runs.
		setPartitionStrategy(conn);
		// Round-robin partitioning has no key columns, so the column step is skipped and
		// _partitionColumns stays empty.
		if (!_partitionStrategy.equals(ROUND_ROBIN)) {
			setPartitionColumns(conn);
		}
		setPartitionSpec(conn);
	}

	/**
	 * This helper method is invoked to set the partitioning strategy for this table. This
	 * value is stored in a class-level variable.
	 *
	 * @param conn     The ASConnection instance representing the connection to the ASE
	 *
	 */
	private void setPartitionStrategy(ASConnection conn) {
		String query = "";
		try {
			ASResultSet rs_partition_no = new ASResultSet(conn);
			String partitionStrategyQuery;
			// Counts syspartitions rows with indid below 2 and looks up the partition type name in
			// spt_values, falling back to 'roundrobin' when there is no match.
			partitionStrategyQuery = "select" + " " + "number" + " " + "=" + " " + "(" + "select count(*) from {0}.dbo.syspartitions p " +
		                                 " where p.id = o.id and p.indid < 2 ), partition_type = isnull((select v.name from master.dbo.spt_values v where v.type = ''PN'' and v.number = i.partitiontype), ''roundrobin'') " +
		                                 "from {0}.dbo.sysobjects o, {0}.dbo.sysindexes i where  o.id = {1} and i.id = o.id and i.indid <2 ";

			query = ASQueryParser.parseQuery(partitionStrategyQuery, new String[]{_dbName, _tableID});

			rs_partition_no.open(query, "PARTITION_NO_TYPE_INFO");
			// Only the first row is used. If there is none, the strategy stays empty and the count
			// stays 0.
			if (rs_partition_no.getNextRow()) {
				this._partitionStrategy = rs_partition_no.getColumnString("partition_type");
				this._noPartitions = Integer.parseInt(rs_partition_no.getColumnString("number"));
			}
		} catch (SQLException e) {
			new DDLBaseException("U68", e, 2, this._name);
		} catch (Exception e) {
			new DDLBaseException("U69", e, "INTERNAL_ERROR", 1);
		}
	}

	/**
	 * This helper method is invoked to set the partition columns for this table. This
	 * value is stored in a class-level variable.
	 *
	 * @param conn     The ASConnection instance representing the connection to the ASE
	 *
	 */
	private void setPartitionColumns(ASConnection conn) {

		try {
			ASResultSet rs_partition_info = new ASResultSet(conn);
			// Lists the partition key columns from syspartitionkeys for the data row (indid 0), in
			// key position order, with their type names.
			String colInfo = "select " + "column_name = c.name, column_type = isnull(x.xtname, isnull(get_xtypename(c.xtype,c.xdbid), t.name)) from {0}.dbo.syscolumns c, {0}.dbo.sysxtypes x, {0}.dbo.systypes t, {0}.dbo.syspartitionkeys p " +
                "where c.id = {1} and c.xtype *= x.xtid and c.usertype *= t.usertype " +
                "and p.id = {1} and c.colid = p.colid and p.indid = 0 " +
                "order by p.position";

			String colInfoQuery = ASQueryParser.parseQuery(colInfo, new String[]{_dbName, this._tableID});

			rs_partition_info.open(colInfoQuery, "PARTITION_COL_INFO");
			// Names are joined with ", ". For example, columns a and b give "a, b, " before the
			// wrap below.
			while (rs_partition_info.getNextRow()) {
				this._partitionColumns.append(rs_partition_info.getColumnString("column_name")).append(", ");
			}
			// Strips the final ", " and wraps the list, so "a, b, " becomes "(a, b)". An empty
			// list stays empty.
			if (!this._partitionColumns.toString().equals("")) {
				this._partitionColumns = new StringBuffer("(" + this._partitionColumns.substring(0, this._partitionColumns.length() - 2) + ")");
			}
		} catch (SQLException e) {
			new DDLBaseException("U71", e, 2, this._name);
		} catch (Exception e) {
			new DDLBaseException("U72", e, "INTERNAL_ERROR", 1);
		}
	}

	/**
	 * This helper method is invoked to set the partition specification for this table. This
	 * value is stored in a class-level variable.
	 *
	 * @param conn     The ASConnection instance representing the connection to the ASE
	 *
	 */
	private void setPartitionSpec(ASConnection conn) {
		// Hash and round-robin share one spec builder. Every other strategy, including an empty
		// one, goes to the range or list builder.
		if (_partitionStrategy.equals(HASH) || _partitionStrategy.equals(ROUND_ROBIN)) {
			setRoundHashSpec(conn);
		} else {
			setRangeListSpec(conn);
		}
	}

	/**
	 * This helper method is used to set the partition specification in the case where the
	 * partitioning strategy for the table is hash or round-robin.
	 *
	 * @param conn     The ASConnection instance representing the connection to the ASE
	 *
	 */
	private void setRoundHashSpec(ASConnection conn) {
		try {
			ASResultSet rs_partition_name = new ASResultSet(conn);
			String roundHashPartQuery;
			String queryLabel;

			String[] args = {_dbName, _tableID};

			// The hash query joins sysindexes on indid 0, while the round-robin query accepts
			// indid below 2. Both order partitions by partition id.
			if (_partitionStrategy.equals(HASH)) {
				roundHashPartQuery = "select partition_name = case when p.indid = 1 then p.cdataptnname else p.name end, segment = s.name, partition_id = isnull(p.partitionid,0), condition_id = i.conditionid, status = isnull(p.status,0) from {0}.dbo.syspartitions p, {0}.dbo.sysindexes i, {0}.dbo.syssegments s where i.id = p.id and i.id = {1} and p.indid < 2 and i.indid = 0 and s.segment = p.segment  and i.conditionid is not null and p.name like ''%'' order by p.partitionid";
				queryLabel = "SELECT_HASH_PARTITIONS";
			} else {
				roundHashPartQuery = "select partition_name = case when p.indid = 1 then p.cdataptnname else p.name end, segment = s.name, partition_id = isnull(p.partitionid,0), condition_id = i.conditionid, status = isnull(p.status,0) from {0}.dbo.syspartitions p, {0}.dbo.sysindexes i, {0}.dbo.syssegments s where i.id = p.id and i.id = {1} and p.indid < 2 and i.indid < 2 and s.segment = p.segment  and i.conditionid is not null and p.name like ''%'' order by p.partitionid";
				queryLabel = "SELECT_ROUND_PARTITIONS";
			}
			String query1 = ASQueryParser.parseQuery(roundHashPartQuery, args);
			rs_partition_name.open(query1, queryLabel);
			boolean firstRun = false;

			String partitionName;
			while (rs_partition_name.getNextRow()) {
				partitionName = rs_partition_name.getColumnString("partition_name");
				// Only the first partition's name is tested, and the result is applied to every
				// partition of the table.
				if (firstRun == false) {
					_partitionUserDefined = isPartitionUserDefined(partitionName, rs_partition_name.getColumnString("partition_id"));
					firstRun = true;
				}
				// User-named partitions are written as "name on 'segment'". System-named ones list
				// only the segment.
				if (_partitionUserDefined) {
					_partitionSpec.append(rs_partition_name.getColumnString("partition_name")).append(" ").append("on").append(" ");
				}
				_partitionSpec.append("'").append(rs_partition_name.getColumnString("segment")).append("', ");
			}

			// Strips the trailing ", " and wraps the list. For example, "'s1', 's2', " becomes
			// "('s1', 's2')".
			if (!_partitionSpec.toString().equals("")) {
				_partitionSpec = new StringBuffer("(" + _partitionSpec.substring(0, _partitionSpec.length() - 2) + ")");
			}
		} catch (SQLException e) {
			new DDLBaseException("U73", e, 2, this._name);
		} catch (Exception e) {
			new DDLBaseException("U74", e, "INTERNAL_ERROR", 1);
		}
	}

	/**
	 * This helper method is used to set the partition specification in the case where the
	 * partitioning strategy for the table is range or list.
	 * 
	 * @param conn     The ASConnection instance representing the connection to the ASE
	 * 
	 */
	private void setRangeListSpec(ASConnection conn) {
		try {
			ASResultSet rs_partition_name = new ASResultSet(conn);

			String rangeListQuery;
			// Reads each partition's condition text from syscomments together with its segment,
			// ordered by the comment number so that the partition order is kept.
			rangeListQuery = "select partition_name = case when p.indid = 1 then p.cdataptnname else p.name end, segment = s.name, condition = c.text, status = isnull(p.status,0), partition_id = isnull(p.partitionid,0) from {0}.dbo.syspartitions p, {0}.dbo.sysindexes i, {0}.dbo.syssegments s, {0}.dbo.syscomments c where c.partitionid = p.partitionid and c.id = i.conditionid and i.id = p.id and i.id = {1} and p.indid < 2 and i.indid = 0 and s.segment = p.segment  and i.conditionid is not null and p.name like ''%'' order by c.number";

			String query1 = ASQueryParser.parseQuery(rangeListQuery, new String[]{_dbName, _tableID});

			rs_partition_name.open(query1, "SELECT_RANGE_LIST_PARTITIONS");

			String partitionName, on;
			on = "on";
			while (rs_partition_name.getNextRow()) {
				partitionName = rs_partition_name.getColumnString("partition_name");
				// Unlike the hash builder, naming is decided per partition here, so system-named
				// and user-named partitions can be mixed.
				if (isPartitionUserDefined(partitionName, rs_partition_name.getColumnString("partition_id"))) {
					_partitionSpec.append("\t").append(partitionName).append(" ");
				}
				_partitionSpec.append(rs_partition_name.getColumnString("condition")).append(" ").append(on).append(" ");
				_partitionSpec.append("'").append(rs_partition_name.getColumnString("segment")).append("', ").append("\n");
			}

			// Each entry ends in ", " plus a newline. Dropping the last three characters removes
			// the final separator before the list is wrapped in parentheses on their own lines.
			if (!_partitionSpec.toString().equals("")) {
				_partitionSpec = new StringBuffer("(").append("\n").append(_partitionSpec.substring(0, _partitionSpec.length() - 3)).append("\n").append(")");
			}
		} catch (SQLException e) {
			new DDLBaseException("U75", e, 2, this._name);
		} catch (Exception e) {
			new DDLBaseException("U76", e, "INTERNAL_ERROR", 1);
		}
	}

	/**
	 * This helper method is used to determine whether a given partition name has been
	 * user-defined or not.
	 *
	 * @param partitionName   the name of the partition
	 * @param partitionID     the identifier of the partition
	 * @return                boolean (true if user-defined, false otherwise)
	 *
	 */
	private boolean isPartitionUserDefined(String partitionName, String partitionID) {
		// A name that contains the partition id as text counts as system generated. For example,
		// the name p_1234 with id 1234 returns false, while the name sales with the same id
		// returns true.
		return (partitionName.indexOf(partitionID) != -1) ? false : true;
	}

	/**
	 * This helper method is used to verify whether a given parameter "status2" above has
	 * the desired bit "IDX_STATUS2_PREFETCH" set or not.
	 *
	 * @param status2   the Status2 parameter above
	 * @return         boolean (true if set, false otherwise)
	 *
	 */
	public static boolean isPrefetchSet(int status2) {
		// For example, status2 48 has both bit 16 and bit 32, so both the prefetch and the MRU
		// checks return true.
		if ((status2 & IDX_STATUS2_PREFETCH) == IDX_STATUS2_PREFETCH) {
			return true;
		}
		return false;
	}

	/**
	 * This helper method is used to verify whether a given parameter "status2" above has
	 * the desired bit "IDX_STATUS2_MRU" set or not.
	 *
	 * @param status2   the Status2 parameter above
	 * @return         boolean (true if set, false otherwise)
	 *
	 */
	public static boolean isMRUSet(int status2) {
		if ((status2 & IDX_STATUS2_MRU) == IDX_STATUS2_MRU) {
			return true;
		}
		return false;
	}

	/**
	 * This method returns the "prefetch" cache strategy DDL for a given column.
	 *
	 * @param dbName     the name of the database to which the target object belongs
	 * @param ownerName  the owner of the target object
	 * @param tableName  the name of the target object
	 * @param colName    the name of the column for which the binding DDL is required;
	 *                   if empty, the "table only" keyword is used instead
	 * @return           the "prefetch" cache strategy DDL
	 *
	 */
	public static String getPrefetchDDL(String dbName,
	String ownerName, String tableName, String colName) {
		// Produces, for example, "sp_cachestrategy db, 'owner.t', 'table only', prefetch, 'off'"
		// followed by a go batch. A non-empty column name is inserted as given, with no quotes
		// added.
		StringBuffer sb = new StringBuffer();
		sb.append("sp_cachestrategy").append(" ").append(dbName).append(", '").append(ownerName).append(".").append(tableName).append("', ");
		// An empty column name targets the table itself through the 'table only' keyword.
		if (colName.equals("")) {
			sb.append("'").append("table only").append("'");
		} else {
			sb.append(colName);
		}

		sb.append(", ").append("prefetch").append(", '").append("off").append("'");
		sb.append("\n").append("go ").append("\n").append("\n");
		return sb.toString();

	}

	/**
	 * This method returns the "MRU" cache strategy DDL for a given column.
	 *
	 * @param dbName     the name of the database to which the target object belongs
	 * @param ownerName  the owner of the target object
	 * @param tableName  the name of the target object
	 * @param colName    the name of the column for which the binding DDL is required;
	 *                   if empty, the "table only" keyword is used instead
	 * @return           the "MRU" cache strategy DDL
	 *
	 */
	public static String getMRUDDL(String dbName,
	String ownerName, String tableName,String colName) {
		// Builds the same call as getPrefetchDDL, with mru as the strategy.
		StringBuffer sb = new StringBuffer();

		sb.append("sp_cachestrategy").append(" ").append(dbName).append(", '").append(ownerName).append(".")
		             .append(tableName).append("', ");
		if (colName.equals("")) {
			sb.append("'").append("table only").append("'");
		} else {
			sb.append(colName);
		}
		// Both strategies are written with the 'off' setting. The callers emit these calls only
		// when the matching status2 bit is set.
		sb.append(", ").append("mru").append(", '").append("off").append("'");
		sb.append("\n").append("go ").append("\n").append("\n");
		return sb.toString();

	}
}
