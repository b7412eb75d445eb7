package com.sybase.ddlgen.item;

import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.sql.ASConnection;
import com.sybase.ddlgen.sql.ASQueryParser;

/**
 * Emits sp_webservices 'add' for one WSDL, run under the owner's identity through setuser and then
 * reset.
 */
public class WebServicesConsumerItem extends DDLBaseItem {
	private String _sDBName;
	private String _sOwnerName;
	private StringBuffer _sbWebMethod_ProxyTableName = new StringBuffer();
	private String _sWSDL_URI;
	private String _sSDS;

	/**
	 * The argument positions are fixed: 2 is the owner, 3 the database, 4 the WSDL URI and 5 the
	 * SDS. The WSDL URI also serves as the item name.
	 */
	public WebServicesConsumerItem(String[] args, DDLBaseContainer container) {
		_parent = container;
		_sDBName = args[3];
		_sOwnerName = args[2];
		_sWSDL_URI = args[4];
		_sSDS = args[5];
		_name = _sWSDL_URI;
	}

	/**
	 * Generate proper construction for webservices, WSDL ...
	 * sp_webservices 'add', 'http://ws.example/service?wsdl', 'xfire'
	 */
	@Override
	public void open(ASConnection con) {
		_ddlString = generateDDL();
	}

	
	@Override
	public String[] getIfExistsParameters() {
		String sWherePart = null;
		// The existence query is built only when the container has no parent, and otherwise stays
		// null.
		if (_parent.getParent()==null)
			sWherePart = ASQueryParser.parseQuery("SELECT 1 FROM {0}.dbo.sysattributes where object_type = ''WF'' and rtrim(ltrim(convert(char(120), text_value))) = rtrim(ltrim(convert(char(120), ''{1}'')))",new String[]{_sDBName, _name});
		
		String[] ret= {null,_sOwnerName,
			sWherePart,
			ASQueryParser.parseQuery("exec sp_webservices ''remove'', ''{0}''",new String[]{_name}) };
		return ret;
	}

	/**
	 * Generate construction for webservices, WSDL ...
	 * sp_webservices 'add', 'http://ws.example/service?wsdl', 'xfire'
	 */
	@Override
	public String generateDDL() {
		StringBuffer sb_ddl = new StringBuffer();
		sb_ddl.append("setuser").append(" '").append(_sOwnerName).append("'\ngo\n\n");
		// Text collected through appendMethodTableList is placed after the SDS argument verbatim,
		// so each added fragment must begin with its own separator.
		sb_ddl.append("sp_webservices 'add', '").append(_sWSDL_URI).append("', '").append(_sSDS).append("'").append(_sbWebMethod_ProxyTableName.toString()).append("\ngo\n\n");
		sb_ddl.append("setuser").append("\n").append("go").append("\n").append("\n");
		return sb_ddl.toString();

	}

	/**
	 * Method to append the string that contains methods parsed from WSDL and remotes tables list
	 * @param str_proxyTableList the text appended to the sp_webservices 'add' call
	 */
	public void appendMethodTableList( String str_proxyTableList ) {
		_sbWebMethod_ProxyTableName.append( str_proxyTableList );
	}

}
