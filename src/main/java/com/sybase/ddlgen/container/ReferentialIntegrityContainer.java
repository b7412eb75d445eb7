/*
 * Collects foreign-key constraints from the server's sysreferences, sysobjects and sysusers tables
 * and turns each one into a ReferentialIntegrityItem child, then has the container generate their
 * DDL. open picks the source by whether a parent exists. With no parent, the requested object name
 * is parsed into database, owner, table and constraint patterns, and the whole database is
 * queried. With a parent, only that table's keys are read. Both paths fill nine-slot String arrays
 * indexed by the constants below and run a second query per row to resolve the referenced table's
 * owner and name. Each item goes to a free pool thread when one exists; otherwise it is opened
 * inline on the same connection.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.ReferentialIntegrityItem;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Container for foreign-key constraints; _parent, _children, _threadPool, _ddlString,
 * _ddlDepString and _ddlGlobalParameters are inherited from DDLBaseContainer.
 */
public class ReferentialIntegrityContainer extends DDLBaseContainer{

    // Indices into the foreign key information arrays
    public static final int DB_NAME                 = 0; 
    /**
     * Slots 0 to 3 also index the four-element array returned by parseForeignKeyName, so their
     * order must stay database, owner, table, constraint.
     */
    public static final int TABLE_OWNER             = 1;
    public static final int TABLE_NAME              = 2;
    public static final int CONSTRAINT_NAME         = 3;  
    public static final int COL_LIST                = 4;  
    /**
     * Slots 5 to 8 describe the referenced side of the key: its database, owner, table and
     * comma-separated column list. PRI_COL_LIST = 8 is why the constraint arrays are allocated
     * with length 9.
     */
    public static final int PRI_DB_NAME             = 5;
    public static final int PRI_TABLE_OWNER         = 6;
    public static final int PRI_TABLE_NAME          = 7;
    public static final int PRI_COL_LIST          = 8;

    /**
     * Initializes the ReferentialIntegrity Container with the parent container.
     * @param parent The parent container.
     */ 
    public ReferentialIntegrityContainer(DDLBaseContainer parent, DDLGlobalParameters ddlGlobalParameters){
        // Runs the no-arg constructor first so _ddlDepString is initialised before the parent and
        // parameters are set.
        this();
        // A null parent makes open treat this as a top-level, database-wide request. A non-null
        // parent must be a UserTableContainer, since getForeignKeyListOfTable casts it.
        _parent=parent;
        setDDLGlobalParameters(ddlGlobalParameters); 
    }
    /** 
     * No-arg constructor
     */ 
    public ReferentialIntegrityContainer(){
        // Starting from an empty string keeps the += in setDependentDDL from putting the text null
        // at the front.
        _ddlDepString="";
    }

    public void open(ASConnection ASConnection){
        Vector constraintList;
        if (_parent == null){
            // Top-level path: the filters come from the global object name, so an empty result is
            // reported as FOREIGNKEYS_NOTFOUND_ERROR with code RI1.
            constraintList=getForeignKeyListOfDB(ASConnection);
            if (constraintList.size() == 0)
                new DDLBaseException("RI1","FOREIGNKEYS_NOTFOUND_ERROR", 2);
        }
        else{
            // Table-level path: an empty list is normal here and raises nothing.
            constraintList = getForeignKeyListOfTable(ASConnection);  
        }

        // Create individual ReferntialIntegrityItems and add them to the child list for this container.
        for (int i=0; i < constraintList.size(); i++){
            String[] strRefIntegrityInfo=(String[]) constraintList .elementAt(i);
            ReferentialIntegrityItem refIntegrityItem=new ReferentialIntegrityItem(strRefIntegrityInfo,this);
            // When the pool has a free thread, the item is handed to it. With none free, the item
            // is opened synchronously on this connection, and the loop waits for that.
            DDLThread freeThread=_threadPool.getFreeThread();
            if (freeThread!=null)
                freeThread.setItem(refIntegrityItem);
            else
                refIntegrityItem.open(ASConnection);
            // The item is added as a child in either case, so _children keeps the query's row
            // order whether or not the item has been opened yet.
            _children.addElement(refIntegrityItem);
        }

        // If this Referential Integrity Container has children then generate its DDL
        // otherwise if this is the top-level container and there are no children then
        // set the DDL status accordingly.
        if (_children.size()> 0){
            // generateDDLs is inherited and runs only when at least one item exists.
            generateDDLs();
        }
        else if (_children.size()== 0 && _parent == null){
            _ddlString="";
            // Top-level with nothing found: the pool status is set and the global status is marked
            // DDL_COMPLETE even though no item was produced.
            setThreadPoolStatus();
            _ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_COMPLETE);
        }
        else
            _ddlString="";
    }
    /**
     * This method receives a String which can either be an individual
     * object (i.e. Table or View) or a set of objects and their 
     * dependents, and adds this String to its own dependent DDL.
     * @param dependentDDL is the DDL of this object and all of its dependents.
     */ 
    public void setDependentDDL(String dependentDDL){
        // Appends rather than replaces, so dependent DDL builds up in the order of the calls.
        _ddlDepString+=dependentDDL; 
    }
    /**
     *  This method parses the name of a foriegn key and returns an array of Strings. The 
     *  name can represent one of four situations.  
     *         1) No constraint name was specified (i.e. "") 
     *         2) Object Name only 
     *         3) Object Owner and Name     
     *         4) DBName, Onwer, Object Name.
     */ 

    public String[] parseForeignKeyName(ASConnection ASConnection){
        // Get the foreign key name in order to parse it.
        String strFKName=_ddlGlobalParameters.getObjectName();
        // Unspecified parts stay "%", which matches any owner, table or constraint in the LIKE
        // clauses of the database-wide query. Indices 0 to 3 line up with DB_NAME through
        // CONSTRAINT_NAME.
        String[] parsedName={"%","%","%","%"};

        // Parts are peeled from the right: constraint, then table, then owner, and whatever
        // remains becomes the database. Example: "db1.dbo.orders.fk_cust" gives db1, dbo, orders,
        // fk_cust; "dbo.orders.fk_cust" gives %, dbo, orders, fk_cust; "orders.fk_cust" gives %,
        // %, orders, fk_cust.
        if (strFKName.indexOf('.') != -1){
            try{
                parsedName[CONSTRAINT_NAME]=strFKName.substring(strFKName.lastIndexOf('.')+1);
                // Ignore likepattern characters
                parsedName[CONSTRAINT_NAME]=DDLBaseContainer.ignorePatternCharacters(parsedName[CONSTRAINT_NAME]);
                // Only the constraint part has a surrounding pair of double quotes stripped; the
                // table, owner and database parts keep any quotes.
                if (parsedName[CONSTRAINT_NAME].startsWith("\"") && parsedName[CONSTRAINT_NAME].endsWith("\""))
                    parsedName[CONSTRAINT_NAME] = parsedName[CONSTRAINT_NAME].substring(1,
                                                            parsedName[CONSTRAINT_NAME].length()-1);
                // Drops the constraint part and its dot so the next lastIndexOf finds the table
                // part.
                strFKName=strFKName.substring(0,strFKName.lastIndexOf('.'));
            }catch(StringIndexOutOfBoundsException sioobe){
                // A substring failure is reported as KEYCONSTRAINTS_NAME_ERROR. The codes RI2, RI3
                // and RI4 tell which peeling stage it came from.
                new DDLBaseException("RI2","KEYCONSTRAINTS_NAME_ERROR",
                                        2,strFKName);
            }
            if (strFKName.indexOf('.') != -1){
                try{
                    parsedName[TABLE_NAME]=strFKName.substring(strFKName.lastIndexOf('.')+1);
                    // Ignore likepattern characters
                    parsedName[TABLE_NAME]=DDLBaseContainer.ignorePatternCharacters(parsedName[TABLE_NAME]);
                    strFKName=strFKName.substring(0,strFKName.lastIndexOf('.'));
                }catch(StringIndexOutOfBoundsException sioobe){
                    new DDLBaseException("RI3","KEYCONSTRAINTS_NAME_ERROR",
                                        2,strFKName);
                }
                if (strFKName.indexOf('.') != -1){
                    try{
                        parsedName[TABLE_OWNER]=strFKName.substring(strFKName.lastIndexOf('.')+1);
                        // Ignore likepattern characters
                        parsedName[TABLE_OWNER]=DDLBaseContainer.ignorePatternCharacters(parsedName[TABLE_OWNER]);
                        strFKName=strFKName.substring(0,strFKName.lastIndexOf('.'));
                        // With three dots, everything left of the owner becomes the database name
                        // as is, without ignorePatternCharacters and including any further dots.
                        parsedName[DB_NAME]=strFKName;
                    }catch(StringIndexOutOfBoundsException sioobe){
                        new DDLBaseException("RI4","KEYCONSTRAINTS_NAME_ERROR",
                                    2,strFKName);
                    }
                }
                else // If the table and owner names were only specified, parse them out
                    parsedName[TABLE_OWNER]=DDLBaseContainer.ignorePatternCharacters(strFKName);
            }
            else // If the constraint, table and owner names were only specified, parse them out
                parsedName[TABLE_NAME]=DDLBaseContainer.ignorePatternCharacters(strFKName);
        }
        else { // Only the constraint name was specified
            // No dot at all: the whole name is a constraint pattern, and table, owner and database
            // stay open.
            parsedName[CONSTRAINT_NAME]=DDLBaseContainer.ignorePatternCharacters(strFKName);
        }

        // Get the database name if it is not already set
        if (parsedName[DB_NAME] == null || parsedName[DB_NAME].equals("%") ){
            // If the database was not set in the ddlGlobalParameters, then set it to the database
            // of the connection.
            parsedName[DB_NAME]=_ddlGlobalParameters.getDatabaseName();
            // Without a four-part name or a global database name, the value from
            // super.getDefaultDatabaseName for this connection is used.
            if (parsedName[DB_NAME] == null){
                String defaultDB=super.getDefaultDatabaseName(ASConnection);
                parsedName[DB_NAME]=defaultDB;
            }
        }
        else if (_ddlGlobalParameters.getDatabaseName()!= null &&          // If a database name has been specified previously...
                                        !parsedName[DB_NAME] .equals(_ddlGlobalParameters.getDatabaseName()) ) // ...and is not the same databse name as the parsed database name, ...
            new DDLBaseException("RI5","PARAMETER_CONFLICT_ERROR",
                                                        2);      // A PARAMETER_CONFLICT error is reported.
        // The returned array has four entries; owner, table and constraint parts that were not
        // given are still "%".
        return parsedName;
    }
    /**
     * This method retrieves all of the foreign key constraints for the database specified
     * in the DDLGlobalParameters. 
     */ 
    public Vector getForeignKeyListOfDB(ASConnection ASConnection){
        // One array is reused for every row. DB_NAME is set once, and the other slots are
        // overwritten per row.
        String[] constraintInfo=new String[9];     // Keeps track of the current foreign key constraint values
        Vector fkConstraintsVect=new Vector();     // Contains all of the foreign key String arrays
        ASResultSet FKResultSet=null;
        ASResultSet ownerResultSet=null;

        String[] parsedName=parseForeignKeyName(ASConnection);
        // Each value goes through quoteLiteral because the template places {1}, {2} and {3} inside
        // quoted string literals, and {0} inside db_id as well as bare as the database qualifier.
        String[] params={quoteLiteral(parsedName[DB_NAME]),quoteLiteral(parsedName[TABLE_OWNER]),
                         quoteLiteral(parsedName[TABLE_NAME]),quoteLiteral(parsedName[CONSTRAINT_NAME])};
        // The database is the same for every row of this query, so it is set once before the loop.
        constraintInfo[DB_NAME]=parsedName[DB_NAME];
        
        try{
            // Query all of the foreign keys which meet the database, table owner, table
            // and constraint name criteria specified in the ddlGlobalParameters.
            FKResultSet = new ASResultSet(ASConnection); 
            ownerResultSet = new ASResultSet(ASConnection); 
            // Select-list layout the loop relies on: columns 0-15 are the foreign-key column
            // names, 16-31 the referenced column names, 32 pmrydbname, 33 reftabid, 34 the
            // constraint name, 35 the owner and 36 the table name. Names that fail valid_name come
            // back wrapped in double quotes.
            String query = ASQueryParser.parseQuery("SELECT " + 
                   "col1 = CASE WHEN valid_name(col_name(tableid,fokey1,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey1,frgndbid) + ''\"'' ELSE col_name(tableid,fokey1,frgndbid) END, " +
                   "col2 = CASE WHEN valid_name(col_name(tableid,fokey2,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey2,frgndbid) + ''\"'' ELSE col_name(tableid,fokey2,frgndbid) END," + 
                   "col3 = CASE WHEN valid_name(col_name(tableid,fokey3,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey3,frgndbid) + ''\"'' ELSE col_name(tableid,fokey3,frgndbid) END," + 
                   "col4 = CASE WHEN valid_name(col_name(tableid,fokey4,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey4,frgndbid) + ''\"'' ELSE col_name(tableid,fokey4,frgndbid) END, " +
                   "col5 = CASE WHEN valid_name(col_name(tableid,fokey5,frgndbid))=0 THEN ''\"''+ col_name(tableid,fokey5,frgndbid) +''\"'' ELSE col_name(tableid,fokey5,frgndbid) END, " +
                   "col6 = CASE WHEN valid_name(col_name(tableid,fokey6,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey6,frgndbid) + ''\"'' ELSE col_name(tableid,fokey6,frgndbid) END," + 
                   "col7 = CASE WHEN valid_name(col_name(tableid,fokey7,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey7,frgndbid) + ''\"'' ELSE col_name(tableid,fokey7,frgndbid) END," + 
                   "col8 = CASE WHEN valid_name(col_name(tableid,fokey8,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey8,frgndbid) + ''\"'' ELSE col_name(tableid,fokey8,frgndbid) END," + 
                   "col9 = CASE WHEN valid_name(col_name(tableid,fokey9,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey9,frgndbid) + ''\"'' ELSE col_name(tableid,fokey9,frgndbid) END," + 
                   "col10 = CASE WHEN valid_name(col_name(tableid,fokey10,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey10,frgndbid) + ''\"'' ELSE col_name(tableid,fokey10,frgndbid) END, " +
                   "col11 = CASE WHEN valid_name(col_name(tableid,fokey11,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey11,frgndbid) + ''\"'' ELSE col_name(tableid,fokey11,frgndbid) END, " +
                   "col12 = CASE WHEN valid_name(col_name(tableid,fokey12,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey12,frgndbid) + ''\"'' ELSE col_name(tableid,fokey12,frgndbid) END, " +
                   "col13 = CASE WHEN valid_name(col_name(tableid,fokey13,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey13,frgndbid) + ''\"'' ELSE col_name(tableid,fokey13,frgndbid) END, " +
                   "col14 = CASE WHEN valid_name(col_name(tableid,fokey14,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey14,frgndbid) + ''\"'' ELSE col_name(tableid,fokey14,frgndbid) END, " +
                   "col15 = CASE WHEN valid_name(col_name(tableid,fokey15,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey15,frgndbid) + ''\"'' ELSE col_name(tableid,fokey15,frgndbid) END, " +
                   "col16 = CASE WHEN valid_name(col_name(tableid,fokey16,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey16,frgndbid) + ''\"'' ELSE col_name(tableid,fokey16,frgndbid) END," +
                   "ref_col1_name = CASE WHEN valid_name(col_name(reftabid,refkey1,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey1,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey1,pmrydbid) END, " +
                   "ref_col2_name = CASE WHEN valid_name(col_name(reftabid,refkey2,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey2,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey2,pmrydbid) END, " +
                   "ref_col3_name = CASE WHEN valid_name(col_name(reftabid,refkey3,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey3,pmrydbid) + ''\"'' ELSE  col_name(reftabid,refkey3,pmrydbid) END," +
                   "ref_col4_name = CASE WHEN valid_name(col_name(reftabid,refkey4,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey4,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey4,pmrydbid) END," +
                   "ref_col5_name = CASE WHEN valid_name(col_name(reftabid,refkey5,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey5,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey5,pmrydbid) END," +
                   "ref_col6_name = CASE WHEN valid_name(col_name(reftabid,refkey6,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey6,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey6,pmrydbid) END," +
                   "ref_col7_name = CASE WHEN valid_name(col_name(reftabid,refkey7,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey7,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey7,pmrydbid) END," +
                   "ref_col8_name = CASE WHEN valid_name(col_name(reftabid,refkey8,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey8,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey8,pmrydbid) END," +
                   "ref_col9_name = CASE WHEN valid_name(col_name(reftabid,refkey9,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey9,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey9,pmrydbid) END," +
                   "ref_col10_name = CASE WHEN valid_name(col_name(reftabid,refkey10,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey10,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey10,pmrydbid) END," +
                   "ref_col11_name = CASE WHEN valid_name(col_name(reftabid,refkey11,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey11,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey11,pmrydbid) END," +
                   "ref_col12_name = CASE WHEN valid_name(col_name(reftabid,refkey12,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey12,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey12,pmrydbid) END," +
                   "ref_col13_name = CASE WHEN valid_name(col_name(reftabid,refkey13,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey13,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey13,pmrydbid) END," +
                   "ref_col14_name = CASE WHEN valid_name(col_name(reftabid,refkey14,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey14,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey14,pmrydbid) END," +
                   "ref_col15_name = CASE WHEN valid_name(col_name(reftabid,refkey15,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey15,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey15,pmrydbid) END," +
                   "ref_col16_name = CASE WHEN valid_name(col_name(reftabid,refkey16,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey16,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey16,pmrydbid) END," +
                   "pmrydbname," +
                   "reftabid," +
                   "CONSTRAINT_NAME = CASE WHEN valid_name(object_name(constrid,frgndbid))=0 THEN ''\"'' + object_name(constrid,frgndbid) + ''\"'' ELSE object_name(constrid,frgndbid) END," +
                   "u.name," +
                   "OBJECTNAME=CASE WHEN valid_name(o.name)=0 THEN ''\"'' + o.name + ''\"'' ELSE o.name END " +
                   "FROM {0}.dbo.sysreferences r, {0}.dbo.sysusers u, {0}.dbo.sysobjects o " +
                   "WHERE  o.uid = u.uid and r.tableid = o.id and u.name like ''{1}'' and o.name like ''{2}'' and object_name(r.constrid,db_id(''{0}'')) like ''{3}''",
                   params);
            FKResultSet.open(query, "FOREIGN_KEY_CONSTRAINTS_OF_DB_QUERY");

            // Each row is one foreign-key constraint.
            while (FKResultSet.getNextRow() ){
                String[] columns = FKResultSet.getColumnsAsArray();
                // Indices 35 and 36 exist only in this database-wide query; the table-level query
                // stops at 34.
                constraintInfo[TABLE_OWNER]=columns[35]; // owner name 
                constraintInfo[TABLE_NAME]=columns[36]; // name of the foreign key table
                constraintInfo[CONSTRAINT_NAME]=columns[34]; // foreignkey name
                constraintInfo[COL_LIST]="";    
                // Sixteen slots are read because the select returns fokey1 through fokey16. Slots
                // equal to two double-quote characters are treated as unused and skipped; the rest
                // are joined with trailing commas. Example: id, code, then unused slots give
                // "id,code,".
                for (int j=0 ; j< 16; j++)
                    constraintInfo[COL_LIST]+=( (columns[j].equals("\"\""))?"":(columns[j]+ ",")); // column.

                // Removes the final comma, so "id,code," becomes "id,code". If all sixteen slots
                // were skipped, substring(0,-1) throws StringIndexOutOfBoundsException, which the
                // generic Exception handler below catches.
                constraintInfo[COL_LIST]=constraintInfo[COL_LIST].substring(0,constraintInfo[COL_LIST].length()-1);

                constraintInfo[PRI_COL_LIST]="";
                // Same join for refkey1 through refkey16, giving the referenced column list in
                // matching order.
                for (int j=16 ; j< 32; j++)
                    constraintInfo[PRI_COL_LIST]+=( (columns[j].equals("\"\""))?"":(columns[j]+","));  // key column.
                constraintInfo[PRI_COL_LIST]=constraintInfo[PRI_COL_LIST].substring(0,constraintInfo[PRI_COL_LIST].length()-1);
                constraintInfo[PRI_DB_NAME]=columns[32];
                // An empty pmrydbname is treated as the queried database, so the parsed database
                // name is used.
                if ( (constraintInfo[PRI_DB_NAME]).equals(""))
                    constraintInfo[PRI_DB_NAME]=parsedName[DB_NAME];

				// Looks up the owner and name of the referenced table by its id (column 33) in the
				// referenced database; the owner pattern "%" matches any user.
				query = ASQueryParser.parseQuery("SELECT ''{0}'',u.name,OBJECTNAME=case when valid_name(o.name)=0 then ''\"'' + o.name + ''\"'' else o.name end FROM {0}..sysusers u,{0}..sysobjects o WHERE u.uid=o.uid and u.name like ''{1}'' and o.id = {2}",
                                    					new String[]{constraintInfo[PRI_DB_NAME],"%",columns[33]});
                ownerResultSet.open(query, "DB_OWNER_OBJECT_QUERY");

                // Columns 2 and 3 of the lookup are the owner and the object name; if several rows
                // come back, the last one's values are kept.
                while(ownerResultSet.getNextRow()){
                    constraintInfo[PRI_TABLE_OWNER]=ownerResultSet.getColumnString(2);
                    constraintInfo[PRI_TABLE_NAME]=ownerResultSet.getColumnString(3);
                }
                // Closed for each constraint so the same ASResultSet object can be reopened with
                // the next row's query.
                if (ownerResultSet != null)
                    ownerResultSet.close();
                // clone gives each vector entry its own array. Without it every entry would be the
                // same reused array and show only the last row's values.
                fkConstraintsVect.addElement(constraintInfo.clone());
            }
            if(FKResultSet != null)
                FKResultSet.close();
            // Both were closed above, so nulling them keeps the finally block from closing them a
            // second time.
            ownerResultSet=null;
            FKResultSet=null;
        }
        catch(SQLException sqle){
            // Errors are reported through DDLBaseException (SQL errors as RI6, others as RI7
            // INTERNAL_ERROR). The method then still returns whatever constraints were collected
            // before the failure.
            new DDLBaseException("RI6",sqle,2);
        }
        catch (Exception e){
            new DDLBaseException("RI7",e,"INTERNAL_ERROR",1);
        }
        finally{
            // After a normal run both references are null and nothing happens here; after an
            // exception, whatever is still referenced gets closed.
            if (ownerResultSet != null)
                ownerResultSet.close();
            if (FKResultSet != null)
                FKResultSet.close();
        }
        return fkConstraintsVect;
    }

    /**
     * This method retrieves all of the foreign key constraints for the table
     * of the parent container. 
     */ 
    public Vector getForeignKeyListOfTable(ASConnection ASConnection){
        String[] constraintInfo=new String[9];     // Keeps track of the current foreign key constraint values
        Vector fkConstraintsVect=new Vector();     // Contains all of the foreign key String arrays
        ASResultSet FKResultSet=null;
        ASResultSet ownerResultSet=null;

        // The parent is cast to UserTableContainer, so any other parent type raises
        // ClassCastException here, before the try block.
        constraintInfo[DB_NAME]=((UserTableContainer)_parent).getDBName();
        constraintInfo[TABLE_OWNER]=((UserTableContainer)_parent).getOwnerName();
        // Database, owner and table come from the parent and stay the same for every row; the loop
        // overwrites only the remaining slots.
        constraintInfo[TABLE_NAME]=((UserTableContainer)_parent).getTableName();
        // params fill {0}, the database qualifier, and {1}, the table id compared against tableid.
        String[] params={constraintInfo[DB_NAME],((UserTableContainer)_parent).getTableID()};

        try{
            // Query all of the foreign keys defined on the parent table.
            FKResultSet = new ASResultSet(ASConnection); 
            ownerResultSet = new ASResultSet(ASConnection); 
            // Same select list as the database-wide query up to column 34, without the owner and
            // table-name columns because the parent supplies them, and restricted to one tableid.
            String query = ASQueryParser.parseQuery("SELECT " + 
               "col1 = CASE WHEN valid_name(col_name(tableid,fokey1,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey1,frgndbid) + ''\"'' ELSE col_name(tableid,fokey1,frgndbid) END, " +
               "col2 = CASE WHEN valid_name(col_name(tableid,fokey2,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey2,frgndbid) + ''\"'' ELSE col_name(tableid,fokey2,frgndbid) END," + 
               "col3 = CASE WHEN valid_name(col_name(tableid,fokey3,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey3,frgndbid) + ''\"'' ELSE col_name(tableid,fokey3,frgndbid) END," + 
               "col4 = CASE WHEN valid_name(col_name(tableid,fokey4,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey4,frgndbid) + ''\"'' ELSE col_name(tableid,fokey4,frgndbid) END, " +
               "col5 = CASE WHEN valid_name(col_name(tableid,fokey5,frgndbid))=0 THEN ''\"''+ col_name(tableid,fokey5,frgndbid) +''\"'' ELSE col_name(tableid,fokey5,frgndbid) END, " +
               "col6 = CASE WHEN valid_name(col_name(tableid,fokey6,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey6,frgndbid) + ''\"'' ELSE col_name(tableid,fokey6,frgndbid) END," + 
               "col7 = CASE WHEN valid_name(col_name(tableid,fokey7,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey7,frgndbid) + ''\"'' ELSE col_name(tableid,fokey7,frgndbid) END," + 
               "col8 = CASE WHEN valid_name(col_name(tableid,fokey8,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey8,frgndbid) + ''\"'' ELSE col_name(tableid,fokey8,frgndbid) END," + 
               "col9 = CASE WHEN valid_name(col_name(tableid,fokey9,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey9,frgndbid) + ''\"'' ELSE col_name(tableid,fokey9,frgndbid) END," + 
               "col10 = CASE WHEN valid_name(col_name(tableid,fokey10,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey10,frgndbid) + ''\"'' ELSE col_name(tableid,fokey10,frgndbid) END, " +
               "col11 = CASE WHEN valid_name(col_name(tableid,fokey11,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey11,frgndbid) + ''\"'' ELSE col_name(tableid,fokey11,frgndbid) END, " +
               "col12 = CASE WHEN valid_name(col_name(tableid,fokey12,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey12,frgndbid) + ''\"'' ELSE col_name(tableid,fokey12,frgndbid) END, " +
               "col13 = CASE WHEN valid_name(col_name(tableid,fokey13,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey13,frgndbid) + ''\"'' ELSE col_name(tableid,fokey13,frgndbid) END, " +
               "col14 = CASE WHEN valid_name(col_name(tableid,fokey14,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey14,frgndbid) + ''\"'' ELSE col_name(tableid,fokey14,frgndbid) END, " +
               "col15 = CASE WHEN valid_name(col_name(tableid,fokey15,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey15,frgndbid) + ''\"'' ELSE col_name(tableid,fokey15,frgndbid) END, " +
               "col16 = CASE WHEN valid_name(col_name(tableid,fokey16,frgndbid))=0 THEN ''\"'' + col_name(tableid,fokey16,frgndbid) + ''\"'' ELSE col_name(tableid,fokey16,frgndbid) END," +
               "ref_col1_name = CASE WHEN valid_name(col_name(reftabid,refkey1,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey1,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey1,pmrydbid) END, " +
               "ref_col2_name = CASE WHEN valid_name(col_name(reftabid,refkey2,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey2,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey2,pmrydbid) END, " +
               "ref_col3_name = CASE WHEN valid_name(col_name(reftabid,refkey3,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey3,pmrydbid) + ''\"'' ELSE  col_name(reftabid,refkey3,pmrydbid) END," +
               "ref_col4_name = CASE WHEN valid_name(col_name(reftabid,refkey4,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey4,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey4,pmrydbid) END," +
               "ref_col5_name = CASE WHEN valid_name(col_name(reftabid,refkey5,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey5,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey5,pmrydbid) END," +
               "ref_col6_name = CASE WHEN valid_name(col_name(reftabid,refkey6,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey6,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey6,pmrydbid) END," +
               "ref_col7_name = CASE WHEN valid_name(col_name(reftabid,refkey7,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey7,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey7,pmrydbid) END," +
               "ref_col8_name = CASE WHEN valid_name(col_name(reftabid,refkey8,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey8,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey8,pmrydbid) END," +
               "ref_col9_name = CASE WHEN valid_name(col_name(reftabid,refkey9,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey9,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey9,pmrydbid) END," +
               "ref_col10_name = CASE WHEN valid_name(col_name(reftabid,refkey10,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey10,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey10,pmrydbid) END," +
               "ref_col11_name = CASE WHEN valid_name(col_name(reftabid,refkey11,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey11,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey11,pmrydbid) END," +
               "ref_col12_name = CASE WHEN valid_name(col_name(reftabid,refkey12,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey12,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey12,pmrydbid) END," +
               "ref_col13_name = CASE WHEN valid_name(col_name(reftabid,refkey13,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey13,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey13,pmrydbid) END," +
               "ref_col14_name = CASE WHEN valid_name(col_name(reftabid,refkey14,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey14,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey14,pmrydbid) END," +
               "ref_col15_name = CASE WHEN valid_name(col_name(reftabid,refkey15,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey15,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey15,pmrydbid) END," +
               "ref_col16_name = CASE WHEN valid_name(col_name(reftabid,refkey16,pmrydbid))=0 THEN ''\"'' + col_name(reftabid,refkey16,pmrydbid) + ''\"'' ELSE col_name(reftabid,refkey16,pmrydbid) END," +
               "pmrydbname," +
               "reftabid," +
               "CONSTRAINT_NAME = CASE WHEN valid_name(object_name(constrid,frgndbid))=0 THEN ''\"'' + object_name(constrid,frgndbid) + ''\"'' ELSE object_name(constrid,frgndbid) END " +
               "FROM {0}.dbo.sysreferences " +
               "WHERE tableid={1}",
               params);
            FKResultSet.open(query, "FOREIGN_KEY_CONSTRAINTS_OF_TABLE_QUERY");

            while (FKResultSet.getNextRow() ){
                String[] columns = FKResultSet.getColumnsAsArray();
                // Column 34 is the constraint name here, as in getForeignKeyListOfDB, so the
                // shared 0-34 layout must stay in step between the two queries.
                constraintInfo[CONSTRAINT_NAME] = columns[34]; // foreignkey name
                constraintInfo[COL_LIST]="";    
                for (int j=0 ; j< 16; j++)
                    constraintInfo[COL_LIST]+=( (columns[j].equals("\"\""))?"":(columns[j]+ ",")); // column.

                // Same trailing-comma removal, and the same behaviour when every slot is unused,
                // as in getForeignKeyListOfDB.
                constraintInfo[COL_LIST]=constraintInfo[COL_LIST].substring(0,constraintInfo[COL_LIST].length()-1);
                constraintInfo[PRI_COL_LIST]="";
                for (int j=16 ; j< 32; j++)
                    constraintInfo[PRI_COL_LIST]+=( (columns[j].equals("\"\""))?"":(columns[j]+","));  // key column.
                constraintInfo[PRI_COL_LIST]=constraintInfo[PRI_COL_LIST].substring(0,constraintInfo[PRI_COL_LIST].length()-1);
                constraintInfo[PRI_DB_NAME]=columns[32];
                if ( (constraintInfo[PRI_DB_NAME]).equals(""))
                    constraintInfo[PRI_DB_NAME]=constraintInfo[DB_NAME];

				query = ASQueryParser.parseQuery("SELECT ''{0}'',u.name,OBJECTNAME=case when valid_name(o.name)=0 then ''\"'' + o.name + ''\"'' else o.name end FROM {0}..sysusers u,{0}..sysobjects o WHERE u.uid=o.uid and u.name like ''{1}'' and o.id = {2}",
                                    					new String[]{constraintInfo[PRI_DB_NAME],"%",columns[33]});
                ownerResultSet.open(query, "DB_OWNER_OBJECT_QUERY");

                while(ownerResultSet.getNextRow()){
                    constraintInfo[PRI_TABLE_OWNER]=ownerResultSet.getColumnString(2);
                    constraintInfo[PRI_TABLE_NAME]=ownerResultSet.getColumnString(3);
                }
                if (ownerResultSet != null)
                    ownerResultSet.close();
                // Cloned for the same reason as in the database-wide method: constraintInfo is
                // reused for every row.
                fkConstraintsVect.addElement(constraintInfo.clone());
            }
            if (FKResultSet != null)
                FKResultSet.close();
            // Nulled after closing so the finally block does not close them again.
            ownerResultSet=null;
            FKResultSet=null;
        }
        catch(SQLException sqle){
            // Reported as RI8 or RI9; the partial list is still returned.
            new DDLBaseException("RI8",sqle,2);
        }
        catch (Exception e){
            new DDLBaseException("RI9", e,"INTERNAL_ERROR",1);
        }
        finally{
            if (ownerResultSet != null)
                ownerResultSet.close();
            if (FKResultSet != null)
                FKResultSet.close();
        }
        // An empty vector means the parent table yielded no foreign keys, which open accepts
        // without raising an error.
        return fkConstraintsVect;
    }

    /**
     * Doubles single quotes so that the value can be placed inside a quoted SQL literal.
     */
    private static String quoteLiteral(String value){
        // A null value passes through unchanged.
        if (value == null)
            return null;
        // Starts with the input length as capacity; the buffer grows when quotes are doubled.
        StringBuffer sb=new StringBuffer(value.length());
        for (int i=0; i < value.length(); i++){
            char c=value.charAt(i);
            // Each single quote is written twice, so O'Brien becomes O''Brien and stays inside the
            // surrounding SQL string literal.
            if (c == '\'')
                sb.append('\'');
            sb.append(c);
        }
        return sb.toString();
    }

}
