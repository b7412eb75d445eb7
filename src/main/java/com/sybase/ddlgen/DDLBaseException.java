/*
 * Reports ddlgen errors and warnings when an instance is created, so creating one reports it
 * whether or not it is thrown. The constructors store the message parts, take the run's
 * DDLGlobalParameters from an argument or from the current DDLThread's parent, and then call
 * assignException (the three-argument constructor can return before that). assignException builds
 * the text from a localised key or the cause's toString, appends the object name, records the
 * first non-warning error in the global parameters and prefixes the error code. Types 1 and 2 go
 * to handleError, type 0 adds the usage text first, type 4 prints a warning and other types print
 * nothing. handleError writes the error, marks the run failed and, outside application mode,
 * closes the other writers and exits.
 */
package com.sybase.ddlgen;

import com.sybase.ddlgen.io.DDLFileWriter;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Extends Exception, so it is checked and every method that throws it must declare it.
 */
public class DDLBaseException extends Exception {

    /**
     * Localisation key; when set, its looked-up text replaces getMessage() and the key itself is
     * stored as the run's error code.
     */
    private String _externalErrMsg;

    /**
     * Set only by the printFlag constructor, which also passes it to super as the Throwable
     * message.
     */
    private String _exceptionErrMsg;

    /**
     * Object name, appended to the message after ": ".
     */
    private String _name;

    /**
     * 0 is a usage error, 1 and 2 are errors, 4 is a warning and any other value is only recorded;
     * every type except 0 also prints a stack trace in handleError.
     */
    private int _type;

    /**
     * Controls console output only when no error writer is set; the error-file path ignores it.
     */
    private boolean _printFlag = true;

    private DDLGlobalParameters _ddlGlobalParameters;

    /**
     * Short code such as "DBE3", prefixed to the message only after the message has been recorded.
     */
    private String _errorCode;

    /**
     * Final reported text: code, message and name.
     */
    private String _error;


    //Normal Exception
    public DDLBaseException(String errorCode, String externalErrMsg, int type,
                            String name) {
        // Constructors without a DDLGlobalParameters argument take it from the current DDLThread.
        // On any other thread the field stays null: the dereference below then throws
        // NullPointerException, while the (code, key, type) constructor reports nothing.
        setDDLGlobalParameters();
        if (_ddlGlobalParameters.getApplicationMode()) {
            _printFlag = false;
        }
        _externalErrMsg = externalErrMsg;
        _name = name;
        _type = type;
        _errorCode = errorCode;
        assignException(type);
    }

    //Normal Exception
    public DDLBaseException(String errorCode, String externalErrMsg, String name,
                            int type, DDLGlobalParameters ddlGlobalParameters) {
        _ddlGlobalParameters = ddlGlobalParameters;
        if (_ddlGlobalParameters.getApplicationMode()) {
            _printFlag = false;
        }
        _externalErrMsg = externalErrMsg;
        _errorCode = errorCode;
        _name = name;
        _type = type;
        assignException(type);
    }

    //Normal Exception
    public DDLBaseException(String errorCode, String externalErrMsg, int type) {
        setDDLGlobalParameters();
        // off a DDLThread (the interfaces classes) the thrower's caller reports it
        if (_ddlGlobalParameters == null) {
            return;
        }
        if (_ddlGlobalParameters.getApplicationMode()) {
            _printFlag = false;
        }
        _externalErrMsg = externalErrMsg;
        _errorCode = errorCode;
        _type = type;
        assignException(type);
    }

    //Normal Exception
    public DDLBaseException(String errorCode, String externalErrMsg, String exceptionErrMsg,
                            boolean printFlag, int type,
                            DDLGlobalParameters ddlGlobalParameters) {
        // Only this constructor takes printFlag directly, so application mode does not clear it
        // here; exceptionErrMsg becomes the fallback text when externalErrMsg is null.
        super(exceptionErrMsg);
        _errorCode = errorCode;
        _ddlGlobalParameters = ddlGlobalParameters;
        _externalErrMsg = externalErrMsg;
        _exceptionErrMsg = exceptionErrMsg;
        _type = type;
        _printFlag = printFlag;
        assignException(type);
    }

    //Normal Exception
    public DDLBaseException(String errorCode, String externalErrMsg, int type,
                            DDLGlobalParameters ddlGlobalParameters) {
        _errorCode = errorCode;
        _ddlGlobalParameters = ddlGlobalParameters;
        _externalErrMsg = externalErrMsg;
        _type = type;
        if (_ddlGlobalParameters.getApplicationMode()) {
            _printFlag = false;
        }
        assignException(type);
    }

    /***********************************************************************************************
     *extended Exception
     */


    public DDLBaseException(String errorCode, Exception e, String externalErrMsg, int type) {
        // With no key, _error comes from getMessage(), which here is the cause's toString(): its
        // class name and, if it has one, its message.
        super(e.toString());
        setDDLGlobalParameters();
        _externalErrMsg = externalErrMsg;
        _type = type;
        _errorCode = errorCode;
        if (_ddlGlobalParameters.getApplicationMode()) {
            _printFlag = false;
        }
        assignException(type);
    }

    public DDLBaseException(String errorCode, Exception e, String externalErrMsg, int type,
                            DDLGlobalParameters ddlGlobalParameters) {
        super(e.toString());
        _ddlGlobalParameters = ddlGlobalParameters;
        _externalErrMsg = externalErrMsg;
        _type = type;
        _errorCode = errorCode;
        if (_ddlGlobalParameters.getApplicationMode()) {
            _printFlag = false;
        }
        assignException(type);
    }

    public DDLBaseException(String errorCode, Exception e, String externalErrMsg, int type, String name,
                            DDLGlobalParameters ddlGlobalParameters) {
        super(e.toString());
        _ddlGlobalParameters = ddlGlobalParameters;
        _externalErrMsg = externalErrMsg;
        _type = type;
        _name = name;
        _errorCode = errorCode;
        if (_ddlGlobalParameters.getApplicationMode()) {
            _printFlag = false;
        }
        assignException(type);
    }

    public DDLBaseException(String errorCode, Exception e, String externalErrMsg, int type, String name) {
        super(e.toString());
        setDDLGlobalParameters();
        _externalErrMsg = externalErrMsg;
        _type = type;
        _errorCode = errorCode;
        _name = name;
        if (_ddlGlobalParameters.getApplicationMode()) {
            _printFlag = false;
        }
        assignException(type);
    }

    /**
     * Without a key, setDDLErrorCode is not called and the text is the cause's toString().
     */
    public DDLBaseException(String errorCode, Exception e, int type) {
        super(e.toString());
        setDDLGlobalParameters();
        _type = type;
        _errorCode = errorCode;
        if (_ddlGlobalParameters.getApplicationMode()) {
            _printFlag = false;
        }
        assignException(type);
    }

    public DDLBaseException(String errorCode, Exception e, int type, DDLGlobalParameters ddlGlobalParameters) {
        super(e.toString());
        _ddlGlobalParameters = ddlGlobalParameters;
        _type = type;
        _errorCode = errorCode;
        if (_ddlGlobalParameters.getApplicationMode()) {
            _printFlag = false;
        }
        assignException(type);
    }

    public DDLBaseException(String errorCode, Exception e, int type, String name) {
        super(e.toString());
        setDDLGlobalParameters();
        _type = type;
        _errorCode = errorCode;
        _name = name;
        if (_ddlGlobalParameters.getApplicationMode()) {
            _printFlag = false;
        }
        assignException(type);
    }

    /**
     * Only a DDLThread supplies parameters, through its parent; a failure while reading them is
     * reported as INTERNAL_ERROR of type 1, using whatever _ddlGlobalParameters holds at that
     * moment.
     */
    private void setDDLGlobalParameters() {
        if (Thread.currentThread() instanceof DDLThread) {
            try {
                _ddlGlobalParameters =
                ((DDLThread)Thread.currentThread()).getParent().getDDLGlobalParameters();
            } catch (Exception e) {
                new DDLBaseException("DBE1", e, "INTERNAL_ERROR", 1,
                                     _ddlGlobalParameters);
            }
        }
    }

    /**
     * Example: code "DBE3", key "FILE_CLOSING_ERROR", name "out.sql" gives "<text>: out.sql" as
     * the recorded string, then "DBE3: <text>: out.sql" for output.
     */
    private void assignException(int type) {
        if (_externalErrMsg != null) {

            _error = this.getErrorMessage(_externalErrMsg);
            // The key itself, not its localised text, is what is stored as the error code.
            _ddlGlobalParameters.setDDLErrorCode(_externalErrMsg);
        } else {
            _error = this.getMessage();
        }

        if (_name != null) {
            _error += ": " + _name;
        }

        // warnings (type 4) are not recorded as the current error, and the first error of a run
        // stays the current one, as on the command line, where it ends the run
        if (type != 4 && _ddlGlobalParameters.getException() == null) {
            _ddlGlobalParameters.setDDLErrorString(_error);
            _ddlGlobalParameters.setException(this);
        }

        // The code is added after recording, so the error string kept in the global parameters
        // never contains it.
        if (_errorCode != null) {
            _error = _errorCode+": "+_error;
        }

        switch (type) {
        case 0: {
            // The usage table follows the error message; handleError prints no stack trace for
            // type 0.
            StringBuffer usage =
            new StringBuffer("\nUsage: ddlgen [Option1][Option2][Option3].... where options are.. \n");
            usage.append("_____________________________________________________________________________\n\n");
            usage.append("Option   Parameter             Required   Default        Description         \n");
            usage.append("_____________________________________________________________________________\n\n");
            usage.append("  -U     <user name>             Yes      NA             User Name           \n\n");
            usage.append("  -P     <password>              Yes      NA             Password for Server \n\n");
            usage.append("  -S     <Server Name |          Yes      NA             Server Name OR Host \n");
            usage.append("          host name:port no>                             name and port number\n");
            usage.append("                                                         seperated by a colon\n\n");
            usage.append("  -T     <object type>            No      DB             Type of the object  \n");
            usage.append("                                                         Refer Docs for this \n\n");
            usage.append("  -N     <object name>            No      Default DB     Object Name         \n\n");
            usage.append("  -D     <database name>          No      Default DB     Database in which   \n");
            usage.append("                                          for the login  the object specified\n");
            usage.append("                                                         in -N option exist  \n\n");
            usage.append("  -X     <extended object type>   No      NA             Used in conjunction \n");
            usage.append("                                                         with some -T option \n");
            usage.append("                                                         Refer Docs for this \n\n");
            usage.append("  -F     <filter object type>     No      None           Used in conjunction \n");
            usage.append("                                                         with some -T option \n");
            usage.append("                                                         Refer Docs for this \n\n");
            usage.append("  -J     <client charset name>    No      Server's       Character set used  \n");
            usage.append("                                          character set  by the ddlgen client\n\n");
            usage.append("  -I     <interfaces file name>   No      Default        Interfaces File to  \n");
            usage.append("                                                         be used for decoding\n");
            usage.append("                                                         the Server's Host   \n");
            usage.append("                                                         Name and Port Number\n\n");
            usage.append("  -O     <output file name>       No      stdout         File to be used for \n");
            usage.append("                                                         writing the         \n");
            usage.append("                                                         DDL Output          \n\n");
            usage.append("  -E     <error file name>        No      stdout         File to be used for \n");
            usage.append("                                                         logging the errors  \n\n");
            usage.append("  -L     <progress log file name> No      No Logging     File to be used for \n");
            usage.append("                                                         logging the progress\n\n");
            usage.append("  -V     <version no.>            No      NA             Prints the Version  \n");
            usage.append("                                                         of the DDLGenerator \n\n");
            usage.append("_____________________________________________________________________________\n");

            this.handleError(_error + "\n" + usage.toString());

        }
        break;

        case 1:
            this.handleError(_error);
            break;

        case 2:
            this.handleError(_error);
            break;

        case 4:
            // Warnings bypass handleError, so they never change the run status, close writers or
            // exit; the "-- " prefix makes the line an SQL comment when DDL is also written to
            // standard output.
            System.out.println("-- " + _error + "\n");
            break;

        default:
            break;
        }

    }

    /**
     * Looks up the localised message for an error key.
     * @param key key value of the error.
     * @return the localised message.
     */
    public String getErrorMessage(String key) {
        // Delegates to the global parameters; every key-based message and the closing line pass
        // through here.
        String error = _ddlGlobalParameters.getLocalisedMessage(key);
        return error;
    }

    /**
     * Writes to the error writer if one is set, otherwise to the console when _printFlag allows;
     * the steps after that run on either path.
     */
    private void handleError(String error) {
        DDLFileWriter errorFile = _ddlGlobalParameters.getErrorWriter();

        if (errorFile == null) {
            if (_printFlag) {
                System.out.println(error);
                // A usage error shows only the message and the usage table, with no trace.
                if (_type != 0) {
                    printStackTrace();
                }
            }
        } else {
            PrintWriter out;
            try {
                // The PrintWriter is only flushed: closing it would close the error writer it wraps,
                // which later errors of the run write to as well.
                out = new PrintWriter(errorFile, true);
                out.println(error);
                if (_type != 0) {
                    // The trace goes to the same writer as the message, so the error file has
                    // both.
                    printStackTrace(out);
                }
                out.flush();
            } catch (Exception e) {
                // A failed write is logged as warning DBE2; type 4 keeps it out of handleError, so
                // it cannot exit first. The error then goes to the console whatever _printFlag
                // says.
                new DDLBaseException("DBE2", e, "FILE_WRITING_ERROR",
                                     4,
                                     _ddlGlobalParameters);
                System.out.println(error);
                printStackTrace();
            }

        }
        // The failed status is set on every path, so in application mode the caller can see the
        // failure without an exit.
        _ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_ERROR);
        // Application mode leaves writers open and the process running so the embedding caller can
        // continue.
        if (!_ddlGlobalParameters.getApplicationMode()) {
            closeFileWriters();
            // An error ends the process with status 1.
            System.exit(1);
        }
    }

    public String getName() {
        return _name;
    }

    public int getType() {
        return _type;
    }

    public String getError() {
        return _error;
    }

    /**
     * Writes a closing line to the output, progress log and debug writers before closing each one;
     * the error writer is not closed here.
     */
    public void closeFileWriters() {

        // Defaults to pointing the reader at the console; replaced below when an error writer
        // exists.
        String endLine = getErrorMessage("REFER_ERROR_CONSOLE");

        if (_ddlGlobalParameters.getErrorWriter() != null) {
            // The error log file's name is appended so the reader knows where to look.
            endLine = getErrorMessage("REFER_ERROR_FILE") +
                      _ddlGlobalParameters.getErrorLogFileName();
        }


        // --------------------------- Close Output File Writer
        DDLFileWriter outputWriter = _ddlGlobalParameters.getOutputWriter();
        if (outputWriter != null) {
            try {
                outputWriter.writeLine(endLine);
                outputWriter.close();
            } catch (IOException ioEx) {
                // Closing failures are warnings (type 4), so they print and return instead of
                // starting another handleError.
                new DDLBaseException("DBE3", ioEx, "FILE_CLOSING_ERROR",
                                     4,
                                     _ddlGlobalParameters.getOutputFileName(),
                                     _ddlGlobalParameters);
            }
        }

        // --------------------------- Close Progress Log File Writer
        DDLFileWriter progressLogWriter = _ddlGlobalParameters.getProgressLogWriter();
        // Same pattern as the output writer: closing line, close, warning on failure.
        if (progressLogWriter != null) {
            try {
                progressLogWriter.writeLine(endLine);
                progressLogWriter.close();
            } catch (IOException ioEx) {
                new DDLBaseException("DBE4", ioEx, "FILE_CLOSING_ERROR",
                                     4,
                                     _ddlGlobalParameters.getOutputFileName(),
                                     _ddlGlobalParameters);
            }
        }

        // --------------------------- Close Debug File Writer
        DDLFileWriter debugWriter = _ddlGlobalParameters.getDebugWriter();
        // Last writer; the debug writer gets the same closing line.
        if (debugWriter != null) {
            try {
                debugWriter.writeLine(endLine);
                debugWriter.close();
            } catch (IOException ioEx) {
                new DDLBaseException("DBE5", ioEx, "FILE_CLOSING_ERROR",
                                     4,
                                     _ddlGlobalParameters.getOutputFileName(),
                                     _ddlGlobalParameters);
            }
        }
    }

}
