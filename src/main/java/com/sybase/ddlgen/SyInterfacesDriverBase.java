/*
 * Holds a sectioned configuration file in memory both as its raw text lines and as a parsed
 * subject/variable/value model, and keeps the two in step as values are edited. A constructor or
 * load takes a URL or, when the string is not a valid URL, a local path. An IniFileParser and then
 * an InterfacesFileParser probe the input, and the first that accepts it is kept; every line is
 * read into _lines, and parseLines then fills the model. Edits through setValue, deleteValue and
 * deleteSubject change the model and the matching lines. saveFile writes _lines back to _fileName,
 * and runs after each edit when _saveOnChange is set.
 */
package com.sybase.ddlgen;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class SyInterfacesDriverBase {
	/**
	 * Raw file text, one element per line; saveFile writes exactly these, so every edit must
	 * update this vector as well as the parsed model.
	 */
	protected Vector _lines;

	/**
	 * _subjects, _variables and _values are parallel: the subject at position i owns the Vector of
	 * variable names at _variables[i] and the Vector of values at _values[i], whose positions
	 * match those names.
	 */
	protected Vector _subjects;
	
	protected Vector _variables;
	
	protected Vector _values;
	
	protected String _fileName;
	
	/**
	 * When true, each setValue, deleteValue and deleteSubject call rewrites the file at once.
	 */
	protected boolean _saveOnChange = false;
	
	/**
	 * Chosen by probing the input; line classification, subject extraction and attribute splitting
	 * are all delegated to it, so it must be set before parseLines or any edit.
	 */
	protected InterfacesBaseParser _interfacesParser;
	
	protected long _nextLine = 0;
	
	protected InterfacesLocator _interfacesLocator;
	
    public SyInterfacesDriverBase() {
    	super();
    }

    public SyInterfacesDriverBase(String filename) throws Exception {
    	this(filename,false);
    }

    public SyInterfacesDriverBase(String filename, boolean saveOnChange) throws Exception {
    	super();

		_saveOnChange = saveOnChange;
    	_fileName = filename;
    	URL iniURL;
		

		// A string that parses as a URL is read through that URL; MalformedURLException sends it
		// to the local-file branch below instead.
		try {
			iniURL = new URL(filename);
			
			//
			// ---- First we check if it is an INI file
			//
			_interfacesParser = new IniFileParser();

			if ( _interfacesParser.probe(iniURL) ) {
				//
				// ---- It is a INI file.
				//
			} else {
				//
				// ---- Check if it is an interfaces file
				//
				_interfacesParser = new InterfacesFileParser();

				if ( _interfacesParser.probe(iniURL) ) {
					//
					// It is a valid interfaces file
				} else {
					//
					// It is none of the two...
					// 
					_fileName = null;
					throw new DDLBaseException("INTERFACES_FILE_FORMAT_ERROR","INTERFACES_FILE_FORMAT_ERROR",2);
				}
			}
			loadFile(iniURL);
		} catch (MalformedURLException mue) {
			// The path is checked for existence before probing, so a missing file gets its own
			// not-found error rather than a format error.
			File file = new File(filename);
			if (!file.exists()) {
				_fileName = null;
				throw new DDLBaseException("INTERFACE_FILE_NOT_FOUND","",4);
			} else {

				//
				// ---- First we check if it is an INI file
				//
				_interfacesParser = new IniFileParser();

				if ( _interfacesParser.probe(filename) ) {
					//
					// ---- It is an INI file
					//	
				} else {
					//
					// ---- Check if it is an interfaces file
					//
					_interfacesParser = new InterfacesFileParser();

					if ( _interfacesParser.probe(filename) ) {
						//
						// It is a valid interfaces file
					} else {
						//
						// It is none of the two...
						// 
						_fileName = null;
						throw new DDLBaseException("INTERFACES_FILE_FORMAT_ERROR","",4);
					}
				}

				loadFile();
			}
		}

    	// Runs after either branch has filled _lines, turning the text into the subject model.
    	parseLines();
    }

    /**
     * The parser splits theLine into a variable name (assignment[0]) and a value (assignment[1]);
     * setLine is false because the line already exists in _lines.
     */
    protected boolean addAttributes(String subject, String theLine) {
    	String assignment[] = new String[2];

    	if ( _interfacesParser.addAttributes(subject,theLine,assignment) ) {
    		return addValue(subject,assignment[0],assignment[1],false);
    	}

    	return false;
    }
    
    /**
     * Appends the bracketed header at the end of _lines; setLine relies on it becoming the last
     * element.
     */
    protected void addSubjectLine(String subject) {
		_lines.addElement(new StringBuffer().append("[").append(subject).append("]").toString());
    }
    
    /** Gets a value fragment and stores it into a vector attatched
    	to the subject passed as parameter.
    */
    protected boolean addValue(String subject, String value, String fragment, boolean setLine) {

		// A null or empty subject, as for assignments read before any header, is rejected with
		// false, as is an empty variable name.
		if (subject != null && subject.length() != 0) {
			if (value == null || value.length() == 0) {
				return false;
			}

			// A new subject gets empty variable and value vectors at the same index, so the three
			// vectors stay aligned.
			if (!_subjects.contains(subject)) {
				//
				// New subject
				//
				_subjects.addElement(subject);
				_variables.addElement(new Vector());
				_values.addElement(new Vector());
			}

			try {
				int subjectIndex = _subjects.indexOf(subject);
				Vector subjectVector = (Vector)_variables.elementAt(subjectIndex);
				Vector valuesVector  = (Vector)_values.elementAt(subjectIndex);

				// The element appended to valuesVector only reserves the slot that matches the new
				// variable; the setElementAt below replaces it with the fragment. For a variable
				// that already exists, the old value is simply overwritten.
				if (!subjectVector.contains(value)) {
					subjectVector.addElement(value);
					valuesVector.addElement(_values);
				}

				valuesVector.setElementAt(fragment,subjectVector.indexOf(value));
				if (setLine) {
					setLine(subject,value,fragment);
				}
			} catch (ArrayIndexOutOfBoundsException ee) {
				new DDLBaseException("INTERFACES_FILE_READING_ERROR",ee.getMessage(),4);
			} catch (IndexOutOfBoundsException oe) {
				new DDLBaseException("INTERFACES_FILE_READING_ERROR",oe.getMessage(),4);
			}

			// Returns true for any accepted subject and variable, even when an index error was
			// caught above.
			return true;
		} else {
			return false;
		}
    }

    protected boolean createFile() {
    	return _interfacesParser.createFile(_fileName);		
    }

    /**
     * Removes the subject from all three parallel vectors at the same index, then removes its
     * header and assignment lines from _lines.
     */
    public void deleteSubject(String subject) {
	try {
	    int subjectIndex = _subjects.indexOf(subject);
	    if (subjectIndex == -1) {
		return;
	    }

	    _values.removeElementAt(subjectIndex);
	    _variables.removeElementAt(subjectIndex);
	    _subjects.removeElementAt(subjectIndex);

	    int subjectLineIndex = findSubjectLine(subject);
	    int endOfSubjectIndex = endOfSubject(subjectLineIndex);

	    // Removing at the same index repeatedly works because each removal shifts the following
	    // lines down; the loop runs endOfSubjectIndex minus subjectLineIndex times.
	    for (int i = subjectLineIndex; i < endOfSubjectIndex; i++) {
		_lines.removeElementAt(subjectLineIndex);
	    }

	    if (_saveOnChange) {
		saveFile();
	    }
	} catch (IndexOutOfBoundsException oe) {
	    new DDLBaseException("INTERFACES_FILE_READING_ERROR",oe.getMessage(),4);
	}
    }
    
    /**
     * Removes the variable from both vectors and its line; removing the last variable of a subject
     * also removes the whole subject through deleteSubject.
     */
    public void deleteValue(String subject, String variable) {
	try {
	    int subjectIndex = _subjects.indexOf(subject);
	    if (subjectIndex == -1) {
		return;
	    }

	    Vector valuesVector    = (Vector)_values.elementAt(subjectIndex);
	    Vector variablesVector = (Vector)_variables.elementAt(subjectIndex);

	    int valueIndex = variablesVector.indexOf(variable);
	    if (valueIndex != -1) {
		valuesVector.removeElementAt(valueIndex);
		variablesVector.removeElementAt(valueIndex);

		int variableLineIndex = findAssignmentLine(subject,variable);
		if (variableLineIndex != -1) {
		    _lines.removeElementAt(variableLineIndex);
		}

		if (variablesVector.size() == 0) {
		    deleteSubject(subject);
		}

		if (_saveOnChange) {
		    saveFile();
		}
	    }
	} catch (IndexOutOfBoundsException oe) {
	    new DDLBaseException("INTERFACES_FILE_READING_ERROR",oe.getMessage(),4);
	}
    }
    
    /**
     * Returns the index just past the last assignment before the next header or the end of file,
     * so non-assignment lines that trail a section stay outside it. For example, with a header at
     * 0, assignments at 1 and 2, a line the parser does not treat as an assignment at 3 and a
     * header at 4, endOfSubject(0) returns 3. A section with no assignments gives subjectIndex+1.
     */
    protected int endOfSubject(int subjectIndex) {
	int endIndex = subjectIndex+1;

	if (subjectIndex >= _lines.size()) {
	    return _lines.size();
	}

	try {
	    for (int i=subjectIndex+1; i<_lines.size(); i++) {
		if (isanAssignment(((String)_lines.elementAt(i)))) {
		    endIndex = i+1;
		}

		if (isaSubject(((String)_lines.elementAt(i)))) {
		    return endIndex;
		}
	    }
	} catch (ArrayIndexOutOfBoundsException e) {
	    new DDLBaseException("INTERFACES_FILE_READING_ERROR",e.getMessage(),4);
	}

	return endIndex;
    }
    
    protected void finalize() {
    }
    
    /**
     * Matches on the prefix variable followed directly by '=', so 'port=5000' is found for port
     * but 'port = 5000' is not; fromIndex is included and toIndex excluded.
     */
    protected int findAssignmentBetween(String variable, int fromIndex, int toIndex) {
	try {
	    for (int i=fromIndex; i<toIndex; i++) {
		if (((String)_lines.elementAt(i)).startsWith(new StringBuffer().append(variable).append("=").toString())) {
		    return i;
		}
	    }
	    return -1;
	} catch (IndexOutOfBoundsException e) {
	    new DDLBaseException("INTERFACES_FILE_READING_ERROR",e.getMessage(),4);
	}

	return -1;
    }
    
    /**
     * The range starts at the header line itself, which begins with '[' and so does not match a
     * plain variable name.
     */
    protected int findAssignmentLine(String subject, String variable) {
	int subjectLineIndex = findSubjectLine(subject);
	int endOfSubjectIndex = endOfSubject(subjectLineIndex);
	return findAssignmentBetween(variable,subjectLineIndex,endOfSubjectIndex);
    }

    /**
     * Compares whole lines exactly, so a header with surrounding spaces or different case is not
     * found; returns the first match or -1.
     */
    protected int findSubjectLine(String subject) {
	String subjectLine = new StringBuffer().append("[").append(subject).append("]").toString();

        try {
            for (int i=0; i<_lines.size(); i++) {
		if (subjectLine.equals(_lines.elementAt(i))) {
		    return i;
		}
	    }
	    return -1;
	} catch (ArrayIndexOutOfBoundsException e) {
	    new DDLBaseException("INTERFACES_FILE_READING_ERROR",e.getMessage(),4);
	}

	return -1;

    }
    
    public Enumeration forService(String serviceName) {
	return null;
    }
    
    public String getAttribute(String theAttribute) {
    	return null;
    }
    
    /**
     * The copy is shallow, so a caller can change its own Vector without touching _lines.
     */
    public Vector getLines() {
    	return (Vector)_lines.clone();
    }        

    public static SyInterfacesEntry getServer(String serverName, String method) {
    	return null;		
    }

    /**
     * Subjects come back in the order they were first seen.
     */
    public String [] getSubjects() {
    	String [] rslt = new String[_subjects.size()];
		
	_subjects.copyInto(rslt);
	return rslt;
    }
    
    /**
     * Returns an empty string, not null, when the subject or variable is unknown.
     */
    public String getValue(String subject, String value) {
	try {
	    int subjectIndex = _subjects.indexOf(subject);
	    if (subjectIndex == -1) {
		return "";
	    }

	    Vector valuesVector = (Vector)_values.elementAt(subjectIndex);

	    int valueIndex = ((Vector) _variables.elementAt(subjectIndex)).indexOf(value);
	    if (valueIndex != -1) {
		return (String)valuesVector.elementAt(valueIndex);
	    }
	} catch (IndexOutOfBoundsException oe) {
	    new DDLBaseException("INTERFACES_FILE_READING_ERROR",oe.getMessage(),4);
	}

	return "";
    }
    
    /**
     * An unknown subject yields an empty array; null comes back only from the caught index error.
     */
    public String [] getVariables(String subject) {
	try {
	    int subjectIndex = _subjects.indexOf(subject);

	    if (subjectIndex != -1) {
		Vector valuesVector = (Vector)_variables.elementAt(subjectIndex);
		String [] rslt = new String[valuesVector.size()];
		
		valuesVector.copyInto(rslt);

		return rslt;
	    }
	} catch (IndexOutOfBoundsException e) {
	    new DDLBaseException("INTERFACES_FILE_READING_ERROR",e.getMessage(),4);
	    return null;
	}    

	return new String[0];
    }
    
    protected boolean isaSubject(String theLine) {
	return _interfacesParser.isaSubject(theLine);
    }
    
    protected boolean isanAssignment(String theLine) {
	return _interfacesParser.isAttributes(theLine);
    }
    
    /**
     * Repeats the constructor's detection on an existing object, but always turns _saveOnChange
     * off and uses its own error codes; a missing local file raises a creation error here.
     */
    protected void load(String filename) throws Exception {
    	_saveOnChange = false;
    	_fileName = filename;
    	URL iniURL;
		
		try {			
			iniURL = new URL(filename);
			//
			// ---- First we check if it is an INI file
			//
			_interfacesParser = new IniFileParser();

			if ( _interfacesParser.probe(iniURL) ) {
				//
				// ---- It is an INI file
				//
			} else {
				//
				// ---- Check if it is an interfaces file
				//
				_interfacesParser = new InterfacesFileParser();

				if ( _interfacesParser.probe(iniURL) ) {
					//
					// It is a valid interfaces file
				} else {
					//
					// It is none of the two...
					// 
					_fileName = null;
					throw new DDLBaseException("INTERFACES_FILE_READING_ERROR","INTERFACES_FILE_READING_ERROR",2);
				}

			}
			loadFile(iniURL);
		} catch (MalformedURLException mue) {
			File file = new File(filename);
			if (!file.exists()) {
				_fileName = null;
				throw new DDLBaseException("INTERFACES_FILE_CREATION_ERROR","",2);
			} else {
				_interfacesParser = new IniFileParser();

				if ( _interfacesParser.probe(filename) ) {
					//
					// ---- It is an INI file
					//
				} else {
					//
					// ---- Check if it is an interfaces file
					//
					_interfacesParser = new InterfacesFileParser();

					if ( _interfacesParser.probe(filename) ) {
						//
						// It is a valid interfaces file
					} else {
						//
						// It is none of the two...
						// 
						_fileName = null;
						throw new DDLBaseException("INTERFACES_FILE_FORMAT_ERROR","",2);
					}
				}

				loadFile();
			}
		}
		
		parseLines();
    }
    
	/**
	 * Resets the model and reads the local file named by _fileName; only the text is loaded, so
	 * parseLines must follow to fill the model.
	 */
	public void loadFile() throws IOException {

	_lines = new Vector();
	_subjects = new Vector();
	_variables = new Vector();
	_values = new Vector();

	try {
	    FileInputStream fileIn = new FileInputStream(_fileName);
	    loadFile(fileIn);
	} catch (IOException ie) {
	    // A file that cannot be read fails the load, so the driver is never left empty.
	    new DDLBaseException("INTERFACE_FILE_NOT_FOUND",ie.getMessage(),4);
	    throw ie;
	}
    }

    /**
     * Reads each line without its terminator using the platform default charset; closing the
     * BufferedReader also closes anInputStream.
     */
    public void loadFile(InputStream anInputStream) throws IOException {
	String tmp;

	_lines = new Vector();
	_subjects = new Vector();
	_variables = new Vector();
	_values = new Vector();

	try {
	    BufferedReader bufferedIn= new BufferedReader(new InputStreamReader(anInputStream));
	    tmp = "";

	    while ((tmp = bufferedIn.readLine()) != null) {
		_lines.addElement(tmp);
	    }

	    bufferedIn.close();
	} catch (IOException ie) {
	    new DDLBaseException("INTERFACES_FILE_READING_ERROR",ie.getMessage(),4);		
	    throw ie;
	}
    }

    /**
     * Works like the path variant, but opens the stream from the URL.
     */
    public void loadFile(URL anURL) throws IOException {
	_lines = new Vector();
	_subjects = new Vector();
	_variables = new Vector();
	_values = new Vector();

	try {
	    InputStream fileIn = anURL.openStream();
	    loadFile(fileIn);
	} catch (IOException ie) {
	    new DDLBaseException("INTERFACE_FILE_NOT_FOUND",ie.getMessage(),4);
	    throw ie;
	}
    }
    
    /**
     * With exactly one argument it loads that file and prints each subject followed by indented
     * 'variable = value' lines; any other count prints usage and exits with status 0.
     */
    public static void main (String [] args) {

	SyInterfacesDriverBase driver = null;

	if (args.length != 1) {
	    System.out.println("SyInterfacesDriverBase <filename>");
	    System.exit(0);
	} else {
	    try {
		driver = new SyInterfacesDriverBase(args[0]);
	    } catch (Exception e) {
		System.out.println(e.getLocalizedMessage());
	    }

	    if (driver != null) {
		String [] subjects = driver.getSubjects();
		
		for (int i=0; i<subjects.length; i++) {
		    System.out.println(subjects[i]);
		    String [] variables = driver.getVariables(subjects[i]);
		    
		    for (int x=0; x<variables.length; x++) {
			System.out.println(new StringBuffer().append("  ").append(variables[x]).append(" = ").append(driver.getValue(subjects[i],variables[x])).toString());
		    }
		}
	    }
	}
    }

    /**
     * Walks _lines once, tracking the most recent header as the current subject, and adds each
     * trimmed assignment under it. Blank and comment lines are skipped, and assignments before the
     * first header carry a null subject, which addValue rejects.
     */
    protected void parseLines() {
		String currentSubject = null;

		try {
			for (int i=0; i<_lines.size(); i++) {
				String theLine = (String)_lines.elementAt(i);
				if (_interfacesParser.isBlankLine(theLine) || _interfacesParser.isCommentLine(theLine)) {
					continue;
				}

				if (isaSubject(theLine)) {
					currentSubject = _interfacesParser.getSubject(theLine);
				} else if (isanAssignment(theLine)) {
					addAttributes(currentSubject,theLine.trim());
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			new DDLBaseException("INTERFACES_FILE_READING_ERROR",e.getMessage(),4);
		}
    }    
    
    protected String refineSubject(String subjectIn) {
    	return _interfacesParser.refineSubject(subjectIn);
    }
    
    /**
     * Overwrites _fileName with every line followed by the platform line separator; writeBytes
     * keeps only the low byte of each char.
     */
    public void saveFile() {		
		try {
			DataOutputStream stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(_fileName)));
	
			for (int i=0; i<_lines.size(); i++) {
				stream.writeBytes(new StringBuffer().append((String)_lines.elementAt(i)).append(System.getProperty("line.separator")).toString());
			}
	
			stream.close();
		} catch (IOException ioe) {
	    	new DDLBaseException("INTERFACES_FILE_SAVING_ERROR",ioe.getMessage(),4);
		}
    }
    
    /** Sets the value in the line list, adding the subject line if it is missing.
      */
    protected void setLine(String subject, String variable, String fragment) {
	int subjectIndex = findSubjectLine(subject);

	// A missing header is appended at the end, so endOfSubject on that last index returns
	// _lines.size() and the new assignment lands at the end of the file.
	if (subjectIndex == -1) {
	    addSubjectLine(refineSubject(subject));
	    subjectIndex = _lines.size()-1;
	}

	int endOfSubjectIndex = endOfSubject(subjectIndex);
	int variableIndex = findAssignmentBetween(variable,subjectIndex,endOfSubjectIndex);

	try {
	    // A new assignment goes right after the section's last assignment; an existing one is
	    // rewritten in place as variable=fragment.
	    if (variableIndex == -1) {
		_lines.insertElementAt(new StringBuffer().append(variable).append("=").append(fragment).toString(),endOfSubjectIndex);
	    } else {
		_lines.setElementAt(new StringBuffer().append(variable).append("=").append(fragment).toString(),variableIndex);
	    }
	} catch (ArrayIndexOutOfBoundsException ee) {
	    new DDLBaseException("INTERFACES_FILE_READING_ERROR",ee.getMessage(),4);
	}
    }
    
    /**
     * addValue with setLine true updates both the model and the line. The save runs whenever
     * _saveOnChange is set, even if addValue returned false.
     */
    public boolean setValue(String subject, String value,String fragment) {
    	boolean rc = addValue(subject,value,fragment,true);
		
		if (_saveOnChange) {
			saveFile();
		}
		
		return rc;
	}
    
}
