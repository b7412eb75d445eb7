package com.sybase.ddlgen;

import com.sybase.ddlgen.container.DDLBaseContainer;
import com.sybase.ddlgen.item.DDLBaseItem;
import com.sybase.ddlgen.sql.ASConnection;

/**
 * DDL Thread class
 */
public class DDLThread extends Thread {
    private ThreadPool _threadPoolRef;
    private ASConnection _con;
    private DDLBaseContainer _container;
    private DDLBaseItem _item;
    /**
     * Lock used to wait for and signal a new container or item.
     */
    private Object lock = new Object();

    /**
     * Creates a thread of the given pool with its own connection.
     */
    public DDLThread(ThreadPool parentpool) {
        _threadPoolRef = parentpool;
        // A failed connection is reported at level 2; run() opens no container on it.
        try {
            // get a connection from Connection Pool
            _con = parentpool.getConnectionPool().getConnection();
        } catch (DDLBaseException e) {
            new DDLBaseException("DT1", e, "CONNECTION_FAILED_ERROR", 2,
                                 parentpool.getDDLGlobalParameters());
        }
    }

    /**
     * Sets the container to open and wakes the thread.
     */
    public void setContainer(DDLBaseContainer container) {
        // The field is written before notifyAll, so the waiting thread finds it when it rechecks
        // inside the lock.
        _container = container;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Sets the item to open and wakes the thread.
     */
    public void setItem(DDLBaseItem item) {
        _item = item;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * run
     */
    @Override
    public void run() {
        while (_threadPoolRef.getStatus()) {
            // The thread returns itself to the pool only after the work is done and the field is
            // cleared, so a new assignment is not overwritten.
            // A connection that failed to open was reported already; nothing runs on it.
            if (_container != null) {
                if (_con != null && _con.isConnectionOpen())
                    _container.open(this._con);
                _container = null;
                _threadPoolRef.depositFreeThread(this);
            }
            if (_item != null) {
                try {
                    _item.open(_con);
                } catch (DDLBaseException e) {
                    new DDLBaseException("DT2", e, "INTERNAL_ERROR", 1,  _threadPoolRef.getDDLGlobalParameters());
                }
                _item = null;
                _threadPoolRef.depositFreeThread(this);
            }

            waitForContainerItem();
        }//while
    }

    /**
     * waitForContainerItem
     */
    private void waitForContainerItem() {

        synchronized (lock) {
            try {
                // The loop guards against spurious wakeups and also wakes when the pool status
                // turns false. Work assigned before the wait begins is seen here, so no wakeup is
                // lost.
                while (_container == null && _item == null && _threadPoolRef.getStatus()) {
                    lock.wait();
                } //while
            } catch (Exception e) {
                new DDLBaseException("DT3", e, "INTERNAL_ERROR", 1, _threadPoolRef.getDDLGlobalParameters());
            }
        }

    }
    /*
    * @return ASConnection
    */
    public ASConnection getConnection() {
        return _con;
    }
    /**
     * getParent
     */
    protected ThreadPool getParent() {
        return _threadPoolRef;
    }
}//DDLThread
