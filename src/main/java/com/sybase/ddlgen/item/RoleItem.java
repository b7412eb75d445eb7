/*
 * Builds the DDL that recreates one server role: create role with its password settings, then
 * hierarchy grants, exclusive membership and activation, grants to logins and per-database
 * permissions. open runs load and five query methods, each filling a field that generateDDL reads,
 * so the script is complete only after open. setPermissions reads the database list from the
 * parent, cast to RoleContainer. generateDDL writes use master only while the shared
 * global-parameters flag is unset, and sets the flag after writing it.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.container.RoleContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.util.Permission;

import java.sql.SQLException;
import java.util.Vector;

public class RoleItem extends DDLBaseItem
{
    /**
     * Positions in the columns array passed to the constructor.
     */
    private static final int ROLE_NAME = 0;
    private static final int ROLE_PASSWORD = 1; 

    /**
     * Holds a use/go block plus permission text for each database that has any, appended last by
     * generateDDL.
     */
    private StringBuffer _permissions = new StringBuffer();
    
 	private String[]	_columns;
	private Vector      logins = new Vector();
	/**
	 * Roles paired with this one by exclusive membership or exclusive activation, sorted into the
	 * two lists by the tag column of the query.
	 */
	private Vector      exclusiveRoles = new Vector();
	private Vector		activatedRoles = new Vector();
	private Vector      hierarchyRoles = new Vector();
	
	/**
	 * Zero means no value was found; generateDDL writes only settings greater than zero.
	 */
	private int 		passwordExpiration;
	/**
	 * Records only whether a password exists; generateDDL always writes the literal 'password'.
	 */
	private boolean 	hasPassword;
	private int 		maxFailedLogins;
	private int 		minPasswordLength;

	public RoleItem()
	{
		
	}
	
	public RoleItem(String[] columns,DDLBaseContainer container){
		_parent = container;
		_columns = columns;
	}

    @Override
    public void open(ASConnection con) throws DDLBaseException
    {
		// load must run first because every query uses _name, and generateDDL must run last
		// because it reads what the others collect.
		load();
		setRolesAssigned(con);
		setLogins(con);
		setExclusiveActivationRoles(con);
		setPasswordParameters(con);
		setPermissions(con);
        _ddlString = generateDDL();
    }

 	private void load() throws DDLBaseException
	{
	    _name = _columns[ROLE_NAME];
	    // A null or empty password column counts as no password.
	    hasPassword = (_columns[ROLE_PASSWORD] != null && _columns[ROLE_PASSWORD].length() > 0);
         
	    if (_name.equals(""))
	    {
	    	new DDLBaseException("RO51", "ROLE_NAME_NULL_ERROR",2);
	    }
	}

   	private void setRolesAssigned(ASConnection con)
   	{     
       	ASResultSet rs = null;
		try
		{
			rs = new ASResultSet(con);
			String[] strarr=new String[1];
	        strarr[0]=_name;
	   
	        if (rs != null)
	        {
	        	// Class 8, attribute 2 rows whose object is this role list the roles granted to
	        	// it; generateDDL turns each into grant role X to this role.
	        	String query = ASQueryParser.parseQuery("SELECT role_name(a.object_info1) FROM master.dbo.sysattributes a, master.dbo.syssrvroles r WHERE a.class = 8 and a.object = r.srid and r.name = ''{0}'' and a.attribute = 2 order by 1", strarr);
	        	rs.open(query,"ROLES_HIERARCHY");
	        	while (rs.getNextRow())
	        	{          
	        		hierarchyRoles.addElement(rs.getColumnsAsArray()[0]);
         		}

	        	rs.close();
	        }
			}
	      	catch(SQLException sqlex)
	      	{
	          	new DDLBaseException("RO52",sqlex,2);
	    	}
		    catch(Exception e)
			{
		    	new DDLBaseException("RO53",e,"INTERNAL_ERROR",1);
			}
	        finally
	        {
	         	if(rs!=null)
	                rs=null;        
	        }
        }

    private void setLogins(ASConnection con)
   	{     
       	ASResultSet rs = null;
		try
		{
			rs = new ASResultSet(con);
			String[] strarr=new String[1];
	        strarr[0]=_name;
	   
	        if (rs != null)
	        {
	        	// Logins whose sysloginroles entries carry this role's id, sorted by name.
	        	String query = ASQueryParser.parseQuery("SELECT l.name " +
													"FROM master.dbo.syslogins l, master.dbo.sysloginroles lr " +
													"WHERE lr.srid = role_id(''{0}'') and l.suid = lr.suid " +
										             " order by 1", strarr);
	        	rs.open(query,"ROLE_LOGINS");
	        	while (rs.getNextRow())
	        	{
	        		logins.addElement(rs.getColumnsAsArray()[0]);
         		}

	        	rs.close();
	        }
	    }
	    catch(SQLException sqlex)
	    {
	       	new DDLBaseException("RO54",sqlex,2);
		}
		catch(Exception e)
		{
			new DDLBaseException("RO55",e,"INTERNAL_ERROR",1);
		}
		finally
		{
		   	if(rs!=null)
		   	rs=null;        
		}
    }

    private void setExclusiveActivationRoles(ASConnection con)
   	{     
       	ASResultSet rs = null;
		try
		{
			rs = new ASResultSet(con);
			String[] strarr=new String[1];
	        strarr[0]=_name;
	   	          
	        // Attribute 0 rows are tagged membership and attribute 1 rows activation. The partner
	        // is taken from whichever side of the pair this role is not on, so a pair is found
	        // whichever role was stored as the object, and union drops duplicate rows.
	        if (rs != null)
	        {
	        	//first part of UNION gets exclusive roles, second part gets roles with exclusive parents
		        String query = ASQueryParser.parseQuery("select role_name(object), ''membership'' from master.dbo.sysattributes where class = 8 and object_info1 = role_id(''{0}'') and attribute = 0 " + 
	        		"union " +
	        		"select role_name(object), ''activation'' from master.dbo.sysattributes where class = 8 and object_info1 = role_id(''{0}'') and attribute = 1 " +
	        		"union " +
	        		"select role_name(object_info1), ''membership'' from master.dbo.sysattributes where class = 8 and object = role_id(''{0}'') and attribute = 0 " + 
	        		"union " +
	        		"select role_name(object_info1), ''activation'' from master.dbo.sysattributes where class = 8 and object = role_id(''{0}'') and attribute = 1 " +
	        		"order by 1", strarr);
	        	rs.open(query,"ROLES_EXCLUSIVE_ACTIVATION");
	        	while (rs.getNextRow())
	        	{
	        		if(rs.getColumnsAsArray()[1].equals("membership"))
	        			exclusiveRoles.addElement(rs.getColumnsAsArray()[0]);
	        		else
	        			activatedRoles.addElement(rs.getColumnsAsArray()[0]);
         		}

	        	rs.close();
	        }
			}
	     	catch(SQLException sqlex)
	     	{
	         	new DDLBaseException("RO56", sqlex, 2);
	    	}
		    catch (Exception e)
			{
		    	new DDLBaseException("RO57", e, "INTERNAL_ERROR", 1);
			}
	        finally
	        {
	         	if (rs != null)
	                rs = null;
	        }
        }

   	private void setPasswordParameters(ASConnection con)
   	{     
       	ASResultSet rs = null;
		try
		{
			rs = new ASResultSet(con);
			String[] strarr=new String[1];
	        strarr[0]=_name;
	   
	        if (rs != null)
	        {
	        	// A missing attribute leaves its field at zero, which generateDDL treats as unset;
	        	// a non-numeric value raises NumberFormatException, caught below as an internal
	        	// error.
	        	String query = ASQueryParser.parseQuery(" select int_value, attribute " + 
	        						"from master.dbo.sysattributes " +
	        						"where object_cinfo =''role'' and  class = 14 and object = role_id(''{0}'')", strarr);
	        	rs.open(query, "ROLES_PASSWORD_PARAMETERS");
	        	while (rs.getNextRow())
	        	{
	        		// "0" for the passwordExpiration
	        		// "1" for the minPasswordLength
	        		// default is for the maxFailedLogins
	        		if(rs.getColumnsAsArray()[1].equals("0"))
	        		{
	        			passwordExpiration = Integer.parseInt(rs.getColumnsAsArray()[0]);
	        		}
	        		else if(rs.getColumnsAsArray()[1].equals("1"))
	        		{
	        			minPasswordLength = Integer.parseInt(rs.getColumnsAsArray()[0]);
	        		}
	        		else
	        		{
	        			maxFailedLogins = Integer.parseInt(rs.getColumnsAsArray()[0]);
	        		}
         		}

	        	rs.close();
	        }
	    }
	    catch(SQLException sqlex)
	    {
	       	new DDLBaseException("RO58", sqlex, 2);
		}
		catch(Exception e)
		{
			new DDLBaseException("RO59", e, "INTERNAL_ERROR", 1);
		}
		finally
		{
		   	if(rs!=null)
		   	rs=null;        
		}
    }

    private void setPermissions(ASConnection con)
    {
		// The parent must be a RoleContainer, or this cast throws ClassCastException.
		Vector databases = ((RoleContainer) _parent).getDatabases();
		if (databases != null)
		{
			for (int i = 0; i < databases.size(); i++)
			{
				String dbName = (String) databases.elementAt(i);
				String permission = Permission.getPermissions(dbName, _name, con);
				// Databases with no permission text get no use line at all.
				if (!permission.equals(""))
				{
					_permissions.append("use").append(" ").append(dbName).append("\n").append("go ").append("\n");
					_permissions.append(permission);
				}
			}
		}
    }

	@Override
	public String[] getIfExistsParameters()
	{
		String[] ifExistsParam = new String[4];
		// The existence check and drop run in master.
		ifExistsParam[DBNAME] = "master";
		ifExistsParam[USERNAME] = null;

		String[] strarr = new String[1];
		strarr[0] = _name;

		ifExistsParam[IF_EXISTS_QUERY] = ASQueryParser.parseQuery("SELECT 1 FROM master.dbo.syssrvroles where name = ''{0}''", strarr);

		ifExistsParam[DROP_QUERY] = ASQueryParser.parseQuery("DROP ROLE ''{0}'' with override", strarr);
		return ifExistsParam;
	}

	@Override
	public String generateDDL()
	{
		StringBuffer ddl = new StringBuffer();
	    boolean passwordParameters = false;

		// use master is written only when if-exists DDL is excluded and no earlier item has set
		// the shared flag, so a script with many roles switches database once.
		if( _parent.getDDLGlobalParameters().excludeIfExistsDDL() && !_parent.getDDLGlobalParameters().getIsUseDBAlreadyInUse()){
			ddl.append("use master").append("\n").append("go ").append("\n").append("\n");
			_parent.getDDLGlobalParameters().setIsUseDBAlreadyUsed(true);
		}

		// Example: role r with a password, expiration 30 and minimum length 8 gives "create role r
		// with passwd 'password'", then ", passwd expiration 30" and go, then "alter  role r set
		// min passwd length 8" and go.
		ddl.append("create ").append("role ").append(_name);
		if (hasPassword)
			ddl.append(" ").append("with").append(" ").append("passwd ").append("'").append("password").append("'");
		ddl.append("\n");
		// Settings may follow "with passwd" only, so without a password create role is closed here.
		if (!hasPassword)
		{
			// Without a password, passwordParameters is set here, so every later setting becomes
			// its own alter role statement.
			ddl.append("go ").append("\n").append("\n");
			passwordParameters = true;
		}
		
		// Only the first setting after a passworded create role is joined with a comma; each
		// branch sets the flag, so any further settings use alter role.
		if (passwordExpiration > 0)
		{
			if (passwordParameters)
				ddl.append("alter ").append(" ").append("role ").append(_name).append(" ").append("set ");
			else
			    ddl.append(", ");
		    ddl.append("passwd expiration ").append(passwordExpiration).append("\n");
			ddl.append("go ").append("\n").append("\n");
			passwordParameters = true;
		}

		if (minPasswordLength > 0)
		{
			if (passwordParameters)
				ddl.append("alter ").append(" ").append("role ").append(_name).append(" ").append("set ");
			else
			    ddl.append(", ");
		    ddl.append("min passwd length ").append(minPasswordLength).append("\n");
			ddl.append("go ").append("\n").append("\n");
			passwordParameters = true;
		}

		if (maxFailedLogins > 0)
		{
			if (passwordParameters)
				ddl.append("alter ").append(" ").append("role ").append(_name).append(" ").append("set ");
			else
			    ddl.append(", ");
		    ddl.append("max failed_logins ").append(maxFailedLogins).append("\n");
			ddl.append("go ").append("\n").append("\n");
			passwordParameters = true;
		}
	 
		// Closes a passworded create role that had no settings; on every other path a go has
		// already been written.
		if (!passwordParameters)
		    ddl.append("go ").append("\n").append("\n");

	    //role hierarchy
	    for (int i = 0; i < hierarchyRoles.size(); i++)
	    {
	        // Each role in the hierarchy is granted to this role in its own batch.
	        ddl.append("grant").append(" ").append("role ").append((String)hierarchyRoles.elementAt(i)).append(" ").append("to ").append(" ").append(_name).append("\n").append("go ").append("\n").append("\n");
		}
	 
	    //exclusive membership
	    for (int i = 0; i < exclusiveRoles.size(); i++)
	    {
	        ddl.append("alter ").append("role ").append(_name).append(" ").append("add exclusive membership ").append((String)exclusiveRoles.elementAt(i)).append("\n").append("go ").append("\n").append("\n");
		}

	    //exclusive activation
	    for (int i = 0; i < activatedRoles.size(); i++)
	    {
	        ddl.append("alter ").append("role ").append(_name).append(" ").append("add exclusive activation ").append((String)activatedRoles.elementAt(i)).append("\n").append("go ").append("\n").append("\n");
		}

		for (int i = 0; i < logins.size(); i++)
		{
	  	  // Each login that holds this role is granted it in its own batch, in name order.
	  	  ddl.append("grant").append(" ").append("role ").append(_name).append(" ").append("to ").append((String)logins.elementAt(i)).append("\n").append("go ").append("\n").append("\n");
		}

		//permissions
		ddl.append(_permissions.toString());
		return ddl.toString();
	}
}
