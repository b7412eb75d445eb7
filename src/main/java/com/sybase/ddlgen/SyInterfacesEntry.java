/*
 * Represents one named entry as a table of key/value pairs and reads connection details out of its
 * query value. The table is filled by addService or setValue, or by bind, which copies every
 * variable of the inherited subject named after the entry. getQueryKeyValue resolves the query
 * key, following a $base reference. getAddressValue strips a trailing ssl token from it, and
 * getHost, getPort and isSSL split that address on spaces, tabs or commas.
 */
package com.sybase.ddlgen;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

public class SyInterfacesEntry extends SyInterfacesDriverBase {

	private String _entryName;

	/**
	 * Holds the entry's keys and values; a Hashtable rejects null keys and values.
	 */
	private Hashtable _lookup;

	SyInterfacesEntry() {
		this._lookup = new Hashtable();
	}

	SyInterfacesEntry(String entryName) {
		this._entryName = entryName.trim();
		this._lookup = new Hashtable();
	}

	/**
	 * Keeps the first value stored for a trimmed name and ignores later calls with the same name,
	 * unlike setValue, which overwrites.
	 */
	public void addService(String name, String value) {
		if (_lookup.get(name.trim()) == null) {
			try {
				_lookup.put(name.trim(),value);
			} catch (NullPointerException en) {
				new DDLBaseException("INTERFACES_FILE_READING_ERROR",en.getMessage(),4);
			}
		}
	}
	
	/**
	 * Returns false when no [entryName] header is found in the inherited lines; copied keys are
	 * not trimmed and replace any existing ones.
	 */
	public boolean bind() {
		if (findSubjectLine(_entryName) != -1) {
			String [] variables = getVariables(_entryName);
			for (int i=0; i < variables.length; i++) {
				try {
					_lookup.put(variables[i],getValue(_entryName,variables[i]));
				} catch (NullPointerException en) {
					new DDLBaseException("INTERFACES_FILE_READING_ERROR",en.getMessage(),4);
				}
			}
			return true;
		}
		
		return false;
	}

	/** 
	 * This method takes into consideration the query=tcp, host, port form.
	 */
	public String getHost() {
		try {
			String qKV = getAddressValue();
			String hKV = null;
			
			if (qKV != null) {
				// Cuts at the last separator after index 0 to drop the port, strips any trailing
				// comma, then returns the text after the next separator. For example, 'tcp,host1,
				// 5000' gives hKV 'tcp,host1,', then 'tcp,host1', and returns 'host1'; 'tcp ether
				// host1 5000' also returns 'host1'.
				for (int i = qKV.length()-1;i>0;i--) {
					if (qKV.charAt(i) ==' ' || qKV.charAt(i) == '\t' || qKV.charAt(i) == ',') {
						hKV = qKV.substring(0,i).trim();
						break;
					}
				}

				if (hKV == null) {
					return null;
				}

				//
				// ---- See if it is in the form tcp,host,port
				//
				if (hKV.charAt(hKV.length()-1) == ',') {
					hKV = hKV.substring(0,hKV.length()-1);
				}

				for (int i = hKV.length()-1;i>0;i--) {
					if (hKV.charAt(i) ==' ' || hKV.charAt(i) == '\t' || hKV.charAt(i) == ',') {
						return hKV.substring(i+1,hKV.length());
					}
				}

				return null;
			} else {
				return null;
			}
		} catch (StringIndexOutOfBoundsException se) {
			new DDLBaseException("INTERFACES_FILE_READING_ERROR",se.getMessage(),4);
			return null;
		} catch (IndexOutOfBoundsException ie) {
			new DDLBaseException("INTERFACES_FILE_READING_ERROR",ie.getMessage(),4);
			return null;
		}
	}

	/**
	 * Returns null, not an empty array, for an empty table; keys are trimmed and come in Hashtable
	 * order.
	 */
	public String [] getKeys() {
		try {
			if (!_lookup.isEmpty()) {
				Vector result = new Vector();
				for (Enumeration e = _lookup.keys(); e.hasMoreElements(); ) { 
					result.addElement(e.nextElement());
				}
				String [] rslt = new String[_lookup.size()];
				result.copyInto(rslt);
				for (int i=0;i<rslt.length;i++) {
					rslt[i] = rslt[i].trim();
				}
				return rslt;
			} else {
				return null;
			}

		} catch (NoSuchElementException ne) {
			new DDLBaseException("INTERFACES_FILE_READING_ERROR",ne.getMessage(),4);
			return null;
		}
	}
	
	public String getName() {
		return this._entryName.trim();
	}

	/**
	 * Returns the text after the last space, tab or comma, for example '5000' from 'tcp ether
	 * host1 5000'; with no separator after index 0 it returns null.
	 */
	public String getPort() {
		String qKV = getAddressValue();
		try {
			if (qKV != null) {
				for (int i = qKV.length()-1;i>0;i--) {
					if (qKV.charAt(i) ==' ' || qKV.charAt(i) == '\t' || qKV.charAt(i) == ',') {
						return qKV.substring(i+1,qKV.length());
					}
				}
				return null;
			} else {
				return null;
			}
		} catch (StringIndexOutOfBoundsException se) {
			new DDLBaseException("INTERFACES_FILE_READING_ERROR",se.getMessage(),4);
			return null;
		} catch (IndexOutOfBoundsException ie) {
			new DDLBaseException("INTERFACES_FILE_READING_ERROR",ie.getMessage(),4);
			return null;
		}
	}


	/**
	 * True when the query line ends with the token ssl, as in "tcp ether host1 5000 ssl".
	 */
	public boolean isSSL() {
		String qKV = getQueryKeyValue();
		// getAddressValue returns a different string only when it stripped an ssl token, so
		// inequality means the token was present.
		return qKV != null && !qKV.equals(getAddressValue());
	}

	/** Returns the query value without a trailing ssl token.
	 */
	private String getAddressValue() {
		String qKV = getQueryKeyValue();
		if (qKV != null) {
			String trimmed = qKV.trim();
			// For 'tcp ether host1 5000 ssl' (length 24), i is 21, the tail is 'ssl' and the char
			// at 20 is a space, so 'tcp ether host1 5000' is returned. The separator check leaves
			// a word that merely ends in ssl intact, and the comparison ignores case.
			int i = trimmed.length() - 3;
			if (i > 0 && trimmed.substring(i).equalsIgnoreCase("ssl")
					&& " \t,".indexOf(trimmed.charAt(i - 1)) >= 0) {
				return trimmed.substring(0, i - 1).trim();
			}
		}
		return qKV;
	}

	/** Returns the query value, following a $base;key reference to another key.
	 */
	private String getQueryKeyValue() {
		try {
			String query = null;
			if (!_lookup.isEmpty()) {
				query = (String)_lookup.get("query");
				// A $base value names another key after its first ';', lowercased and cut at any
				// further ';', so '$base;Master;x' looks up 'master'. A $base value without ';'
				// yields null.
				if (query != null && (query.startsWith("$base") || query.startsWith("$BASE"))) {
					int splitPoint = query.indexOf(';');
					if (splitPoint >= 0) {
						String aKey = query.substring(splitPoint+1,query.length()).toLowerCase();
						splitPoint = aKey.indexOf(';');
						if (splitPoint >= 0) {
							aKey = aKey.substring(0,splitPoint);
						}
						query = (String)_lookup.get(aKey);
					} else {
						query = null;
					}
				}
			}
			return query;
		} catch (IndexOutOfBoundsException ie) {
			new DDLBaseException("INTERFACES_FILE_READING_ERROR",ie.getMessage(),4);
			return null;
		}
	}

	/**
	 * Each element is 'key=value', trimmed, in Hashtable order; returns null for an empty table.
	 */
	public String [] getServices() {
		try {
			if (!_lookup.isEmpty()) {
				Vector result = new Vector();
				for (Enumeration e = _lookup.keys(); e.hasMoreElements(); ) { 
					String aString = (String)e.nextElement();
					result.addElement(new StringBuffer().append(aString).append("=").append((String)_lookup.get(aString)).toString());
				}
				String [] rslt = new String[result.size()];
				result.copyInto(rslt);
				for (int i=0;i<rslt.length;i++) {
					rslt[i] = rslt[i].trim();
				}
				return rslt;
			} else {
				return null;
			}
		} catch (IndexOutOfBoundsException ie) {
			new DDLBaseException("INTERFACES_FILE_READING_ERROR",ie.getMessage(),4);
			return null;
		}
	}
	
	public String getValue(String key) {
		return (String)_lookup.get(key);
	}
	
	public Enumeration keys() {
		return _lookup.keys();
	}

	/** 
	 * Removes a key/value pair.
	 * 
	 */
	public void removeService(String name) {
		if (_lookup.get(name.trim()) != null) {
			_lookup.remove(name.trim());
		}
	}
	
	/**
	 * Builds the same strings as getServices, but untrimmed and returned as an Enumeration.
	 */
	public Enumeration services() {
		try {
			if (!_lookup.isEmpty()) {
				Vector result = new Vector();
				for (Enumeration e = _lookup.keys(); e.hasMoreElements(); ) { 
					String aString = (String)e.nextElement();
					result.addElement(new StringBuffer().append(aString).append("=").append((String)_lookup.get(aString)).toString());
				}
				return result.elements();
			} else {
				return null;
			}
		} catch (IndexOutOfBoundsException ie) {
			new DDLBaseException("INTERFACES_FILE_READING_ERROR",ie.getMessage(),4);
			return null;
		}
	}
	
	public void setName(String name) {
		this._entryName = name.trim();
	}
	
	/** Sets the key/value pair in the local Hashtable.
	 * This method doesn't add the key to the file. 
	 */
	public void setValue(String key, String value) {
		// A null key or value is ignored, which avoids the Hashtable null rejection; for an
		// existing key the value is replaced.
		if (key == null || value == null) {
			return;
		}

		if (_lookup.get(key) == null) {
			try {
				_lookup.put(key,value);
			} catch (NullPointerException en) {
				new DDLBaseException("INTERFACES_FILE_READING_ERROR",en.getMessage(),4);
			}
		} else {
			try {
				_lookup.put(key,value);
			} catch (NullPointerException en) {
				new DDLBaseException("INTERFACES_FILE_READING_ERROR",en.getMessage(),4);
			}
		}
	}

	/**
	 * The name goes on the first line, then each trimmed key=value on its own line.
	 */
	public String toString() {
		String result = new StringBuffer().append(this._entryName).append("\n").toString();
		// getServices returns null for an empty table.
		String [] services = getServices();
		for (int i=0; services != null && i<services.length; i++) {
			result = new StringBuffer().append(result).append(services[i]).toString();
			result = new StringBuffer().append(result).append("\n").toString();
		}
		return result;
	}
}
