/*
 * Builds the DDL script that recreates one index, starting from a row of catalog values and
 * filling in the rest with further catalog queries over an ASConnection. open() is the only entry
 * point and the order of its steps matters. It first fills the fields and derives option flags
 * from the status words, taking database, table and owner from the parent container when there is
 * one. It then queries the key columns, the bound cache and, if wanted, the local partition
 * layout, and finally calls generateDDL. That method reads all of this state and stores the script
 * in _ddlString. _setQuotedIdentifierOn is shared state: the load methods, setIndexColumns and
 * enQuoteToken can set it, and generateDDL reads it to wrap the script in quoted_identifier
 * on/off.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.container.IndexContainer;
import com.sybase.ddlgen.container.UserTableContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.SQLException;
import java.util.ArrayList;

//***************************************************************************************************************************************************************
// Class definition 'IndexItem' Member variables section
//***************************************************************************************************************************************************************
public class IndexItem extends DDLBaseItem
{
/**
 * Positions of the values inside the _columns row; DBNAME, TABLE_NAME and OWNER_NAME are read only
 * by load(), since loadFromParent() takes those three from the parent container.
 */
private final static int DBNAME = 0;
private final static int TABLE_NAME = 1;
private final static int INDEX_NAME = 2;
private final static int INDEX_ID = 3;
private final static int STATUS = 4;
private final static int OWNER_NAME = 5;
private final static int KEY_COUNT = 6;
private final static int MAX_ROWS_PER_PAGE =7;
private final static int FILL_FACTOR = 8;
private final static int RES_PAGE_GAP = 9;
private final static int SEGMENT = 10;
private final static int STATUS2 = 11;

private String  _dbName = "";
private String _tableName = "";
private long _indexID = 0;
private String _tableOwner = "";
private int _indexStatus = 0;
private int _indexStatus2 =0;
/**
 * One entry per key column, in key order, each possibly carrying a " DESC" suffix or a functional
 * expression; built by setIndexColumns and read by generateDDL.
 */
private String [] _indexColumns;
private String  _cacheName = "";
/**
 * Parsed from KEY_COUNT, then reduced by one in setIndexColumns for every index id other than 1
 * before it sizes _indexColumns.
 */
private int _colKeyCnt = 0;
private int _maxRowsPerPage = 0;
private int _reservePageGap =0;
private int _fillFactor = 0;
private String _segment = "";
/**
 * Raw catalog row handed to the constructor and indexed by the position constants above; numeric
 * slots may be blank, which leaves the matching field at 0.
 */
private String[] _columns; 
/**
 * Stays empty unless setPartitionDefinition finds a local index; generateDDL appends it only when
 * it is non-empty.
 */
private StringBuffer _partitionDefinition = new StringBuffer();

private boolean _ignoreDuplicateKeys = false;
private boolean _abortDuplicateRows = false;
private boolean _isClustered  = false;
private boolean _isUnique = false;
private boolean _allowDuplicateRows = false;
private boolean _isSorted = false;
private boolean _setQuotedIdentifierOn = false;  //used to set 'set quoted_identifier' if object name include spaces

/**
 * Masks tested against _indexStatus; 64 is bit 0x40 and 512 is bit 0x200.
 * IDX_STATUS2_DATA_CLUSTERED is tested against _indexStatus2 instead.
 */
private int IDX_STATUS_IGNORE_DUPKEYS = 0x01;
private int IDX_STATUS_ABORT_DUPROWS = 0x04;
private int IDX_STATUS_CLUSTERED = 0x0010;
private int IDX_STATUS_UNIQUE = 0x02;
private int IDX_STATUS_ALLOW_DUPROWS = 64;
private int IDX_STATUS_SORTED = 512;
private int IDX_STATUS2_DATA_CLUSTERED = 512;
/**
 * Bit in syscolumns.status3 that marks a key column as a functional expression, checked in
 * getColNameExpression.
 */
private final static int COL_STATUS3_FUNC_EXPRESSION = 0x01;
/**
 * PT_LOCAL_STATUS is tested against sysindexes.status3 and PT_NAME_DEFINED against
 * syspartitions.status, both in setPartitionDefinition.
 */
private final static int PT_LOCAL_STATUS = 8;
private final static int PT_NAME_DEFINED = 4;
/**
 * Set by open() only; when false, setPartitionDefinition is never called and no partition clause
 * is written.
 */
private boolean _includePartitionDefinition = false;
    
//***************************************************************************************************************************************************************
// End member variables section
//***************************************************************************************************************************************************************
    
//    ------------------------------------------------------------------------------------------------------------------------------------------------------------    
// CONSTRUCTORS
//    ------------------------------------------------------------------------------------------------------------------------------------------------------------    
	public IndexItem()
	{
        super();
    }
        /**
         * CONSTRUCTOR - IndexItem
         * @param  columns -  an array of String which has required column values for an index
         * @param  container -  the index container
         */
	public IndexItem( String [] columns, DDLBaseContainer container)
	{
        super();
        // open() casts _parent to IndexContainer, so the container passed here must be one or
        // open() fails with a ClassCastException.
        _parent=container;
	_columns = columns;
    }
    
//    ------------------------------------------------------------------------------------------------------------------------------------------------------------    
// PUBLIC METHODS
//    ------------------------------------------------------------------------------------------------------------------------------------------------------------    
    public void open(ASConnection asc) throws DDLBaseException
    {
        // With a parent table container the item reads database, table and owner from it;
        // otherwise all values come from the _columns row.
        if (((IndexContainer)_parent).getParentContainer() != null)
            loadFromParent ();
        else
        load ();
        
        // Must run after loading, because the column queries use _dbName, _tableOwner, _tableName,
        // _indexID and _colKeyCnt.
        _indexColumns = setIndexColumns(asc);
        setCache (asc); 
        // A partition clause is generated only if the filter list holds neither "PC" nor "%", and
        // the connection also reports partitions as applicable.
        ArrayList allFilters = _parent.getDDLGlobalParameters().getFilters();
        if ((!allFilters.contains("PC")) && (!allFilters.contains("%")))           
            _includePartitionDefinition = true;
      
        if (_includePartitionDefinition && (asc.isPartitionsApplicable()))
            setPartitionDefinition(asc); 
        // Runs last so the script sees every field filled above, including the cache name and
        // partition text.
        _ddlString = generateDDL ();
    
    }
 
//    ------------------------------------------------------------------------------------------------------------------------------------------------------------    
// INDEX LOAD METHODS
//    ------------------------------------------------------------------------------------------------------------------------------------------------------------    
      private void loadFromParent () throws DDLBaseException
    {
        _name = _columns[INDEX_NAME];
        if (_name.equals (""))
            new DDLBaseException ("I51", "INDEX_NAME_NULL_ERROR", 2);
        // On this path a name needs quoted_identifier when it contains a double-quote character,
        // whereas load() looks for a space.
        if (_name.indexOf('\"')!=-1)
            _setQuotedIdentifierOn = true;
        
       // The DBNAME, TABLE_NAME and OWNER_NAME slots of _columns are ignored here in favour of the
       // parent container's values.
       _dbName = ((IndexContainer)_parent).getParentContainer().getDBName();
        if (_dbName.equals (""))
             new DDLBaseException ("I52", "INDEX_DB_NAME_NULL_ERROR", 2, _name);
     
        _tableName = ((IndexContainer)_parent).getParentContainer().getTableName();
        if (_tableName.equals (""))
             new DDLBaseException ("I53", "INDEX_TABLE_NAME_NULL_ERROR", 2, _dbName + "." + _name);
         if (_tableName.indexOf('\"')!=-1)
            _setQuotedIdentifierOn = true;
   
        // Unlike the other numeric slots, INDEX_ID has no blank check: an empty or non-numeric
        // value throws NumberFormatException out of open().
        _indexID   = (new Long (_columns[INDEX_ID].trim())).longValue() ;
        if (_indexID == 0)
             new DDLBaseException ("I54", "INDEX_ID_NULL_ERROR", 2,  _dbName + "." + _tableName + "." + _name);

        // Blank status or count slots keep the field's initial 0, so no option derived from them
        // is emitted.
        String status1 = _columns[STATUS].trim();
        if (!status1.equals(""))
            _indexStatus = (new Integer(status1)).intValue(); 
        
        String status2 = _columns[STATUS2].trim();
        if (!status2.equals(""))
            _indexStatus2 = (new Integer(status2)).intValue(); 
     
        _tableOwner = ((IndexContainer)_parent).getParentContainer().getOwnerName();
         if (_tableOwner.equals (""))
              new DDLBaseException ("I55", "INDEX_TABLE_OWNER_NAME_NULL_ERROR", 2, _dbName + "." + _tableName + "." + _name);
        
         String colCnt = _columns[KEY_COUNT].trim();
         if (!colCnt.equals(""))
             _colKeyCnt = (new Integer(colCnt)).intValue(); 
         
          String maxPerPage = _columns[MAX_ROWS_PER_PAGE].trim();
         if (!maxPerPage.equals(""))
             _maxRowsPerPage = (new Integer(maxPerPage)).intValue(); 
         
                    
         String fill = _columns[FILL_FACTOR].trim();
         if (!fill.equals(""))
             _fillFactor = (new Integer(fill)).intValue(); 
         
        String gap = _columns[RES_PAGE_GAP].trim();
         if (!gap.equals(""))
             _reservePageGap = (new Integer(gap)).intValue(); 
     
        // Kept untrimmed; generateDDL compares it with "default" exactly, so a padded value would
        // still produce an on clause.
        _segment = _columns[SEGMENT];
        
        // setClustered and setUnique must run before allowDuplicateRows, which reads _isClustered
        // and _isUnique. Each flag is only ever switched on, never reset.
        ignoreDuplicateKeys();
        abortDuplicateRows();
        setClustered(); 
        setUnique();
        setSorted();
        allowDuplicateRows();
    }
    
      
//--------------------------------------------------------------------------------

      /**
     * MÉTHODE - loads index from params passed into item, from Index container. 
     *      * used when wanted to open an item that is not already  tied to an
     * invisible parent container.
     */ 
    private void load () throws DDLBaseException
    {
        // Same steps as loadFromParent, except that names come from the row itself and a space in
        // the index, database or table name turns on quoted_identifier.
        _name = _columns[INDEX_NAME];
        if (_name.equals (""))
            new DDLBaseException ("I56", "INDEX_NAME_NULL_ERROR", 2);
        if (_name.indexOf(" ")!=-1)
            _setQuotedIdentifierOn = true;

        _dbName = _columns[DBNAME];
        if (_dbName.equals (""))
            new DDLBaseException ("I57", "INDEX_DB_NAME_NULL_ERROR", 2, _name);
        if (_dbName.indexOf(" ")!=-1)
            _setQuotedIdentifierOn = true;

        _tableName = _columns[TABLE_NAME];
        if (_tableName.equals (""))
             new DDLBaseException ("I58", "INDEX_TABLE_NAME_NULL_ERROR", 2, _dbName + "." + _name);
        if (_tableName.indexOf(" ")!=-1)
            _setQuotedIdentifierOn = true;

        // As in loadFromParent, a blank or non-numeric INDEX_ID throws NumberFormatException.
        _indexID   = (new Long (_columns[INDEX_ID].trim())).longValue() ;
        if (_indexID == 0)
             new DDLBaseException ("I59", "INDEX_ID_NULL_ERROR", 2,  _dbName + "." + _tableName + "." + _name);

        String status1 = _columns[STATUS].trim();
        if (!status1.equals(""))
            _indexStatus = (new Integer(status1)).intValue(); 

        String status2 = _columns[STATUS2].trim();
        if (!status2.equals(""))
            _indexStatus2 = (new Integer(status2)).intValue(); 


        _tableOwner = _columns[OWNER_NAME];
         if (_tableOwner.equals (""))
              new DDLBaseException ("I60", "INDEX_TABLE_OWNER_NAME_NULL_ERROR", 2, _dbName + "." + _tableName + "." + _name);
        
         String colCnt = _columns[KEY_COUNT].trim();
         if (!colCnt.equals(""))
             _colKeyCnt = (new Integer(colCnt)).intValue(); 
         
          String maxPerPage = _columns[MAX_ROWS_PER_PAGE].trim();
         if (!maxPerPage.equals(""))
             _maxRowsPerPage = (new Integer(maxPerPage)).intValue(); 
         
                    
         String fill = _columns[FILL_FACTOR].trim();
         if (!fill.equals(""))
             _fillFactor = (new Integer(fill)).intValue(); 
         
        String gap = _columns[RES_PAGE_GAP].trim();
         if (!gap.equals(""))
             _reservePageGap = (new Integer(gap)).intValue(); 
     
        _segment = _columns[SEGMENT];
        ignoreDuplicateKeys();
        abortDuplicateRows();
        setClustered(); 
        setUnique();
        setSorted();
         allowDuplicateRows();
    }
     
        // ------------------------------------------------------------------------------------------------------------------------------------------------------------
// INCLUDE SORTED_DATA/ALLOW_DUP_ROWS/ IGNORE_DUP_KEYS/IGNOR_DUP ROW
  //    ------------------------------------------------------------------------------------------------------------------------------------------------------------    
        /**
         * 
         * MÉTHODE -- sets ignoreDuplicateKey to true if apporpriate status bit is set
         */ 
    private void ignoreDuplicateKeys ()
    {
        // Example: a status of 0x13 (19) sets this flag through bit 0x01, and later _isUnique
        // through 0x02 and _isClustered through 0x10.
        if ((_indexStatus & IDX_STATUS_IGNORE_DUPKEYS) !=0)
        _ignoreDuplicateKeys = true;
    }
        /**
         * 
         * MÉTHODE -- sets abortDuplicateRows to true if apporpriate status bit is set
         */ 
    private void abortDuplicateRows ()
    {
          if ((_indexStatus & IDX_STATUS_ABORT_DUPROWS) != 0)
            _abortDuplicateRows = true;
    }
    
    private void allowDuplicateRows()
    {
    // A non-unique clustered index with id above 1 also gets allow_dup_row. Example: status 0,
    // status2 512 and index id 2 make the index clustered through status2, not unique, id > 1, so
    // the flag is set.
    if  (((_indexStatus & IDX_STATUS_ALLOW_DUPROWS ) != 0) || ((!_isUnique) && (_isClustered) && (_indexID > 1)))
        _allowDuplicateRows = true;
    }
     
    /**
         * 
         * MÉTHODE  --sets _isClustered to true if clustered bit is set in status field
         */ 
    private void setClustered ()
    {
     // Either the classic clustered bit in status or the data-clustered bit 512 in status2 marks
     // the index as clustered.
     if (((_indexStatus & IDX_STATUS_CLUSTERED) != 0) || ((_indexStatus2 & IDX_STATUS2_DATA_CLUSTERED)!=0))
            _isClustered = true;
    }
    /**
         * 
         * MÉTHODE  --sets _isUnique to true if unique bit is set in status field
         */ 
    private void setUnique()
    {
        if ((_indexStatus & IDX_STATUS_UNIQUE)!= 0)
            _isUnique = true;
    }
    
        /**
         * 
         * MÉTHODE  --sets _isSorted  to true if sorted_data bit is set in status field
         */ 
    private void setSorted()
    {
        if ((_indexStatus & IDX_STATUS_SORTED) != 0)
            _isSorted = true;
    }
    
  // ------------------------------------------------------------------------------------------------------------------------------------------------------------
  //    CACHE
  //----------------------------------------------------------------------------------------------------
  //    ------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void setCache (ASConnection asc )
    {
        try
        {
           // Looks up the cache bound to this index in sysattributes. The row must have object
           // type 'I', object_info1 equal to the index id, and the object id of the escaped
           // db.owner.table name; only placeholders {0}, {2} and {4} are used.
           ASResultSet resultSet = new ASResultSet(asc);
           String [] sql =new String[]
           {
               _dbName, _tableName, String.valueOf(_indexID), _tableOwner,
               escapeQuotes(_dbName + "." + _tableOwner + "." + _tableName)
           };
           
            if ( resultSet != null)
            {
                resultSet.open(ASQueryParser.parseQuery("select char_value " +
                            "FROM {0}..sysattributes b, {0}..sysobjects c " +
                            "WHERE c.id = b.object AND b.object_info1 = {2} AND c.id in (Select object_id(''{4}''))  " +
                            "AND object_type = ''I''", sql),"CACHE_QUERY");
              
                // When several rows come back the last one wins; with no rows _cacheName stays ""
                // and generateDDL emits no sp_bindcache.
                while (resultSet.getNextRow())
                {
                    String [] cache = resultSet.getColumnsAsArray();        
                    _cacheName = cache[0];
                }
                resultSet.close();
            }
        }
        catch (SQLException sqlE)
        {
            // Query errors are wrapped here and not rethrown, so open() continues with whatever
            // cache name was read so far.
            new DDLBaseException ("I61", sqlE,  2, _dbName + "." + _tableOwner + "." + _tableName + "." + _name);
        }
        catch (Exception e)
        {
            new DDLBaseException ("I62", e, "INTERNAL_ERROR", 1);
        }

         
}
// ------------------------------------------------------------------------------------------------------------------------------------------------------------
  //    INDEX COLUMNS
  //----------------------------------------------------------------------------------------------------
   // ------------------------------------------------------------------------------------------------------------------------------------------------------------
   
   private String [] setIndexColumns (ASConnection asc) throws DDLBaseException
   {
                
        
 /* the following sets up the index columns portion of the create index statement:
  * one entry per key column, with " DESC" appended for descending columns.
  */
      
       if (_indexID != 1)
           _colKeyCnt --;
  
       // One query is run per key position, re-using a single result set; the array length follows
       // the adjusted key count. Example: KEY_COUNT 3 with index id 2 gives 2 positions; a count
       // of 0 with an id other than 1 gives -1, and the array creation throws outside the try.
       ASResultSet resultSet = new ASResultSet(asc);
       String [] indexColumnsArray= new String[_colKeyCnt];        
        try  
            {
                for (int i=0; i<_colKeyCnt;i++)
                {
                    // Placeholders: {0} is the escaped db.owner.table name, {1} the index id, {2}
                    // the 1-based key position, and {3} a string from the connection that is
                    // placed right after INDEX_COL inside the valid_name call.
                    String [] sql =
                    {
                        escapeQuotes(_dbName+"."+_tableOwner+"."+_tableName), String.valueOf(_indexID), String.valueOf(i+1), asc.getValidNameString()                                  
                    };
                    
                    // INDEX_COL gives the column name at this position; when valid_name returns 0
                    // the name comes back wrapped in double quotes.
                    String parsedSql = ASQueryParser.parseQuery("select COL_NAME = CASE WHEN valid_name(INDEX_COL(''{0}'', {1}, {2} ){3})=0 THEN ''\"'' + INDEX_COL(''{0}'', {1}, {2} ) + ''\"'' ELSE INDEX_COL(''{0}'', {1}, {2} ) END, ", 
                        sql);
                    // Built as a separate template and joined to part 1, which already ends with a
                    // comma, giving a two-column select of name and sort order.
                    String parsedSqlPart2 = ASQueryParser.parseQuery( "INDEX_COLORDER(''{0}'',{1},{2})", sql);
                  
                    parsedSql = parsedSql +parsedSqlPart2;
                            if (resultSet != null)
                            {
                                resultSet.open(parsedSql, "INDEX_COL_PART1+2");
                                while (resultSet.getNextRow())
                                {
                                    String [] col = resultSet.getColumnsAsArray();
                                    // Only "DESC" is written out; any other order value leaves the
                                    // column name bare, which the server reads as ascending.
                                    String colOrder = col[1];
                                    // On servers that record functional index keys, the name may
                                    // be replaced here by the key's expression text.
                                    String indexCol = getColNameExpression(col[0], asc);
                                    if (colOrder.equals("DESC"))
                                    	indexColumnsArray[i] = indexCol + " " + colOrder;
                                    else
                                    	indexColumnsArray[i] = indexCol;
                                    // the query quotes a name that is no valid identifier
                                    if (col[0].startsWith("\""))
                                        _setQuotedIdentifierOn = true;
                                }
                            }
                }
        }
        catch (SQLException sqlE)
        {
            new DDLBaseException ("I63", sqlE,  2, _dbName + "." + _tableOwner + "." + _tableName + "." + _name);
        }
        catch (Exception e)
        {
            new DDLBaseException ("I64", e, "INTERNAL_ERROR", 1);
        }

		 if (resultSet != null)
    		resultSet = null;

        // a key position that gave no column leaves no index to write
        for (int i = 0; i < indexColumnsArray.length; i++)
            if (indexColumnsArray[i] == null)
                throw new DDLBaseException ("I69", "ERROR_OCCURED_IN_INDEX", 2, _dbName + "." + _tableOwner + "." + _tableName + "." + _name);

    // At this point every slot is non-null, because any empty position has already thrown I69.
    return indexColumnsArray;
}


    
//    ------------------------------------------------------------------------------------------------------------------------------------------------------------    
//PRIVATE METHODS GET INDEX COLUMN NAMES FROM FUNCTIONAL INDEXES  FUNCTIONAL INDEXES 
//    ------------------------------------------------------------------------------------------------------------------------------------------------------------    
       private String getColNameExpression (String name,  ASConnection asc)
       {
        try
        {
            // The version is compared as a string, so for example "12.5.4" sorts below "15" and
            // returns the name without any query.
            if (asc.getServerVersion().compareTo("15") < 0)
                  return name;
            ASResultSet rs = new ASResultSet(asc);
            String [] sql =new String[]
            {
                _dbName,  _tableOwner, _tableName, escapeQuotes(name),
                escapeQuotes(_dbName + "." + _tableOwner + "." + _tableName)
            };
            
            // Reads status3 and computedcol for the column with this name in the target table; {1}
            // and {2} are not used by this template.
            rs.open(ASQueryParser.parseQuery("select isnull(status3,0),computedcol from {0}.dbo.syscolumns " +
                        " where name = ''{3}'' and id = object_id(''{4}'')", sql),"INDEX_COL_STATUS3");
                      
            boolean functionalIndex = false;
            String [] col = null;
          
            while (rs.getNextRow() )
            {
                col = rs.getColumnsAsArray();     
                 // A row whose status3 lacks bit 0x01 is skipped, so only columns marked as
                 // functional expressions set functionalIndex.
                 if (col[0].equals("0") && col[0].equals("") ||  ((new Integer(col[0]).intValue() & COL_STATUS3_FUNC_EXPRESSION)<=0))
                    continue;
                functionalIndex = true; 
            }
            if (functionalIndex == false)
                return name;
         
            // col holds the last row read, and its computedcol value is the syscomments id whose
            // text replaces the name.
            name = getFunctionalIndexExpression(asc,col[1]);
          }
        catch (SQLException sqlE)
        {
            // On any error the name as it stood at that moment is returned, so the key falls back
            // to the plain column name.
            new DDLBaseException ("I65", sqlE,  2, _dbName + "." + _tableOwner + "." + _tableName + "." + _name);
        }
        catch (Exception e)
        {
            new DDLBaseException ("I66", e, "INTERNAL_ERROR", 1);
        }
            return name;
       }
            
  private String getFunctionalIndexExpression( ASConnection asc, String computedID)
  {
      // Joins the text rows of the computed column in the order they are returned; each non-empty
      // row is trimmed first and rows are joined with no separator.
      String expression = "";
        try
        {
            ASResultSet rs = new ASResultSet(asc);
               
            rs.open(ASQueryParser.parseQuery("select text from {0}.dbo.syscomments where id = {1}", new String [] {_dbName, computedID}),"COL_EXPRESSION");
            int cnt = 0;
            
            while(rs.getNextRow() )
            {     
                cnt ++;
                String [] col = rs.getColumnsAsArray();
                String exp= col[0];
                if  (!exp.equals(""))
                {
                    exp = exp.trim();
                    // Only the first row carries the column definition head, so only it is cut
                    // down to the text after the first "AS".
                    if (cnt == 1)
                    {
                        int index =exp.indexOf("AS");
                        exp = exp.substring(index + 2).trim();
                    }
               
                String token = "MATERIALIZED";
                String upperExp = exp.toUpperCase();
                // A trailing MATERIALIZED keyword, and a NOT word right before it, are cut off.
                int indexOfMaterializedValue=upperExp.lastIndexOf(token);
                if (indexOfMaterializedValue != -1)
                {
                    exp = exp.substring(0, indexOfMaterializedValue).trim();
                    // Example: "price * 2 NOT MATERIALIZED" is cut to "price * 2 NOT" at the token
                    // and then to "price * 2".
                    if (exp.toUpperCase().matches("(?s).*\\sNOT"))
                        exp = exp.substring(0, exp.length() - 3).trim();
                }
                }
                expression = expression + exp;
            }
        }
        catch (SQLException sqlE)
        {
            new DDLBaseException ("I67", sqlE,  2, _dbName + "." + _tableOwner + "." + _tableName + "." + _name);
        }
        catch (Exception e)
        {
            new DDLBaseException ("I68", e, "INTERNAL_ERROR", 1);
        }
      
          return expression;
   }
  
   /**
    * Doubles every single quote so a name can sit inside a quoted SQL literal; example: o'x
    * becomes o''x. A null value throws NullPointerException.
    */
   private static String escapeQuotes(String value)
   {
	   StringBuffer buf = new StringBuffer(value.length());
	   for (int i = 0; i < value.length(); i++)
	   {
		   char c = value.charAt(i);
		   if (c == '\'')
			   buf.append('\'');
		   buf.append(c);
	   }
	   return buf.toString();
   }

   /**
    * Tokens that do not start with a double quote are returned as they are. A token that does
    * start with one has its first and last characters removed, each inner double quote doubled,
    * and the whole re-wrapped in quotes. It also switches on quoted_identifier. Example: "a"b"
    * becomes "a""b".
    */
   private String enQuoteToken(String token)
   {
	   String ret = token;

	   if(token.startsWith("\""))
	   {
		   _setQuotedIdentifierOn = true;

		   // embedded '"' characters are doubled
		   String tokenStart = "\"";
		   int index;

		   //Get the underlying token.
		   token = token.substring(1,token.length()-1);
		   while((index = token.indexOf('\"')) != -1)
		   {
			   // Copies text up to and including the inner quote, then adds one more quote, so
			   // each embedded quote is doubled.
			   tokenStart = tokenStart + token.substring(0,index+1) + "\"";
			   token = token.substring(index+1);
		   }

		   ret = tokenStart + token + "\"";
	   }
	   return ret;
   }
   
    // ------------------------------------------------------------------------------------------------------------------------------------------------------------
    //    PARTITION
    //----------------------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------------------------------------------------------------------------------

      private void setPartitionDefinition (ASConnection asc)   
      {
        
        try
        {
            // Joins syspartitions, sysindexes and syssegments for this table and an index whose
            // name matches {3} with LIKE. Rows come back sorted by partition name, the data
            // partition name being used for index id 1.
            ASResultSet rs = new ASResultSet(asc);
              String [] sql =new String[]
              {
                  _dbName,_tableOwner, _tableName,escapeQuotes(_name),
                  escapeQuotes(_dbName + "." + _tableOwner + "." + _tableName)
              };
               rs.open(
                      ASQueryParser.parseQuery(
			"select partition_name = case when p.indid = 1 then p.cdataptnname else p.name end, " +
			"segment = s.name," +
			"status3 = isnull(i.status3,0), " +
			"status = isnull(p.status,0) " +
			"from {0}.dbo.syspartitions p, " + 
			"{0}.dbo.sysindexes i, " +
			"{0}.dbo.syssegments s " +
			"where i.id = p.id " +
			"and i.id = object_id(''{4}'') " +
			"and p.indid >0 " + 
			"and i.indid< 255 " +
			"and i.indid = p.indid " +
			"and s.segment = p.segment  " +
			"and i.conditionid is not null " +
			"and p.name like ''%'' " +
			"and i.name like ''{3}'' order by 1",
			sql), "SELECT_INDEX_PARTITIONS");
            // Declared outside the loop so that, after it, it holds the status3 of the last row,
            // which decides the "local index" prefix.
            int local_status =0;            
            while (rs.getNextRow())
            {
                  String status3 = rs.getColumnString("status3");           
                  local_status = Integer.parseInt(status3);
                  boolean local = ((local_status & PT_LOCAL_STATUS)!=0) ? true: false;                 
                  boolean definedByName=false;
                  if (local)
                  {
                    String ptStatus = rs.getColumnString("status");
                    definedByName = ((Integer.parseInt(ptStatus) & PT_NAME_DEFINED)!=0) ? true: false;
                  }
                  // Only partitions of a local index whose name was given explicitly are listed,
                  // each as "name on 'segment', ".
                  if ((local) && definedByName)                 
                       _partitionDefinition.append(rs.getColumnString("partition_name")).append(" ").append("on").append(" ").append("\'").append(rs.getColumnString("segment")).append("\'").append(", ");
               
              }
            // Drops the trailing ", " left by the last entry. Example: "p1 on 's1', p2 on 's2', "
            // becomes "p1 on 's1', p2 on 's2'".
            if (!_partitionDefinition.toString().equals(""))
                    _partitionDefinition = new StringBuffer (_partitionDefinition.substring(0, _partitionDefinition.length()-2));
            // A local index gets the prefix even when no partition was named, leaving just "local
            // index ".
            if ((local_status & PT_LOCAL_STATUS) != 0)
                _partitionDefinition   =new StringBuffer ("local index " + _partitionDefinition.toString());
        }
        catch (SQLException sqlE)
        {
            new DDLBaseException ("I69", sqlE,  2, _dbName + "." + _tableOwner + "." + _tableName + "." + _name);
        }
        catch (Exception e)
        {
            new DDLBaseException ("I70", e, "INTERNAL_ERROR", 1);
        }
    }
   
     
//    ------------------------------------------------------------------------------------------------------------------------------------------------------------    
// GENERATE DDL - MÉTHODE  --creates the create index string.
//    ------------------------------------------------------------------------------------------------------------------------------------------------------------    
    public String[] getIfExistsParameters()
    {
        // Four values in fixed order: database, owner, an existence query, and a drop statement of
        // the form "drop index table.index". The existence query is built only when the parent
        // container has no parent of its own, and is null otherwise.
        return new String[]
        {
            _dbName, _tableOwner, _parent.getParent() == null ?ASQueryParser.parseQuery("SELECT 1 FROM sysindexes i, sysobjects o, sysusers u WHERE " +
            		                             " o.id = i.id AND o.uid = u.uid " +
            		                             "AND i.name = ''{0}'' AND u.name = ''{1}'' AND o.name = ''{2}''",
            		                             new String [] {escapeQuotes(_name), escapeQuotes(_tableOwner), escapeQuotes(_tableName)}):null,
            ASQueryParser.parseQuery("drop index {0}",new String[]{_tableName+"."+_name})            
        };
    }


    public String generateDDL ()
    {
        // Assembly order: optional quoted_identifier on; then the create index statement with its
        // column list, with-options, duplicate-row option, segment and partition clauses, closed
        // by go. After it come the fill factor, cache binding, prefetch and MRU calls, and finally
        // quoted_identifier off.
        boolean fillFactorSet = false;
        StringBuffer ddl = new StringBuffer ();
        if (_setQuotedIdentifierOn)
             ddl.append("set quoted_identifier on").append("\n").append("go ").append("\n\n");
       
    // The create index string is composed of the following parts:
       
        ddl.append("create ");
    // IF statement tests Unique bit in status column to see if all values in index must be unique
        if ( _isUnique)
            ddl.append("unique").append(" ");
    // IF statement tests clustered bit in status column to see how the index will be stored
        if  (_isClustered)
            ddl.append("clustered").append(" ");
        else
            ddl.append("nonclustered").append(" ");

       //adds index name 
        ddl.append("index").append(" ").append(_name).append(" ");
         ddl.append("\n");
     //adds the database name, table owner name and table name to the create index string
        ddl.append("on").append(" ");
        ddl.append(_dbName);
        ddl.append(".");
        ddl.append(_tableOwner).append(".");
        // Only the table name goes through enQuoteToken; the database and owner names are written
        // as stored.
        ddl.append(enQuoteToken(_tableName));
        
     //adds the index columns to the create index string
        ddl.append("(");
                    
        // Each key column also goes through enQuoteToken, which can switch on
        // _setQuotedIdentifierOn at this late point.
        for (int i=0; i<_indexColumns.length; i++)
		{
            String col = enQuoteToken(_indexColumns[i]);
			ddl.append(col);
            if ( i != _indexColumns.length - 1)
                ddl.append(", ");
        }
        ddl.append(")\n");  
         
     /* The following section creates an index with extra options (status bits are the best test for the options)
      * If extra options are specified, the "with" statement following the index columns.
      */
        boolean withAdded = false;
        // The fill factor does not open a with clause; it is set later with sp_chgattribute.
        // Example: max rows 10 plus ignore_dup_key gives "with max_rows_per_page=10 ,
        // ignore_dup_key " followed by a newline.
        if (_ignoreDuplicateKeys || _abortDuplicateRows
            || _allowDuplicateRows || _maxRowsPerPage!=0
            || _reservePageGap!=0)
        {
            ddl.append("with ");
            withAdded = true;
        }
        
        boolean needComma = false;
        // The fill factor is only recorded here and is emitted after the first go.
        if (_fillFactor !=0)
        	fillFactorSet = true;;
                        
         if (_maxRowsPerPage !=0)
        {
            if (needComma)
                ddl.append(", ");
            ddl.append("max_rows_per_page").append("=").append(_maxRowsPerPage)
                .append(" ");
                 needComma = true;
        }     
       
        if (_reservePageGap != 0)
        {
            if (needComma)
                ddl.append(", ");
            ddl.append("reservepagegap").append("=").append(_reservePageGap)
                .append(" ");
                needComma = true;
        }  
       //adds ignore_dup_key if appropriate status bit set
        
        if (_ignoreDuplicateKeys)
        {
            if (needComma)
                ddl.append(", ");

            ddl.append("ignore_dup_key").append(" ");
            needComma = true;
        }
         if (withAdded)
		 {
			 ddl.append("\n");
		 }
     
        //adds allow_dup_row or ignore_dup_row if appropriate status bit set
        boolean needNewLine = false;
        // allow_dup_row takes precedence, so at most one of the two duplicate-row options is
        // written. It follows the with line, after a comma only if an earlier option was written.
        if (_allowDuplicateRows)
        {
            if (needComma)
                ddl.append(", ");
            ddl.append("allow_dup_row").append(" ");
            needNewLine = true;
        }
        else if (_abortDuplicateRows)
        {
            if (needComma)
                ddl.append(", ");    
            ddl.append("ignore_dup_row").append(" ");
              needNewLine = true;
        }
        if (needNewLine)
        {
            ddl.append("\n");
            needNewLine = false;
        }

        //adds an 'on' statement for segments, which is always located at the end of the create index string (if not using default)
         if (!_segment.equals("default"))
        {
            ddl.append("on").append(" ").append("\'").append(_segment).append("\'").append(" ");
            needNewLine = true;
        }
         if (needNewLine)
         {
              ddl.append("\n");
              needNewLine = false;
         }
         

        if  (!_partitionDefinition.toString().equals(""))
        {
              ddl.append(_partitionDefinition.toString());
              needNewLine = true;
        }
        if (needNewLine)
        {
             ddl.append("\n");
             needNewLine = false;
        }
         
        // Ends the create index batch, so the system procedure calls below run as separate
        // batches.
        ddl.append("go ").append("\n\n");
        if (fillFactorSet)
        {
			// Add 'use' statement if prompted for 'use'
			if (_parent.getDDLGlobalParameters().excludeIfExistsDDL() && (!_parent.getDDLGlobalParameters().getIsUseDBAlreadyInUse()))
        	{
                ddl.append("use").append(" ").append(_dbName).append("\n");
                ddl.append("go ").append("\n\n");
                _parent.getDDLGlobalParameters().setIsUseDBAlreadyUsed(true);

            }
            // Example: table t, index i, fill factor 80 gives sp_chgattribute  't.i' ,
            // 'fillfactor' , 80.
            ddl.append("sp_chgattribute").append("  ").append("'").append(_tableName).append(".")
                .append(_name).append("' , ").append("'").append("fillfactor").append("' , ").append(_fillFactor);
            ddl.append("\n").append("go ").append("\n");
            needNewLine = true;
        }
        
        if (needNewLine)
            ddl.append("\n");
        // A binding is written only for a named cache other than "default data cache".
        if (!_cacheName.equals ("default data cache") && (!_cacheName.equals(""))) //exclude default cache and those unnamed
        {
             ddl.append("sp_bindcache ").append(" '").append(_cacheName).append("', '")
                .append(_dbName)
                .append("', '").append(_tableOwner).append(".").append(_tableName).append("', '")
                .append(_name)
                .append("' ");
            ddl.append("\n").append("go ").append("\n\n");
        }
        
        // Prefetch and MRU strategies are read from the status2 bits by UserTableContainer
        // helpers, each with the same one-time "use" handling as the fill factor.
        if (UserTableContainer.isPrefetchSet(_indexStatus2))
        {
			// Add 'use' statement if prompted for 'use'
			if (_parent.getDDLGlobalParameters().excludeIfExistsDDL() &&  (!_parent.getDDLGlobalParameters().getIsUseDBAlreadyInUse()))
        	{
                ddl.append("use").append(" ").append(_dbName).append("\n");
                ddl.append("go ").append("\n\n");
                _parent.getDDLGlobalParameters().setIsUseDBAlreadyUsed(true);
            }
            ddl.append(UserTableContainer.getPrefetchDDL(_dbName, _tableOwner, _tableName, _name));
        }
        if (UserTableContainer.isMRUSet(_indexStatus2))
        {
			// Add 'use' statement if prompted for 'use'
			if (_parent.getDDLGlobalParameters().excludeIfExistsDDL() && (!_parent.getDDLGlobalParameters().getIsUseDBAlreadyInUse()))
        	{
                ddl.append("use").append(" ").append(_dbName).append("\n");
                ddl.append("go ").append("\n\n");
                _parent.getDDLGlobalParameters().setIsUseDBAlreadyUsed(true);
            }
            ddl.append(UserTableContainer.getMRUDDL(_dbName, _tableOwner, _tableName, _name));
        }

        // Closes the quoted_identifier setting. This check reads the flag as it stands after
        // enQuoteToken has run on the table and key columns.
        if (_setQuotedIdentifierOn)
             ddl.append("set quoted_identifier off").append("\n").append("go ").append("\n\n");

        return ddl.toString();

    }


}
