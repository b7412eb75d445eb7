/*
 * Hands out DDLThread workers up to the limit given by DDLGlobalParameters.getMaxConnections,
 * creating them lazily and keeping idle ones in a vector. Callers take a worker with
 * getFreeThread, which returns null once the limit is reached and no worker is idle; workers come
 * back through depositFreeThread. Both methods are synchronized on the pool. clean drops the
 * vector, after which neither method can use it.
 */
package com.sybase.ddlgen;

import java.util.Vector;

/**
* This class implements the Thread pool management
*/

public class ThreadPool {
  private ConnectionPool _connectionPoolRef;
  private boolean _status;
  private Vector _freeThreads;
  private boolean _freeAvailableThread;
  /**
   * Counts every thread ever started and is never decremented, so the limit caps the total number
   * of threads, not just the idle ones.
   */
  private int _threadsCreated;
  private DDLGlobalParameters _ddlGlobalParameters;

  public ThreadPool(ConnectionPool cp, DDLGlobalParameters ddlGlobalParameters) {
    _status=true;
    _freeAvailableThread=false;
    _threadsCreated = 0;
    _connectionPoolRef=cp;
    _freeThreads=new Vector();
    _ddlGlobalParameters=ddlGlobalParameters;
  }

  /**
  * Returns a free thread of the pool, creating a new one while the
  * connection limit allows it; returns null when none is available.
  */
  public synchronized DDLThread getFreeThread() {    
    DDLThread dt=null;
    
    try{
	    if (_freeThreads.size()==0) {
	      if(_threadsCreated >= DDLGlobalParameters.getMaxConnections()) {
	        return null;
	      }
	      // The new thread is started and queued, then taken straight back off the front of the
	      // vector below.
	      createNewDDLThread();
	    }
	    
	    dt=(DDLThread)_freeThreads.firstElement();
	    _freeThreads.removeElementAt(0);
    } catch (Exception e) { 
      // After clean the vector is null, so this path ends in TP1 and returns null.
      new DDLBaseException("TP1", e, "INTERNAL_ERROR", 1, _ddlGlobalParameters);
    }
    
    return dt;
  }
  
  public synchronized void depositFreeThread(DDLThread dt) {
    if(_freeThreads!=null) {
      _freeThreads.addElement(dt);
      _freeAvailableThread=true;
    } else {
		new DDLBaseException("TP2", "INTERNAL_ERROR", 1, _ddlGlobalParameters);
    }
  }

  private void createNewDDLThread() { 
    DDLThread dt=new DDLThread(this);
    dt.start();
    _freeThreads.addElement(dt);
    _threadsCreated++;
  }
  
  public ConnectionPool getConnectionPool() { return _connectionPoolRef; }
  
  public boolean getStatus() { return _status; } 

  public void setStatusComplete() { _status=false; } 

  public void clean() { 
    _status=false;
    try{
	    for (int i=0; i<_freeThreads.size(); i++) {
	        _freeThreads.setElementAt(null, i);
	    }
    } catch (Exception e) { 
      new DDLBaseException("TP3", e, "INTERNAL_ERROR", 1, _ddlGlobalParameters);
    }
    if (_freeThreads!=null) {
      _freeThreads.removeAllElements();
      _freeThreads=null;
    }
  }

  protected DDLGlobalParameters getDDLGlobalParameters() {
    return _ddlGlobalParameters; 
  }
    
}
