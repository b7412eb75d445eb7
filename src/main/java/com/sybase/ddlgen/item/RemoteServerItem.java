/*
 * Produces the script that re-creates one remote server: sp_addserver, server options decoded from
 * a status bit mask, then remote login and external login mappings read from the master system
 * tables. The constructor only stores the row. open calls load to check and decode the row before
 * generateDDL, which reads the fields load sets, and then appends both login queries.
 * getIfExistsParameters supplies the existence check and drop, run in master.
 */
package com.sybase.ddlgen.item;

import com.sybase.ddlgen.sql.SQLs;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;
import com.sybase.ddlgen.sql.ASResultSet;
import com.sybase.ddlgen.DDLBaseException;
import com.sybase.ddlgen.container.DDLBaseContainer;

import java.sql.SQLException;

public class RemoteServerItem  extends DDLBaseItem {

	/**
	 * Positions of each value in the row passed to the constructor.
	 */
	private static final int SERVER_NAME = 0 ;
	private static final int REMOTE_NAME = 1 ;
	private static final int STATUS = 2 ;
	private static final int CLASS = 3 ;

	private String _remoteName = "" ;
	private String _class = "" ;
	private int _status ;
	private String[] _columns ;
	/**
	 * The four option flags start false and are only ever set to true, by setServerParameters.
	 */
	private boolean isTimeOut = false ;
	private boolean isPasswordEncrypt = false ;
        private boolean isRPCSecurityA = false ;
        private boolean isReadOnly = false ;

	/**
	 * Bit masks tested against the status column.
	 */
	private int STATUS_TIMEOUT = 1 ;
	private int STATUS_READONLY = 4 ;
	private int STATUS_PWDENCRYPT = 2 ;
        private int STATUS_RPCMODELA = 8 ;

	public RemoteServerItem() {
	}
	public RemoteServerItem(String[] obj_details, DDLBaseContainer parent) {
		_parent = parent ;
		_columns = obj_details;
	}

	public void open(ASConnection conn) throws DDLBaseException{
		load();
		// load must run first, because generateDDL reads _name, _class, _remoteName and the option
		// flags that load fills in.
		_ddlString = generateDDL() + getRemoteLoginDDL(conn) + getCISLoginDDL(conn);
	}

	private void load() throws DDLBaseException{

		  _name = _columns[SERVER_NAME];
		  // An empty value stops the load with a DDLBaseException naming the missing field.
		  if (_name.equals(""))
	               throw new DDLBaseException("RS51","REMOTE_SERVER_NAME_NULL_ERROR",2);

		  _remoteName = _columns[REMOTE_NAME];
		  if (_remoteName.equals(""))
		       throw new DDLBaseException("RS52","REMOTE_SERVER_RNAME_NULL_ERROR",2,_name);

		  _class = _columns[CLASS];
		  if (_class.equals(""))
		      throw new DDLBaseException("RS53","REMOTE_SERVER_CLASS_NULL_ERROR",2,_name);

		  String temp = _columns[STATUS];
		  if (temp.equals(""))
		       throw new DDLBaseException("RS54","REMOTE_SERVER_STATUS_NULL_ERROR",2,_name);
		  else{
		      // A status that is not a decimal integer throws NumberFormatException.
		      _status = new Integer(temp).intValue();
                      setServerParameters();
		  }
	}

        private void setServerParameters(){
		// Timeouts are on when bit 1 is clear. For example, status 6 (4 plus 2) gives timeouts
		// true, password encryption true, read only true and rpc security model B.
		if((_status & STATUS_TIMEOUT) == 0)
			isTimeOut = true ;
		if((_status & STATUS_PWDENCRYPT) != 0)
			isPasswordEncrypt = true ;
                if((_status & STATUS_RPCMODELA) != 0)
			isRPCSecurityA = true ;
                if((_status & STATUS_READONLY) !=0)
                        isReadOnly = true ;
        }

	public String generateDDL() {
		StringBuffer ddlString = new StringBuffer("print '");
		ddlString.append(_name).append("'") ;
		ddlString.append("\n") ;
		ddlString.append("exec ").append(" ").append("sp_addserver ").append(" ")
				.append(_name).append(", ").append(_class).append(", ")
				.append(_remoteName) ;

		// local and ASEJB servers take no server options
		if (_class.equals("local") || _class.equals("ASEJB")) {

		} else {
			// StringBuffer.append(boolean) writes each flag as the text true or false.
			ddlString.append("\n").append("exec ").append(" ").append("sp_serveroption ").append(" ")
				.append(_name).append(", ").append("'").append("timeouts").append("', ").append(isTimeOut) ;
			ddlString.append("\n") ;
			ddlString.append("exec ").append(" ").append("sp_serveroption ").append(" ")
				.append(_name).append(", ").append("'").append("net password encryption").append("', ").append(isPasswordEncrypt) ;
                        ddlString.append("\n") ;
			ddlString.append("exec ").append(" ").append("sp_serveroption ").append(" ")
				.append(_name).append(", ").append("'").append("readonly").append("', ").append(isReadOnly) ;

                        ddlString.append("\n") ;
                        ddlString.append("exec ").append(" ").append("sp_serveroption ").append(" ");
                        // Exactly one security model is written, A if bit 8 is set and B
                        // otherwise, and in both cases it is set to true.
                        if(isRPCSecurityA)
                        	ddlString.append(_name).append(", ").append("'").append("rpc security model A").append("',true ");
                        else
                               	ddlString.append(_name).append(", ").append("'").append("rpc security model B").append("', true ");

		}

		// A single go ends the whole batch, whichever branch ran.
		ddlString.append("\n").append("go ").append("\n") ;

		return ddlString.toString();
	}

	public String getRemoteLoginDDL(ASConnection conn) {
               StringBuffer ddlString = new StringBuffer();
               Object rs = null;
               try{
	                rs = new ASResultSet(conn);
			// The name is placed between quotes in the query, so its own single quotes are doubled
			// first; because the query uses like, a percent sign or underscore in the name acts as
			// a wildcard.
			String[] rsParams = {escapeQuotes(_name)};

			if (rs != null) {
				((ASResultSet)rs).open(ASQueryParser.parseQuery("SELECT r.remoteusername, suser_name( r.suid ), r.status from master.dbo.sysservers s, master.dbo.sysremotelogins r where s.srvid = r.remoteserverid and r.remoteusername is not null and s.srvid > 0 and s.srvname like ''{0}'' order by 1",rsParams),"REMOTE_SERVER_LOGIN_MAP");
			}

			while (((ASResultSet)rs).getNextRow()) {
				String[] s = ((ASResultSet)rs).getColumnsAsArray();

				// s[0] is the remote user name and s[1] the local login name from suser_name, so
				// the call reads server, local login, remote user.
				ddlString.append("exec ").append(" ").append("sp_addremotelogin").append(" ")
                    			   .append(_name).append(", ")
                    			   .append(s[1]).append(", ")
                    			   .append(s[0]).append("\n");

				// A status of exactly 1 adds the trusted option for the same mapping; any other
				// value adds nothing.
				if (s[2].equals("1")) {
				     	ddlString.append("exec ").append(" ").append("sp_remoteoption").append(" ")
 						 .append(_name).append(", ")
                    			         .append(s[1]).append(", ")
                    			         .append(s[0]).append(", ")
                    			         .append("trusted").append(", ")
                    			         .append("true").append("\n");
				}
				// Each mapping gets its own batch; with no rows the result is an empty string.
				ddlString.append("go ").append("\n");
		       }
		}catch(SQLException e){
		       new DDLBaseException("RS55",e,2);
		}catch(Exception ex){
                       new DDLBaseException("RS56",ex,"INTERNAL_ERROR",1);
                }
		return ddlString.toString();
	}

	public String getCISLoginDDL(ASConnection conn) {
                StringBuffer ddlString = new StringBuffer();
                Object rs = null;
                try
                {
                	rs = new ASResultSet(conn);
                	String[] rsParams = {escapeQuotes(_name)};

	                if (rs != null) {
                		((ASResultSet)rs).open(ASQueryParser.parseQuery("SELECT  object_cinfo, suser_name(object) FROM master.dbo.sysattributes a, master.dbo.sysservers s WHERE a.class = 9 AND a.object_type = ''EL'' AND a.object_info1 = s.srvid AND s.srvname LIKE ''{0}'' order by object_cinfo",rsParams),"REMOTE_SERVER_CIS_LOGIN_MAP");
                		}

                            while (((ASResultSet)rs).getNextRow()) {
	                    		String[] s = ((ASResultSet)rs).getColumnsAsArray();

	                    		// s[1] is the local login from suser_name(object) and s[0] the
	                    		// external login name; rows come ordered by the external name.
	                    		ddlString.append("exec ").append(" ").append("sp_addexternlogin").append(" ")
		                       		.append(_name).append(", ")
	                       			.append(s[1]).append(", ")
		                       		.append(s[0]).append("\n");
		                       ddlString.append("go ").append("\n");
		                }
		     }catch(SQLException e){
		     	 new DDLBaseException("RS57",e,2);
		     }catch(Exception ex){
                             new DDLBaseException("RS58",ex,"INTERNAL_ERROR",1);
                     }
		    return ddlString.toString();
	}

	/**
	 * Doubles each single quote, so O'Brien becomes O''Brien; null is returned unchanged.
	 */
	private static String escapeQuotes(String value){
		if (value == null)
			return value;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			sb.append(c);
			if (c == '\'')
				sb.append('\'');
		}
		return sb.toString();
	}

	/**
	 * The existence check and drop of the remote server, run in master.
	 *
	 * @see com.sybase.ddlgen.item.DDLBaseItem#getIfExistsParameters()
	 */
	public String[] getIfExistsParameters() {
		// The entries are the database to run in, an unset second value, the existence query and
		// the drop statement, each with the server name substituted.
		return new String[] { "master", null,
				ASQueryParser.parseQuery(SQLs.IF_EXISTS_SELECT_REMOTESERVER, new String[] { _name }),
				ASQueryParser.parseQuery(SQLs.IF_EXISTS_DELETE_REMOTESERVER, new String[] { _name }) };
	}
}
