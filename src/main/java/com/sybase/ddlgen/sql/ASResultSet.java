package com.sybase.ddlgen.sql;

import com.sybase.ddlgen.DDLBaseException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.util.Date;

/**
 * Steps through the rows, and for procedures the several results, of one prepared statement on an
 * ASConnection.
 */
public class ASResultSet {

private ASConnection _asConn;
private ResultSet _rSet;
private int _rsetCount;
private PreparedStatement _sqlStatement;
private int _nColumns;
private boolean _isClosed;
private boolean _moreResults;
private boolean _isResultSet;
private boolean _firstTime;
private ResultSetMetaData _metaData;
static final int DB_BASE_ERR = 11;

public ASResultSet(ASConnection asConn) {
	_asConn = asConn;
	_isClosed = true;
	_rsetCount = 0;
	_rSet = null;
	_metaData = null;
}

/**
 * * Open the result set. This method opens the first
 * result set, and gets the meta-data about
 * its columns. Call getNextRow() to
 * navigate to the first row. The values are bound to the query's parameters in order.
 */
public synchronized ResultSet open(String sqlString, String label, String... values)throws SQLException{
	Connection conn =_asConn.getConnection();
	// With no JDBC connection nothing runs, the object stays closed and null is returned.
	if(conn != null){
		long startTime = new Date().getTime();
		_sqlStatement = conn.prepareStatement(sqlString);
		for (int i = 0; i < values.length; i++)
			_sqlStatement.setString(i + 1, values[i]);
		_rSet = _sqlStatement.executeQuery();
		long endTime =  new Date().getTime();
                                _asConn.getDDLGlobalParameter().writeDebugInfo(startTime, endTime, label);
		_metaData = _rSet.getMetaData();
		_nColumns = _metaData.getColumnCount();
		// _firstTime is false here, so getNextRow reads straight from the executeQuery result and
		// never calls getNextResultSet.
		_firstTime = false;
		_isClosed = false;
	}
	return _rSet;
}


/**
 * * Close the result set.
 */
public void close(){
	try{
		if (_rSet != null){
			_rSet.close();
			_metaData = null;
		}
		if(_sqlStatement != null)
			_sqlStatement.close();
		_isClosed = true;
	}catch(SQLException s){
		new DDLBaseException("ASR1",s, 2);
	}catch(Exception e){
		new DDLBaseException("ASR2",e, "INTERNAL_ERROR",1);
	}
}

/**
 * * Call this when we want to navigate to the next row.
 * *
 * @return false if there are no more rows.
 */
public boolean getNextRow() throws SQLException{
	if(_firstTime){
		getNextResultSet(true);
	}
	if(_rSet != null)
		return _rSet.next();
	return false;
}

/**
 * * Get meta data for the current result set.
 * *
 * @return null if there are no more result sets.
 */
public ResultSetMetaData getResultSetMetaData() throws SQLException{
	if(_firstTime)
		getNextResultSet(true);
	return _metaData;
}

/**
 * Call this for navigating to the next result set.
 */
private boolean getNextResultSet(boolean firstTime) throws SQLException{
	//check for closure
	if (_isClosed)
		return false;
	//get the result set
	if (_firstTime)
			_firstTime = false;
	else
		_isResultSet = _sqlStatement.getMoreResults();

	// A false return means the first result was an update count, such as a procedure's row count.
	// In that case one more result is fetched to reach the rows.
	if (!getResultsAndMetadata()){
		//if we'r first time and didn't get metadata...
		//this is a case of procedure return
		if(firstTime){
			_isResultSet = _sqlStatement.getMoreResults();
			getResultsAndMetadata();
		}
	}
	return _moreResults;
}

/**
 * * Return all columns for this row, as an array of Strings.
 */
public String[] getColumnsAsArray() throws SQLException{
	String[] array = new String[_nColumns];
	for (int i = 0; i < _nColumns; i++)
		array[i] = getColumnString(i + 1);
	return array;
}

/**
 * * Get the specified column of the current row as a String
 * given the name of the column.
 */
public String getColumnString(String columnName) throws SQLException{
	int columns = _metaData.getColumnCount();
	for (int i = 1; i <= columns; ++i)
		if (_metaData.getColumnLabel(i).equals(columnName))
			return getColumnString(i);
	return "";
}

/**
 * * Get the specified column of the current row as a String
 * *
 * @param columnIndex the column number (1-based).
 */
public String getColumnString(int columnIndex) throws SQLException{

	String s = _rSet.getString(columnIndex);
	// SQL NULL becomes "", so callers never see null from this method.
	if (_rSet.wasNull())
		s = "";
	else{
		/*
		for char(n) fields ASE pads blanks to the end of the string.
		here we trim those extra blanks, since every other item
		in Group* classes assume fields have been trim()'d.
		*/
		switch (_metaData.getColumnType(columnIndex)){
			case Types.CHAR:
				s = s.trim();
			break;
			// Dates and times are formatted with the default locale, so the text depends on the
			// JVM's locale.
			case Types.DATE:
				java.sql.Date d = _rSet.getDate(columnIndex);
				s = DateFormat.getDateInstance(DateFormat.MEDIUM).format(d);
			break;
			case Types.TIME:
				java.sql.Time t = _rSet.getTime(columnIndex);
				s = DateFormat.getTimeInstance(DateFormat.SHORT).format(t);
			break;
			case Types.TIMESTAMP:
				java.sql.Timestamp ts = _rSet.getTimestamp(columnIndex);
				s = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(ts);
			break;
			default:
			break;
		}
	}
	return s;
}
public int getColumnInt(int columnID) throws SQLException{
	return _rSet.getInt(columnID);
}
/**
 * * Get the specified column of the current row as an int
 * given the label of the column; 0 when no column has that label.
 */
public int getColumnInt(String columnName) throws SQLException{
	int columns = _metaData.getColumnCount();
	for (int i = 1; i <= columns; ++i)
		if (_metaData.getColumnLabel(i).equals(columnName))
			return getColumnInt(i);
	return 0;
}
public long getColumnLong(int columnID) throws SQLException{
	return _rSet.getLong(columnID);
}
public boolean getColumnBool(int columnID) throws SQLException{
	return _rSet.getBoolean(columnID);
}
public Date getColumnDate(int columnID) throws SQLException{
	return _rSet.getTimestamp(columnID);
}
public byte[] getColumnBytes(int columnID) throws SQLException{
	return _rSet.getBytes(columnID);
}
public long getColumnBigIntAsLong(int columnID) throws SQLException{
    java.math.BigDecimal d = _rSet.getBigDecimal(columnID);
    // NULL maps to 0. Any fractional part is dropped by longValue().
    if (_rSet.wasNull()) {
        return 0;
    } else {
        return d.longValue();
    }
}
/**
 * Case-insensitive match of "y", "yes" or "1"; anything else counts as no.
 */
public static boolean isColumnYes(String s){
	return (s.equalsIgnoreCase("y")
			|| s.equalsIgnoreCase("yes")
			|| s.equalsIgnoreCase("1"));
}
public boolean isColumnYes(int columnID) throws SQLException{
	return isColumnYes(getColumnString(columnID));
}
/**
 * * Called to check for updated metadata.
 * *
 * @return false if none pending.
 */
private boolean getResultsAndMetadata() throws SQLException{
	_metaData = null;
	_moreResults = false;

	if (_isResultSet){
		_rSet = _sqlStatement.getResultSet();
		if (_rSet != null){
			_metaData = _rSet.getMetaData();
			_nColumns = _metaData.getColumnCount();
			_moreResults = true;
		}
	}else{
		// An update count of -1 means no results remain. That case, like a true result set,
		// returns true.
		if (_sqlStatement.getUpdateCount() != -1){
			_moreResults = true;
			return false;
		}
	}
	return true;
}
/**
 * * Navigate within JDBC to get the ResultSet object
 * after the prepared statement has been executed.
 */
public ResultSet getJavaResultSet(){
	return _rSet;
}
}
