/*
 * Builds Transact-SQL grant and revoke text for database permissions, one statement per row, each
 * ending with a go line. One getPermissions reads sp_helprotect output for an object. The other
 * two read sysprotects directly, for an object id or for a user, and translate protect-type and
 * action codes through the shared _permissionConstants table. fillPermissionConstants loads that
 * table from master.dbo.spt_values on first use. Column-level grants carry a hex bitmap that
 * getColumns turns into column names through syscolumns. Each getPermissions first issues use on
 * the given database, and the synchronized methods share one class lock, so the lazy fill and the
 * database switch do not interleave between them.
 */
package com.sybase.ddlgen.util;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Hashtable;

public class Permission{
    /**
     * Maps number strings to names, covering protect types 0, 1 and 2 and the action codes read
     * from spt_values. It stays null until fillPermissionConstants completes, and the two
     * sysprotects readers test for that null to load it lazily.
     */
    public static Hashtable _permissionConstants;

	//Return the permissions reported by sp_helprotect for an object
	public synchronized static String getPermissions(String dbName, 
		String dbOwner, String objectName, ASConnection connection){

		// Collects one statement per matching sp_helprotect row. Returns an empty string when
		// dbName is null or a SQL error occurs while reading.
		String composedName = "";
        StringBuffer result = new StringBuffer();
		Statement statement = null;
        try{
		    statement = connection.getConnection().createStatement();
        }catch(SQLException ex){
            new DDLBaseException("P1", ex, 2);
        }catch(Exception e){
            new DDLBaseException("P2", e, "INTERNAL_ERROR", 1);
        }
        String[] tempValues = new String[1];
        tempValues[0] = dbName;
		if(dbName != null){
            try{
		        // Switches the connection's current database so that sp_helprotect, which is given
		        // only the bare object name, reports on objects in dbName.
		        connection.executeCommand(ASQueryParser.parseQuery(
                    "use {0}", tempValues), "SQL_USE_DB");
            }catch(SQLException ex){
           	    new DDLBaseException("P3", ex, 2, dbName);
            }catch(Exception e2){
           	    new DDLBaseException("P4", e2, "INTERNAL_ERROR", 1);
              }
			composedName = composedName + dbName;
			if(dbOwner != null){
				composedName = composedName + "." + dbOwner;
			}
			composedName = composedName + "." + objectName;
			try{
				long timerStart = (new Date()).getTime();
				// The object name sits inside a quoted literal, so its single quotes are doubled
				// first.
				statement.executeQuery("{ call sp_helprotect '" + Utility.doubleSingleQuotes(objectName) +
								 "'}");
				long timerEnd = (new Date()).getTime();
				connection.getDDLGlobalParameter().writeDebugInfo(timerStart, timerEnd,
                    "sp_helprotect");
				ResultSet rset = statement.getResultSet();
				while(rset.next()){
					String tempString = rset.getString(5);
                    String tempUid = rset.getString(2);
					// Keeps rows whose fifth column (the object) or second column (the grantee)
					// equals objectName. Columns 3 and 4 give the leading words, column 1 prefixes
					// the object, column 6 adds a column list unless it reads All, and column 7
					// set to TRUE adds the grant option.
					if(tempString != null && tempUid != null &&
							((tempString.equals(objectName))||(tempUid.equals(objectName)))){
                        result.append(rset.getString(3));
                        result.append(" ");
                        result.append(rset.getString(4));
					    // An object column holding a single space leaves out the on clause.
					    // Example: columns dbo, u1, Grant, Select, t1, All, FALSE give Grant
					    // Select on dbo.t1 to u1, then a go line.
					    if(!(rset.getString(5).equals(" ")))
					        result.append(" on ").append(rset.getString(1)).append(".").append(tempString);
					    if(!(rset.getString(6).equals("All")))
					        result.append("(").append(rset.getString(6)).append(")");
					    result.append(" to ").append(tempUid);
					    if(rset.getString(7).equals("TRUE"))
						    result.append(" with grant option");
					    result.append("\ngo\n\n");
				   }
				}
			}catch(SQLException ae){
				// Any SQL failure while reading discards the partial text and yields an empty
				// string; the finally block still runs on that return.
				return "";
            }catch(Exception e3){
				new DDLBaseException("P7", e3, "INTERNAL_ERROR", 1);
            }finally{
                try{
                    if(statement != null)
                        statement.close();
                }catch(SQLException ex){
                    new DDLBaseException("P18", ex, 2);
                }
            }
            if(result == null)
                result.append("");
            return result.toString();
		}
		else{
			return "";
		}
	}

	/**
	 *	Return a text description of all permissions granted for the specified
	 *	object<br>
     *
     * @param	dbName		database name
	 *	@param	dbOwner		owner of the object being considered
	 *	@param	objectName	name of the object being considered
	 *	@param	objectId	unique identifier for the object (not name) 
	 *	@return	a text description of all permissions granted for the specified
	 *			object
	 */
	public synchronized static String getPermissions(String dbName, 
		String dbOwner, String objectName, String objectId, ASConnection connection){
        String[] tempValues = new String[1];
        tempValues[0] = dbName;
		if (dbName != null){
            try{
    		    connection.getConnection().createStatement().close();
		        connection.executeCommand(ASQueryParser.parseQuery(
                    "use {0}", tempValues), "SQL_USE_DB");
            }catch(SQLException ex){
           	    new DDLBaseException("P8", ex, 2, dbName);
            }catch(Exception e2){
           	    new DDLBaseException("P9", e2, "INTERNAL_ERROR", 1);
              }
            StringBuffer colValueString = new StringBuffer();
			// The table is loaded once and reused by later calls. fillPermissionConstants
			// synchronizes on the same class, so this nested call re-enters the lock already held
			// here.
			if (_permissionConstants == null)
				fillPermissionConstants(connection);
            try{
                String[] values2 = new String[2];
                values2[0] = dbName; 
                values2[1] = objectId;
			    ASResultSet rset = new ASResultSet(connection);
                // Returns one row per sysprotects entry for the object id, ordered by grantee; a
                // null protecttype reads as 0.
                rset.open(ASQueryParser.parseQuery(
                    "select isnull(protecttype,0), action, user_name(uid), columns  from {0}.dbo.sysprotects where id = {1} order by uid ", values2), 
                    "PERM_OBJECTS");
                while(rset.getNextRow()){
                    String[] cols = rset.getColumnsAsArray();
					// Rows whose action code has no entry in the constants table produce no
					// output.
					if(_permissionConstants.get(cols[1]) == null)
						continue;
					// Protect type 0 means a grant with grant option: it prints as Grant, and the
					// option is appended at the end. Types 1 and 2 print as Grant and Revoke
					// through the table.
					if(cols[0].equals("0"))
						colValueString.append(_permissionConstants.get("1")).append(" ");
					else
						colValueString.append(_permissionConstants.get(cols[0])).append(" ");
				    colValueString.append(_permissionConstants.get(cols[1])).append(" ");
				    colValueString.append("on").append(" ");
					// The owner and object name come from the arguments, not from the row.
					colValueString.append(dbOwner).append(".").append(objectName);
					// A non-empty columns value is a bitmap. getColumns returns names that each
					// end in a comma, so the last character is cut before wrapping: a,b, becomes
					// (a,b).
					if(!cols[3].equals("")){
						String tempColNamesString = getColumns(cols[3], objectId, dbName, connection);
						if(!tempColNamesString.equals("")){
							colValueString.append("(").append(tempColNamesString.substring(0, tempColNamesString.length()-1))
								.append(")");
						}
					}
					colValueString.append(" to").append(" ");
				    colValueString.append(cols[2]).append(" ");
				    // Example: protect type 1, an action mapped to Select, grantee u1, empty
				    // columns, object dbo.t1 give Grant Select on dbo.t1 to u1, a trailing space
				    // and a go line.
				    if(cols[0].equals("0")){
					    colValueString.append("with grant option");
				    }
				    colValueString.append("\ngo\n");
        	    }
                rset.close();
              }catch(SQLException ae){
				return "";
            }catch(Exception e3){
				new DDLBaseException("P12", e3, "INTERNAL_ERROR", 1);
            }
				return colValueString.toString();
		}
		else{
			return "";
		}
	}

	/**
	 * Reads number and name pairs for the listed permission names, limited to numbers below 1025,
	 * then fixes keys 0, 1 and 2 to the protect-type names.
	 */
	public synchronized static void fillPermissionConstants(ASConnection connection){
            try{
                ASResultSet rset = new ASResultSet(connection);
        		// The table is filled locally and only assigned to the field at the end, so the
        		// null test never sees a partly filled map. After a failure the field keeps its
        		// previous value.
        		Hashtable permissionConstants = new Hashtable();
                rset.open("select number, name from master.dbo.spt_values " + 
                "where name in ('grant with grant', 'Grant', 'Revoke', 'References'," + 
                    "'Select','Insert','Delete','Update','Execute', 'Decrypt', 'Truncate Table'," + 
                    " 'Update Statistics', 'Delete Statistics', 'Alter Key', 'Create Database'," + 
                    " 'Create Default', 'Create Procedure', 'Create Rule', 'Create Table', " + 
                    "'Create View', 'Create Trigger', 'Create Encryption Key'," + 
                    "'Alter Encryption Key' ) and number <1025", "PERM_VALUES");
                while(rset.getNextRow()){
                    String[] cols = rset.getColumnsAsArray();
                    permissionConstants.put(cols[0], cols[1]);
				}
                rset.close();
				// These three entries overwrite any same-numbered rows read above.
				permissionConstants.put("0","grant with grant");
				permissionConstants.put("1","Grant");
				permissionConstants.put("2","Revoke");
				_permissionConstants = permissionConstants;
            }catch(SQLException ae){
                new DDLBaseException("P19", ae, 2);
            }catch(Exception ex){
				new DDLBaseException("P13", ex, "INTERNAL_ERROR", 1);
            }
	}
    /*Returns all the permissions that a user has on objects or commands*/
    public synchronized static String getPermissions(String dbName, String user, 
        ASConnection connection){
        String[] tempValues = new String[1];
        tempValues[0] = dbName;
		if (dbName != null){
            try{
                connection.getConnection().createStatement().close();
	    	    connection.executeCommand(ASQueryParser.parseQuery(
                    "use {0}", tempValues), "SQL_USE_DB");
            }catch(SQLException ex){
           	    new DDLBaseException("P14", ex, 2, dbName);
            }catch(Exception e2){
           	    new DDLBaseException("P15", e2, "INTERNAL_ERROR", 1);
              }
            StringBuffer colValueString = new StringBuffer();
			// Same lazy load as the per-object variant, under the same class lock.
			if (_permissionConstants == null)
				fillPermissionConstants(connection);
            try{
                String[] values2 = new String[2];
                values2[0] = dbName; 
                // The user name is placed inside a quoted literal in both queries, so its single
                // quotes are doubled. The printed grantee below uses the name as given.
                values2[1] = Utility.doubleSingleQuotes(user);
			    ASResultSet rset = new ASResultSet(connection);
                // Joins sysprotects to sysobjects so each row carries the object's owner, name and
                // id. getColumns needs the id to look up column names.
                rset.open(ASQueryParser.parseQuery(
                      "select isnull(protecttype,0), action, user_name(o.uid), object_name(p.id),columns,o.id  from {0}.dbo.sysprotects p, {0}.dbo.sysobjects o where p.uid = user_id(''{1}'') and p.id = o.id order by p.uid ", values2), "PERM_OBJECTS_USERS");
                while(rset.getNextRow()){
                    String[] cols = rset.getColumnsAsArray();
					// Same protect-type rule as for a single object: 0 prints Grant and later gets
					// with grant option.
					if(cols[0].equals("0"))
						colValueString.append(_permissionConstants.get("1")).append(" ");
					else
						colValueString.append(_permissionConstants.get(cols[0])).append(" ");
				    colValueString.append(_permissionConstants.get(cols[1])).append(" ");
				    colValueString.append("on").append(" ");
					colValueString.append(cols[2]).append(".").append(cols[3]);
					if(!cols[4].equals("")){
						String tempColNamesString = getColumns(cols[4], cols[5], dbName, connection);
						if(!tempColNamesString.equals("")){
							colValueString.append("(").append(tempColNamesString.substring(0, tempColNamesString.length()-1))
								.append(")");
						}
					}
					colValueString.append(" to").append(" ");
				    colValueString.append(user).append(" ");
				    if(cols[0].equals("0")){
					    colValueString.append("with grant option");
				    }
				    colValueString.append("\ngo\n");
        	    }
                //Look for commands granted
                ASResultSet rset2 = new ASResultSet(connection);
                // Rows with id 0 are command permissions not tied to an object, so they print
                // without an on clause, e.g. Grant Create Table to u1.
                rset2.open(ASQueryParser.parseQuery("select isnull(protecttype,0), action from {0}.dbo.sysprotects where uid = user_id(''{1}'') and id = 0 ", 
                              values2), "PERM_USERS_COMMANDS");
                while(rset2.getNextRow()){
                    String[] cols = rset2.getColumnsAsArray();
					if(cols[0].equals("0"))
						colValueString.append(_permissionConstants.get("1")).append(" ");
					else
						colValueString.append(_permissionConstants.get(cols[0])).append(" ");
				    colValueString.append(_permissionConstants.get(cols[1])).append(" ");
                    colValueString.append("to ");
                    colValueString.append(user);
                    colValueString.append("\ngo\n");
                }
                rset.close();
                rset2.close();
              }catch(SQLException ae){
    			// A SQL failure in either query drops all text gathered so far and returns an
    			// empty string.
    			return "";
              }catch(Exception e3){
				  new DDLBaseException("P16", e3, "INTERNAL_ERROR", 1);
              }
			  return colValueString.toString();
		}
		else{
			return "";
		}
	}


    /*Decodes the hex column bitmap of sysprotects and returns the matching column names, comma terminated*/
    public static String getColumns(String cols, String objectId, String dbName, 
        ASConnection connection){
        StringBuffer colIds = new StringBuffer();
        StringBuffer names = new StringBuffer();
        try{
            String tempCol = "";
            // Walks the hex string two characters at a time from the end, which reverses the byte
            // order: 0601 becomes 0106.
            for(int i=cols.length()-2; i>=0; i--){
                tempCol += cols.substring(i, i+2);
                i--;            
            }
            StringBuffer result = new StringBuffer();
            // Each hex digit becomes four binary digits, left-padded with zeros, so 0106 becomes
            // 0000000100000110.
            for(int i=0;i<tempCol.length(); i++){
                char tempChar = tempCol.charAt(i);
                String tempString = Integer.toBinaryString(Character.digit(tempChar, 16));
                if(tempString.length()<4){
                    int size = tempString.length();
                    for(int j=0; j<4-size; j++)
                        tempString = "0" + tempString;                
                }
                result.append(tempString);
            }
            // Reversing puts the lowest bit of the first byte first, so character index i stands
            // for column id i. In the example this gives 0110000010000000.
            char[] res = result.reverse().toString().toCharArray(); 
            ASResultSet rset = new ASResultSet(connection);
            // Index 0 is skipped. Set bits at 1, 2 and 8 give the id list 1,2,8 once the trailing
            // comma is dropped.
            for(int i = 1; i<res.length; i++){
                if(res[i] == '1')
                    colIds.append(i).append(",");
            }
			// With no bits set, no query runs and the result is an empty string.
			if(!colIds.toString().equals("")){
                String[] values = new String[3];
                values[0] = dbName;
                values[1] = objectId;
                values[2] = colIds.substring(0,colIds.length()-1);
                rset.open(ASQueryParser.parseQuery("select name from {0}.dbo.syscolumns where id = {1} and colid in ({2})", values), 
		            "COL_NAMES");
                while(rset.getNextRow()){
                	// Each name ends in a comma, and callers remove the last one.
                	names.append(rset.getColumnString(1)).append(",");
	            }
                rset.close();
		    }
        }catch(SQLException ex){
            return "";
        }catch(Exception e3){
            new DDLBaseException("P17", e3, "INTERNAL_ERROR", 1);
        }
        return names.toString();
    }
}
