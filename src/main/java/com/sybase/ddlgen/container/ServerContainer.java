package com.sybase.ddlgen.container;

import com.sybase.ddlgen.sql.ASConnection;

/**
 * This class generates the DDL of the server-level objects together: devices, caches, thread
 * pools, roles, logins, remote servers, engine groups and execution classes, in an order whose
 * DDL replays.
 */
public class ServerContainer extends DDLBaseContainer
{
    /**
     * Default constructor. creates an empty object.
     */
    public ServerContainer()
    {
        super();
    }

    /**
     * Each object kind is loaded (the filters are ignored for this type); thread pools only where
     * the server has them.
     */
    @Override
    public void open(ASConnection connection)
    {
        // types[i] belongs to children[i], so both arrays must keep the same length and order.
        // That order is also the order in which the DDL is written out.
        String[] types = { "DBD", "DPD", "C", "TP", "RO", "L", "RS", "EG", "EC" };
        DDLBaseContainer[] children = { new DatabaseDeviceContainer(this), new DumpDeviceContainer(this),
            new CacheContainer(this), new ThreadPoolContainer(this), new RoleContainer(this),
            new LoginContainer(this), new RemoteServerContainer(this), new EngineGroupContainer(this),
            new ExecutionClassContainer(this) };

        for (int i = 0; i < children.length; i++) {
            // Thread pools are skipped on servers without them: that container gets no type, is
            // not loaded and is not added as a child.
            if (types[i].equals("TP") && !connection.isThreadPoolApplicable()) {
                continue;
            }
            // Type and global parameters must be set before load, which runs the child on this
            // container's thread pool.
            children[i].setType(types[i]);
            children[i].setDDLGlobalParameters(_ddlGlobalParameters);
            children[i].load(_threadPool);
            _children.addElement(children[i]);
        }
        generateDDLs();
    }
}
