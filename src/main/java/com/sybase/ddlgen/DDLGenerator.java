/*
 * Turns a command-line style argument array into DDL text for one object type. generateDDL parses
 * and checks the arguments, prompts for a password if needed, opens the log and output writers,
 * and builds a connection pool and a thread pool. It then loads a container class chosen by
 * reflection and waits for the work to finish. Every step shares one DDLGlobalParameters object,
 * which carries the options, writers, status, result string and any error between the generator,
 * the container and the threads. In persistent mode one connection pool lasts across calls, and
 * setParams lets the same generator run again with new arguments.
 */
package com.sybase.ddlgen;

import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.io.DDLFileWriter;
import com.sybase.ddlgen.io.PasswordConsole;

import java.io.IOException;

public class DDLGenerator {
  /**
   * Built anew on each generateDDL call from the current connection pool, and released by cleanUp.
   */
  private ThreadPool _threadPool = null;

  /**
   * In persistent mode the constructor creates this once and keeps it across calls; otherwise each
   * generateDDL call creates it and cleanUp releases it.
   */
  private ConnectionPool _connectionPool = null;

  private String _ddlString;

  /**
   * Parsed again by initParams on every call and passed to each DDLFileWriter; setParams replaces
   * it.
   */
  private String[] _args;

  private DDLGlobalParameters _ddlGlobalParameters;

  public static void main(String args[]) {
    DDLGenerator ddlgen = null;
    try {
      //create the generator object, with all the args passed from the
      //command line
      ddlgen = new DDLGenerator(args);
      // Application mode false is the command-line path: when no output file is named, the DDL is
      // printed to standard output.
      ddlgen._ddlGlobalParameters.setApplicationMode(false);
      ddlgen.generateDDL();
    }
    catch (DDLBaseException e) {
      // The exception is constructed but never thrown; reporting it ends the process with status 1.
      new DDLBaseException("DG2", e,
          "INTERNAL_ERROR", 1,
          ddlgen._ddlGlobalParameters);
    }

    System.exit(0);
  }

  /*
   * constructor used for persistent mode
   */
  public DDLGenerator(String[] args, boolean persistentMode)
      throws DDLBaseException {
    _args = args;
    _ddlGlobalParameters = new DDLGlobalParameters();
    if (_ddlGlobalParameters == null) {
      throw new DDLBaseException("DG14", "INTERNAL_ERROR",
          1, _ddlGlobalParameters);
    }
    // The pool is opened here, and cleanUp leaves it open while persistence is set, so later calls
    // reuse it; finalize releases it.
    _ddlGlobalParameters.setPersistence(persistentMode);
    if (persistentMode == true) {
      initConnectionPool();
    }
  }

  /**
   * Sets no persistence and opens no pool; generateDDL then opens and releases a pool on each call
   * unless isPersistent reports true.
   */
  public DDLGenerator(String[] args) throws DDLBaseException {
    _args = args;
    _ddlGlobalParameters = new DDLGlobalParameters();
    if (_ddlGlobalParameters == null) {
      throw new DDLBaseException("DG1", "INTERNAL_ERROR",
          1, _ddlGlobalParameters);
    }
  }

  public String generateDDL() throws DDLBaseException {
    // Arguments are parsed before checkParams runs, because the check reads the values Initializer
    // stored. Both run on every call, so arguments given through setParams take effect.
    initParams();

    checkParams();
    // An argument error ends the call here, cleared as after the run.
    DDLBaseException argumentError = _ddlGlobalParameters.getException();
    if (argumentError != null) {
      _ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_INPROGRESS);
      _ddlGlobalParameters.setException(null);
      throw argumentError;
    }

    // A null password or the literal "ext" triggers a console prompt, and the value read replaces
    // it before any pool is built.
    if (_ddlGlobalParameters.getPassword() == null
        || _ddlGlobalParameters.getPassword().equals("ext")) {
      promptUserForPassword();
    }

    // Writers are stored in the shared parameters before the container loads, so they are already
    // in place while it runs.
    createFileWriters();

    // A persistent generator keeps the pool made in its constructor instead of opening a new one.
    if (_ddlGlobalParameters.isPersistent() == false) {
      initConnectionPool();
    }
    _threadPool = new ThreadPool(_connectionPool, _ddlGlobalParameters);

    try {
      // The class name comes from the object type. If getObjectClassName returned "Table", this
      // would load com.sybase.ddlgen.container.TableContainer. Any reflection or load failure is
      // cleaned up and rethrown as DG3.
      Class cl = Class.forName("com.sybase.ddlgen.container." + _ddlGlobalParameters.getObjectClassName(_ddlGlobalParameters.getObjectType())
          + "Container");
      DDLBaseContainer container = (DDLBaseContainer) cl.newInstance();
      container.setType(_ddlGlobalParameters.getObjectType());
      container.setDDLGlobalParameters(_ddlGlobalParameters);
      //invoke object container load method
      container.load(_threadPool);
    }
    catch (Exception e) {
      cleanUp();
      throw new DDLBaseException("DG3", e, "INTERNAL_ERROR",
          1, _ddlGlobalParameters);
    }

    // Waits by polling the shared status every 100 ms until it leaves DDL_INPROGRESS. There is no
    // timeout, so a status that never changes keeps the call here.
    while (_ddlGlobalParameters.getDDLStatus() == DDLGlobalParameters.DDL_INPROGRESS) {
      try {
        Thread.sleep(100);
      }
      catch (InterruptedException e) {
        //dead thread
        cleanUp();
        throw new DDLBaseException("DG4", e, "INTERNAL_ERROR",
            1, _ddlGlobalParameters);
      }
    }

    // Status 2 or a stored exception means failure. The status, string and exception are reset
    // and the call cleaned up before throwing so that a reused generator starts the next call
    // clean.
    if (_ddlGlobalParameters.getDDLStatus() == DDLGlobalParameters.DDL_ERROR
        || _ddlGlobalParameters.getException() != null) {
      _ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_INPROGRESS);
      _ddlGlobalParameters.setDDLString(null);
      cleanUp();
      // The stored exception is read after cleanUp; cleanUp closes writers and pools but does not
      // clear it.
      DDLBaseException ddlbe = _ddlGlobalParameters.getException();
      if (ddlbe != null) {
        _ddlGlobalParameters.setException(null);
        throw ddlbe;
      }
      else {
        // With no stored exception, the error text recorded in the parameters becomes the message
        // of DG5.
        throw new DDLBaseException("DG5", "INTERNAL_ERROR",
            _ddlGlobalParameters.getDDLErrorString(), false,
            1, _ddlGlobalParameters);
      }
    }

    //now we have the DDL
    String ddlString = _ddlGlobalParameters.getDDLString();

    //clear stuff if the generator object is used more than once
    _ddlGlobalParameters.setDDLStatus(DDLGlobalParameters.DDL_INPROGRESS);
    _ddlGlobalParameters.setDDLString(null);

    //write the ddl to the output file
    DDLFileWriter fileWriter = _ddlGlobalParameters.getOutputWriter();
    // With no output file, command-line mode prints the DDL, while application mode prints nothing
    // and the caller gets the text only from the return value.
    if (fileWriter == null) {
      if (_ddlGlobalParameters.getApplicationMode() == false) {
        System.out.print(ddlString);
      }
    }
    else {
      fileWriter.writeLine(ddlString);
    }
    cleanUp();

    return ddlString;
  }

  /**
   * Closes the writers and the pools of a call, good or failed.
   */
  private void cleanUp() {
    closeFileWriters();

    // A persistent pool is kept for the next call; only the per-call pool is released.
    if (!_ddlGlobalParameters.isPersistent()) {
      cleanConnectionPool();
    }
    cleanThreadPool();
  }

  private void checkParams() {
    Interpreter.checkReqdParams(_ddlGlobalParameters);
  }

  private void initParams() {
    Initializer.init(_args, _ddlGlobalParameters);
  }

  private void initConnectionPool() {
    _connectionPool = new ConnectionPool(_ddlGlobalParameters);
  }

  private void cleanThreadPool() {
    _threadPool.clean();
    if (_threadPool != null) {
      _threadPool = null;
    }
  }

  private void cleanConnectionPool() {
    if (_connectionPool != null) {
      _connectionPool.clean();
      _connectionPool = null;
    }
  }

  /**
   * The output, error log and progress log writers are each opened only when their file name is
   * set. If one fails to open, it is reported through DDLBaseException with code 4, stays unset,
   * and the remaining writers are still tried. Only the progress log writer gets the extra true
   * argument.
   */
  private void createFileWriters() {
    String file;

    file = null;
    if ((file = _ddlGlobalParameters.getOutputFileName()) != null) {
      try {
        _ddlGlobalParameters.setOutputWriter(new DDLFileWriter(file,
            _ddlGlobalParameters, _args));
      }
      catch (IOException e) {
        new DDLBaseException("DG6", e,
            "FILE_WRITING_ERROR", 4, file, _ddlGlobalParameters);
      }
    }

    file = null;
    if ((file = _ddlGlobalParameters.getErrorLogFileName()) != null) {
      try {
        _ddlGlobalParameters.setErrorWriter(new DDLFileWriter(file,
            _ddlGlobalParameters, _args));
      }
      catch (IOException e) {
        new DDLBaseException("DG7", e,
            "FILE_WRITING_ERROR", 4, file, _ddlGlobalParameters);
      }
    }

    file = null;
    if ((file = _ddlGlobalParameters.getProgressLogFileName()) != null) {
      try {
        _ddlGlobalParameters.setProgressLogWriter(new DDLFileWriter(file,
            _ddlGlobalParameters, _args, true));
      }
      catch (IOException e) {
        new DDLBaseException("DG8", e,
            "FILE_WRITING_ERROR", 4, file, _ddlGlobalParameters);
      }
    }

    //look for debug data in the version string; it lets us set the debug
    //log file
    String debugFile = null;
    try {
      String version = Initializer.getVersionString();
      // For example, a version string ending in "DEBUG debug.log" yields "debug.log", the text
      // after the five characters of "DEBUG" with spaces trimmed. An empty remainder means no
      // debug log, and any failure while reading the version is ignored.
      int pos = version.indexOf("DEBUG");
      if (pos != -1) {
        //found debug designation; pick out the file name
        debugFile = version.substring(pos + 5).trim(); //5 == "DEBUG".length
        if (debugFile.length() == 0) {
          debugFile = null;
        }
      }
    }
    catch (Exception e) {
      ;                           //ignore
    }

    if (debugFile != null) {
      try {
        _ddlGlobalParameters.setDebugLogWriter(new DDLFileWriter(debugFile,
            _ddlGlobalParameters, _args));
      }
      catch (IOException e) {
        new DDLBaseException("DG9", e,
            "FILE_WRITING_ERROR", 4, debugFile, _ddlGlobalParameters);
      }
    }
  }

  /**
   * The new arguments are used at the next generateDDL call. Clearing the use-database flag keeps
   * the previous run's value from carrying over.
   */
  public final void setParams(String[] args) {
    _args = args;
    _ddlGlobalParameters.setIsUseDBAlreadyUsed(false);
  }

  public static String getVersion() throws Exception {
    return Initializer.getFullVersionString();
  }

  /**
   * Closes every writer that is set and clears it. A close failure is recorded through
   * DDLBaseException and the remaining writers are still closed.
   */
  public void closeFileWriters() {
    DDLFileWriter fileWriter = _ddlGlobalParameters.getOutputWriter();
    if (fileWriter != null) {
      try {
        fileWriter.close();
      }
      catch (IOException e) {
        new DDLBaseException("DG10", e,
            "FILE_CLOSING_ERROR", 4, _ddlGlobalParameters.getOutputFileName(),
            _ddlGlobalParameters);
      }
    }

    fileWriter = _ddlGlobalParameters.getErrorWriter();
    if (fileWriter != null) {
      try {
        fileWriter.close();
      }
      catch (IOException e) {
        new DDLBaseException("DG11", e,
            "FILE_CLOSING_ERROR", 4, _ddlGlobalParameters.getOutputFileName(),
            _ddlGlobalParameters);
      }
    }

    fileWriter = null;
    if ((fileWriter = _ddlGlobalParameters.getProgressLogWriter()) != null) {
      try {
        fileWriter.close();
      }
      catch (IOException e) {
        new DDLBaseException("DG12", e,
            "FILE_CLOSING_ERROR", 4, _ddlGlobalParameters.getOutputFileName(),
            _ddlGlobalParameters);
      }
    }

    fileWriter = null;
    if ((fileWriter = _ddlGlobalParameters.getDebugWriter()) != null) {
      try {
        fileWriter.close();
      }
      catch (IOException e) {
        new DDLBaseException("DG13", e,
            "FILE_CLOSING_ERROR", 4, _ddlGlobalParameters.getOutputFileName(),
            _ddlGlobalParameters);
      }
    }
    // A closed writer is not used again: a next call opens the files it names.
    _ddlGlobalParameters.setOutputWriter(null);
    _ddlGlobalParameters.setErrorWriter(null);
    _ddlGlobalParameters.setProgressLogWriter(null);
    _ddlGlobalParameters.setDebugLogWriter(null);
  }

  private void promptUserForPassword() {

    try {
      char[] p
          = PasswordConsole.readConsoleSecure(_ddlGlobalParameters);
      // The characters read from the console are stored in the parameters as a String password.
      _ddlGlobalParameters.setPassword(new String(p));
    }
    catch (Exception e) {
      // If reading fails, the error is reported and the password keeps its earlier value.
      new DDLBaseException("DG15", e, 1,
          _ddlGlobalParameters);
    }
  }

  /**
   * Releases the pool if one is still held, which covers a persistent pool that cleanUp never
   * releases.
   */
  protected void finalize() {
    cleanConnectionPool();
  }

}
