/*
 * Base for items that produce DDL text. Subclasses fill _ddlString in open and supply generateDDL
 * and getIfExistsParameters. getIfExistsStatement turns the four-slot array from
 * getIfExistsParameters into a guarded drop block, sharing the once-only use flag in the parent's
 * global parameters with subclasses.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.sql.ASConnection;

public abstract class  DDLBaseItem {

    protected String _name;

    protected String _type;

    protected String _ddlString;

    protected DDLBaseContainer _parent = null;
    
  //indexes into the array returned by getIfExistsParameters()
	
	public static final int DBNAME			=	0;
	public static final int USERNAME		=	1;
	public static final int IF_EXISTS_QUERY	=	2;
	public static final int DROP_QUERY		=	3;
    
    /**
     * getDDL returns null until open or setDDL fills _ddlString.
     */
    public abstract void open(final ASConnection connection) throws DDLBaseException;

    public abstract String generateDDL();

    public abstract String[] getIfExistsParameters();

    public final String getDDL() {
		return _ddlString;
    }
	
	
	/**
	 * For example "db1", "dbo", a query q and "drop procedure p1" give a use db1 line with go,
	 * then IF EXISTS (q), then BEGIN, then a tab and setuser 'dbo', then a tab and the drop, then
	 * END and go.
	 */
	public final String getIfExistsStatement() {
    	//get drop function
    	String strReturn = null;
    	String[] strLevelInit = getIfExistsParameters();

    	//nothing to check without an if exists query
    	if(strLevelInit == null || strLevelInit[IF_EXISTS_QUERY] == null )
    		return strReturn;
    
    	StringBuffer strBuff = new StringBuffer();
    	
    	if(strLevelInit[DBNAME]  != null &&  !_parent.getDDLGlobalParameters().getIsUseDBAlreadyInUse()){
    		strBuff.append("use "+strLevelInit[DBNAME]);
	    	strBuff.append("\ngo\n\n");
    		_parent.getDDLGlobalParameters().setIsUseDBAlreadyUsed(true);
	    }
    	
    	strBuff.append("IF EXISTS (");
    	strBuff.append(strLevelInit[IF_EXISTS_QUERY]).append(")\n");
    	
		// BEGIN and END both depend on the user slot being set, so they are always written as a
		// pair.
		if(strLevelInit[USERNAME] != null){
			strBuff.append("BEGIN").append("\n");
			
			//handling quoted identifier user
			strBuff.append("\t");
			strBuff.append("setuser").append(" ").append("'").append(strLevelInit[USERNAME]).append("'\n");
		}
	
    	if(strLevelInit[DROP_QUERY] != null && strLevelInit[DROP_QUERY].trim().length()!=0){
    		// A drop text that already starts with BEGIN is written without the tab indent.
    		if(!(strLevelInit[DROP_QUERY].trim().startsWith("BEGIN"))){
    			strBuff.append("\t");
    		}
    		strBuff.append(strLevelInit[DROP_QUERY]).append("\n\n");
    	}

		if(strLevelInit[USERNAME] != null){
		    strBuff.append("END");
		    strBuff.append("\n").append("go ").append(  "\n");
		}

    	strBuff.append("\n");
    	return strBuff.toString();
 		}

    public String getName() {
		return _name;
    }

    public final void setDDL(String strDDL) {
		_ddlString = strDDL;
    }

    public DDLBaseContainer getParent() {
	      return _parent;
}
 
}
