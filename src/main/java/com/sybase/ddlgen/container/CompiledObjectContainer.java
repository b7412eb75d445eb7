/*
 * Finds the compiled objects of the type held in _type, such as "P", "TR" or "WS", that match a
 * name or pattern, and turns each one into a CompiledObjectItem child whose DDL is generated. When
 * this container has no parent, open parses the user's object name; otherwise it builds a pattern
 * from the parent's name. It then calls parseCompiledObjectName, which resolves the database and
 * owner and queries the system tables. Each child is handed to a free pool thread when one exists,
 * or opened on the caller's connection otherwise. For web services requested by a bare "%", the
 * existing aliases are also scripted ahead of the generated DDL.
 */
package com.sybase.ddlgen.container;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.DDLGlobalParameters;
import com.sybase.ddlgen.DDLThread;
import com.sybase.ddlgen.item.CompiledObjectItem;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.util.Utility;

import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

public class CompiledObjectContainer extends DDLBaseContainer {

  /**
   * Positions of database, owner and object name in the parameter arrays; the result rows use the
   * same order.
   */
  private final int DB = 0;
  private final int OWNER = 1;
  private final int COMPILEDOBJECT = 2;
  private String _webServiceAliases = "";
  private boolean _isForTriggers;
  /**
   * The default "%" matches any trigger name in the LIKE clause; a four-part object name replaces
   * it.
   */
  private String _triggerName ="%" ;
  
  public CompiledObjectContainer(){
		super();
  }
  
  public CompiledObjectContainer(DDLBaseContainer parent, DDLGlobalParameters globalParams){
		this();
		_parent = parent;
		setDDLGlobalParameters(globalParams);
  }
  
  @Override
  public void open(ASConnection asConnection){
		
		String sCOName = _ddlGlobalParameters.getObjectName();
		Vector compiledObjNames = null;
		
		if(_parent==null) {
			if(_type.equals("TR"))
			{
			  // A four-part trigger name such as "db.dbo.tab.trg" keeps "trg" as the trigger
			  // pattern and leaves "db.dbo.tab" to be parsed as the table, which switches to the
			  // trigger queries.
			  if(new StringTokenizer(sCOName,".").countTokens() == 4)
			  {
			     _triggerName = sCOName.substring(sCOName.lastIndexOf('.')+1,sCOName.length());
			     sCOName = sCOName.substring(0,sCOName.lastIndexOf('.'));
			     _isForTriggers = true;
   	        }
	        }
    		compiledObjNames = parseCompiledObjectName(sCOName,asConnection);
		}
		else {
			try {
			    if(_type.equals("TR"))
			    {
			      _isForTriggers = true;   
		    	  // Triggers take only the database part of the parent's name, before the first
		    	  // '.', with any owner and name, and are narrowed to the parent table later by
		    	  // its table id. Other types append ".%.%" to the whole parent name.
		    	  compiledObjNames = parseCompiledObjectName(_parent._name.substring(0,_parent._name.indexOf('.'))+".%.%",asConnection);
    		    }
	    	    else
	    	      compiledObjNames = parseCompiledObjectName(_parent._name + ".%.%",asConnection);
			} catch (Exception e) {
			    new DDLBaseException("CO1", "INVALID_OBJECTNAME_ERROR", 2);
			}
		}
		
		for(int i=0; i<compiledObjNames.size(); i++) {
			String[] attr = (String[])compiledObjNames.elementAt(i);
			CompiledObjectItem child = new CompiledObjectItem(attr, this);
			// When no free thread exists (the pool limit is reached), the item is opened here,
			// synchronously, on this connection.
			DDLThread dt=_threadPool.getFreeThread();
			if (dt != null) {
				dt.setItem(child);
			} else {
				child.open(asConnection);	
			}
			_children.addElement(child);
		}  
		
		if(_children.size()>0) {
		    // Aliases collected for web services become the starting DDL string before
		    // generateDDLs runs.
		    if (!_webServiceAliases.equals(""))
			    _ddlString = _webServiceAliases;
			generateDDLs();
		}
		else if(_children.size()==0 && _parent==null) {
			_ddlString="";
			setThreadPoolStatus();
			_ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_COMPLETE);
		}
		else
			_ddlString="";
  }

  /**
   * Returns one String[] per matching object, laid out as database, owner, name, sysstat2, id.
   * Owner and name default to "%", and the name is parsed in one of the three shapes traced below.
   * Errors are reported through DDLBaseException rather than thrown.
   */
  public Vector parseCompiledObjectName(String sCOName, ASConnection asConnection) {
		
		String[] sarrCOParams = new String[3];
		Vector compiledObjNames = new Vector();
		String sTemp = sCOName;
		ASResultSet asResultSet = new ASResultSet(asConnection);
		
		sarrCOParams[1]="%";
		sarrCOParams[2]="%";
		
		try {
			int index;
			
			// Quoted name: in "db.dbo."my proc"" the quote is at 7, so the object becomes my proc,
			// with its outer quotes cut, single quotes doubled and doubled double quotes halved.
			// The text before the separator, "db.dbo", splits at its first '.' into database and
			// owner.
			if ((index=sTemp.indexOf('\"'))!=-1){
				sarrCOParams[COMPILEDOBJECT] = sTemp.substring(index);
			    sarrCOParams[COMPILEDOBJECT] = sarrCOParams[COMPILEDOBJECT].substring(1,sarrCOParams[COMPILEDOBJECT].length()-1);
				sarrCOParams[COMPILEDOBJECT] = Utility.doubleSingleQuotes(sarrCOParams[COMPILEDOBJECT]);
				sarrCOParams[COMPILEDOBJECT] = Utility.halveDoubleQuotes(sarrCOParams[COMPILEDOBJECT]);
			    if (index!=0){
					sTemp = sTemp.substring(0,index-1);
					if ((index = sTemp.indexOf('.'))!=-1)
					{
						sarrCOParams[DB]=sTemp.substring(0,index);
						sarrCOParams[OWNER]=sTemp.substring(index+1);    
					}
					else		    
						sarrCOParams[OWNER]=sTemp;     
				  }
			} else if (sTemp.indexOf('.') != -1) {
				// Unquoted dotted name: the last segment is the object and the rest splits at its
				// first '.'. So "db.dbo.p1" gives db, dbo and p1, while "dbo.p1" leaves the
				// database null.
				sarrCOParams[COMPILEDOBJECT] = sTemp.substring(sTemp.lastIndexOf('.')+1);
				sTemp = sTemp.substring(0,sTemp.lastIndexOf('.'));
				if (sTemp.indexOf('.') != -1) {
					sarrCOParams[DB] = sTemp.substring(0, sTemp.indexOf('.'));
					sarrCOParams[OWNER] = sTemp.substring(sTemp.indexOf('.')+1);
				}
				else	    
					sarrCOParams[OWNER] = sTemp;     
			} else {
				
				// A bare name matches any owner.
				sarrCOParams[COMPILEDOBJECT] = sCOName;
				sarrCOParams[OWNER] = "%";
			}
		} catch (Exception e) {
			new DDLBaseException("CO2", "INVALID_OBJECTNAME_ERROR", 2, sarrCOParams[COMPILEDOBJECT]);
		}
		
		// An explicit database must agree with -D when both are given, or CO3 is raised. A missing
		// or "%" database falls back to -D, and then to the connection's default database.
		if((sarrCOParams[DB]!=null) && (!sarrCOParams[DB].equals("%"))) {
			if ((_ddlGlobalParameters.getDatabaseName()!=null) && (!sarrCOParams[DB].equals(_ddlGlobalParameters.getDatabaseName()))){
				new DDLBaseException("CO3", "PARAMETER_CONFLICT", 2);
			}
		} else {
			sarrCOParams[DB]=_ddlGlobalParameters.getDatabaseName();
		      if (sarrCOParams[DB]==null){
		      	sarrCOParams[DB]=super.getDefaultDatabaseName(asConnection);
		      }
		}
		asConnection.verifyDBName(sarrCOParams[DB]);

		String[] sArrParams=new String[4];
		sArrParams[DB] = sarrCOParams[DB];
		sArrParams[OWNER] = sarrCOParams[OWNER];
		sArrParams[COMPILEDOBJECT] = sarrCOParams[COMPILEDOBJECT];
		sArrParams[3] = _type;
		
		// With an exact owner and name, and no trigger search, a single lookup by equality is used
		// instead of LIKE patterns.
		if(sarrCOParams[OWNER].indexOf('%')==-1 && sarrCOParams[COMPILEDOBJECT].indexOf('%')==-1 && !_isForTriggers)
		{				
			try {

				String strOwner = "";
		    
				// For procedures, strip the ";<number>" suffix from the name
				if(_type.equals("P") && sarrCOParams[COMPILEDOBJECT].lastIndexOf(";")!=-1){
					
					// For "p1;2" the query looks up "p1", while the stored name keeps "p1;2".
					int iVersionIndex = sarrCOParams[COMPILEDOBJECT].lastIndexOf(";");
					strOwner = sarrCOParams[COMPILEDOBJECT].substring(0, iVersionIndex);
				}
		      
				String [] AttribArray = new String[2];
		      
				if(strOwner.equals("")) {
					asResultSet.open(ASQueryParser.parseQuery("SELECT  O.sysstat2, O.id FROM {0}..sysusers U,{0}..sysobjects O " +
							"WHERE U.uid=O.uid AND U.name = ''{1}'' and O.name = ''{2}'' and O.type=''{3}''", sArrParams), 
							"CO_OBJECT_ATTR_QUERY");
		      
					// The last matching row wins. With no row, no item is added and CO12 is raised.
					while(asResultSet.getNextRow())
						AttribArray = asResultSet.getColumnsAsArray();
				} else {
					asResultSet.open(ASQueryParser.parseQuery("SELECT  O.sysstat2, O.id FROM {0}..sysusers U,{0}..sysobjects O " +
							"WHERE U.uid=O.uid AND U.name = ''{1}'' and O.name = ''{2}'' and O.type=''{3}''" , new String[]{sarrCOParams[DB], sarrCOParams[OWNER], strOwner, sArrParams[3]}), 
							"CO_OBJECT_ATTR_QUERY");
			  
					while(asResultSet.getNextRow())
						AttribArray = asResultSet.getColumnsAsArray();
				}        
				// AttribArray starts out holding nulls, so when no row matched nothing is added.
				if (AttribArray[1] != null)
				compiledObjNames.addElement(new String[]{sarrCOParams[DB], sarrCOParams[OWNER], sarrCOParams[COMPILEDOBJECT], AttribArray[0], AttribArray[1]});
			} catch (SQLException e) { 
				new DDLBaseException("CO10", e, 2);
			} catch (Exception e) { 
				new DDLBaseException("CO11", e, "INTERNAL_ERROR", 1);
			}
		  	    
		} else {
		    
			if (_isForTriggers)
			{
			    if (_parent!=null)
			    {
		          // Triggers of a table child: the parent is cast to UserTableContainer, and its
		          // table id must equal o.deltrig.
		          String[] strArrParams = new String[]{sarrCOParams[DB], ignorePatternCharacters(sarrCOParams[OWNER]), 
		        		  ignorePatternCharacters(sarrCOParams[COMPILEDOBJECT]), _type, ((UserTableContainer)_parent).getTableID()};
				  try{
					  asResultSet.open(ASQueryParser.parseQuery("SELECT ''{0}'',u.name,o.name, o.sysstat2, o.id  FROM {0}..sysusers u," +
								"{0}..sysobjects o WHERE u.uid=o.uid and u.name like ''{1}'' and o.name like ''{2}'' and " +
								"o.type=''{3}'' and o.deltrig = {4}", strArrParams), "TRIGGERS_OF_TABLE_QUERY");
				  } catch (SQLException e) { 
					  new DDLBaseException("CO4", e, 2);
				  } catch (Exception e) { 
					  new DDLBaseException("CO5", e, "INTERNAL_ERROR", 1);
				  }
				}
				else{//This case is there when ddlgen -T tr is run
				  // Top-level trigger search: the trigger name pattern goes in {2} and the table
				  // name in {3}. Only triggers whose deltrig is the id of a matching user table
				  // (type 'U') are returned.
				  String[] strArrParams = new String[]{sarrCOParams[DB], ignorePatternCharacters(sarrCOParams[OWNER]), 
				      _triggerName, ignorePatternCharacters(sarrCOParams[COMPILEDOBJECT]), _type};
				  try{
					  asResultSet.open(ASQueryParser.parseQuery("SELECT ''{0}'',u.name,o.name, o.sysstat2, o.id" + " "+
						   " FROM {0}..sysusers u,{0}..sysobjects o WHERE u.uid=o.uid and u.name like ''{1}''" + " "+
						   "and o.name like ''{2}'' and o.type=''{4}'' and o.deltrig in (SELECT o.id FROM {0}..sysusers u," +
						   "{0}..sysobjects o WHERE u.uid=o.uid and u.name like ''{1}'' and o.name like ''{3}'' and " +
						   "o.type=''U'')",strArrParams),"ONLY_TRIGGERS_OF_TABLE_QUERY");
				  } catch (SQLException e) {
					  new DDLBaseException("CO13", e, 2);
   				  } catch (Exception e) {
					  new DDLBaseException("CO14", e, "INTERNAL_ERROR", 1);
				  }
				}  		    
			}
			else
			{
			    String[] strArrParams = new String[]{sarrCOParams[DB], ignorePatternCharacters(sarrCOParams[OWNER]), 
			    		ignorePatternCharacters(sarrCOParams[COMPILEDOBJECT]), _type};
				try {
                
					// Lists only objects that have a sysprocedures row at sequence 0 whose status
					// lacks bit 4096; distinct removes duplicates produced by the join.
					String strQuery = "SELECT distinct ''{0}'', U.name, O.name ," + " " +
					" O.sysstat2, O.id FROM {0}..sysusers U,{0}..sysobjects O,{0}..sysprocedures P" +
							" WHERE U.uid=O.uid and P.id = O.id and P.sequence =0 AND P.status & 4096 != 4096 " +
							"AND U.name like ''{1}'' and O.name like ''{2}'' and O.type=''{3}''";
			    
					String strQueryForProperty = "CO_OWNER_OBJECT_QUERY";
    				if(getType().equals("P"))
					{
						// For procedures, extended type "OU" excludes objects with sysstat2 bit
						// 33554432 set, and "OD" keeps only those. The property name passed with
						// the query gets a matching suffix.
						if(_ddlGlobalParameters.getExtendedObjectType() != null && _ddlGlobalParameters.getExtendedObjectType().equals("OU"))
						{
					    	strQuery += " and O.sysstat2 & 33554432 != 33554432";
							strQueryForProperty += "+SQLJ_FILTER";
						}
						else if(_ddlGlobalParameters.getExtendedObjectType() != null && _ddlGlobalParameters.getExtendedObjectType().equals("OD"))
						{
					    	strQuery += " and O.sysstat2 & 33554432 = 33554432";
							strQueryForProperty += "+SQLJ_ONLY";
						}
					}

					asResultSet.open(ASQueryParser.parseQuery(strQuery, strArrParams), strQueryForProperty);
				} catch (SQLException e) {
					new DDLBaseException("CO6", e, 2, strArrParams[COMPILEDOBJECT]);
				} catch (Exception e) {
					new DDLBaseException("CO7", e, "INTERNAL_ERROR", 1);
				}
			} 

			try {
				// Single quotes in each found name are doubled before the row is stored.
				while(asResultSet.getNextRow()) {
					String[] rs = asResultSet.getColumnsAsArray();
					rs[COMPILEDOBJECT] = Utility.doubleSingleQuotes(rs[COMPILEDOBJECT]);
					compiledObjNames.addElement(rs);
				}
			} catch (SQLException e) { 
				new DDLBaseException("CO8", e, 2);
			} catch (Exception e) { 
				new DDLBaseException("CO9", e, "INTERNAL_ERROR", 1);
			}	  
		}
		// Only a top-level search reports an empty result as an error; a child container may
		// legitimately find nothing.
		if (compiledObjNames.size()==0 && _parent==null) 
		{
			new DDLBaseException("CO12","COMPILEDOBJECT_NOTFOUND_ERROR",2,sCOName);
		}
	   
		asResultSet.close();
		// Web service aliases are scripted only when web services were requested with the name
		// "%".
		if (_type.equals("WS") && sarrCOParams[COMPILEDOBJECT].equals("%"))
			   _webServiceAliases = getWebServiceAliases(asConnection, sarrCOParams[DB]);
	   
		return compiledObjNames;
	}


	/**
	 * Runs "use dbName" on the connection, then writes one header, one sp_webservices 'addalias'
	 * call with the row's first two columns, and one "go" for each alias row. For example, the row
	 * ("a1","x") yields "sp_webservices 'addalias', 'a1', 'x'" followed by "go".
	 */
	private String getWebServiceAliases(ASConnection asConnection, String dbName)
	{
		ASResultSet asRes = new ASResultSet(asConnection);
		StringBuffer wsAliases = new StringBuffer();

		try {
			asConnection.executeCommand(ASQueryParser.parseQuery("use {0}", new String[]{dbName}), "SQL_USE_DB");
		} catch (SQLException e) { 
			new DDLBaseException("CO13", e, 2, dbName);
		}
	
		try {
			asRes.open("sp_webservices 'listalias'", "SP_WEBSERVICE_LIST_ALIAS");
			while(asRes.getNextRow()) {
				String[] rows = asRes.getColumnsAsArray();
				wsAliases.append(getHeader(rows[0], "AL"));
				wsAliases.append("sp_webservices 'addalias'").append(", '").append(rows[0]).append("', '").append(rows[1]).append("'");
				wsAliases.append("\n").append("go ").append("\n\n");
			}
			asRes.close();
		} catch (SQLException e) { 
			new DDLBaseException("CO14", e, 2);
		} catch (Exception e) { 
			new DDLBaseException("CO15", e, "INTERNAL_ERROR", 1);
		}	  

		return wsAliases.toString();

	}

}
